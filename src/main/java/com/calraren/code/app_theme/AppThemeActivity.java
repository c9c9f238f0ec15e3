/*
 * Lets the user pick one of four app themes and saves the choice for other screens to read.
 * onCreate applies the theme code already stored in the "MyUserPrefs" preferences, builds the
 * custom action bar and routes clicks on the four theme cards to onClick. onClick writes a code
 * from "1" to "4" under "app_theme". The new code takes effect only on screens created afterwards,
 * because each screen reads it before inflating its layout.
 */
package com.calraren.code.app_theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.calraren.code.R;

import java.util.Objects;

public class AppThemeActivity extends AppCompatActivity implements View.OnClickListener {
    CardView cardViewThemeOne, cardViewThemeTwo, cardViewThemeThree, cardViewThemeFour;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the stored theme code. When nothing has been saved yet, the "0" default reaches
        // the default branch and the light theme is used.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
        String app_theme = prefs.getString("app_theme", "0");
        // setTheme has to run before setContentView below, because the theme is applied to views
        // as they are inflated.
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
        setContentView(R.layout.app_theme_activity_main);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Implementation of custom action bar:
        Objects.requireNonNull(getSupportActionBar()).setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient));
        getSupportActionBar().setElevation(0);

        // The editor is created once per activity and reused by every click in onClick.
        sharedPreferencesEditor = getSharedPreferences("MyUserPrefs", MODE_PRIVATE).edit();

        cardViewThemeOne = findViewById(R.id.card_view_theme_one);
        cardViewThemeTwo = findViewById(R.id.card_view_theme_two);
        cardViewThemeThree = findViewById(R.id.card_view_theme_three);
        cardViewThemeFour = findViewById(R.id.card_view_theme_four);

        cardViewThemeOne.setOnClickListener(this);
        cardViewThemeTwo.setOnClickListener(this);
        cardViewThemeThree.setOnClickListener(this);
        cardViewThemeFour.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Starts at "1" because the first card has no case below, so a click on it saves the light
        // theme code.
        String selected_app_theme = "1";
        switch (v.getId()) {
            case R.id.card_view_theme_two:
                selected_app_theme = "2";
                break;

            case R.id.card_view_theme_three:
                selected_app_theme = "3";
                break;

            case R.id.card_view_theme_four:
                selected_app_theme = "4";
                break;
        }
        sharedPreferencesEditor.putString("app_theme", selected_app_theme);
        // commit writes synchronously before the toast is shown, so the choice is already stored
        // if the app is restarted straight away.
        sharedPreferencesEditor.commit();
        Toast.makeText(this, "Theme set up successfully. To make changes to the function, restart the application.", Toast.LENGTH_SHORT).show();
    }
}
