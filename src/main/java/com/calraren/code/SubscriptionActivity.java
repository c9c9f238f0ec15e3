/*
 * Themes the screen from the stored app_theme, installs the shared custom action bar and wires one
 * button to a subscription purchase. The click asks BillingClient.purchaseSubscription for
 * "pro_subscription". A true answer stores the flag, shows a toast and closes the screen. A false
 * answer leaves the screen open and stores nothing. The flag goes into the same "MyUserPrefs" file
 * that the theme is read from.
 */
package com.calraren.code;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;

import java.util.Objects;

/**
 * Offers the PRO subscription. "subscribed_or_not" becomes "1" only when the store answers that it
 * has been paid.
 */
public class SubscriptionActivity extends AppCompatActivity {
    Button buttonSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MODE_PRIVATE keeps the file to this app. The same file name is read by the other
        // activities and by the tests that check the stored flag.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
        String app_theme = prefs.getString("app_theme", "0");
        // The theme must be set before setContentView. Unknown or missing values use LightTheme.
        switch (app_theme) {
            case "1":
                setTheme(R.style.LightTheme);
                break;
            case "2":
                setTheme(R.style.DarkTheme);
                break;
            case "3":
                setTheme(R.style.OrangeTheme);
                break;
            case "4":
                setTheme(R.style.GreenTheme);
                break;
            default:
                setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.activity_subscription);
        // Forces light mode for the whole app whatever the system night setting is, so the chosen
        // style alone decides the colours.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Implementation of custom action bar:
        Objects.requireNonNull(getSupportActionBar()).setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // getSupportActionBar() cannot be null here, because requireNonNull above would already
        // have thrown.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient));
        getSupportActionBar().setElevation(0);

        buttonSubscribe = findViewById(R.id.button_subscribe);
        buttonSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new client is made on each click. The client built from this source returns
                // false, and the tests turn the answer to true through a Robolectric shadow.
                if (new BillingClient().purchaseSubscription(SubscriptionActivity.this, "pro_subscription")) {
                    // commit() writes synchronously, so a screen opened right after, or a test
                    // reading the prefs at once, already sees "1".
                    prefs.edit().putString("subscribed_or_not", "1").commit();
                    Toast.makeText(SubscriptionActivity.this, "You are now subscribed to PRO. Restart the application to use it.", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success. On failure it stays open so the user can
                    // try again, which HomeActivityTest checks with isFinishing().
                    finish();
                } else {
                    Toast.makeText(SubscriptionActivity.this, "The subscription was not completed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
