/*
 * Builds the home screen: it applies the saved colour theme, sets a custom action bar, and shows
 * or hides the ad banner and PRO prompts based on the stored subscription flag. Both values come
 * from the "MyUserPrefs" preferences and are read once in onCreate. The subscription flag is then
 * captured by the click handlers, so a change made elsewhere only takes effect when this activity
 * is created again. Cards lead to subscription, saved projects, editor themes, app theme and
 * sharing. Pressing back asks for confirmation before the activity finishes.
 */
package com.calraren.code;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.calraren.code.app_theme.AppThemeActivity;
import com.calraren.code.offline_editor.OpenSavedOfflineProjectsActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Objects;

/**
 * Entry hub of the app; every navigation from here starts another activity or opens a dialog, and
 * none of it returns a result.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The card and button references are assigned in onCreate and only used there; the button
     * variable inside subscribeProDialogAtStarting is a separate local that shadows
     * buttonSubscribePro.
     */
    CardView cardViewSubscribePro, cardViewMyProjects, cardViewEditorThemes, cardViewAppTheme, cardViewShareThisApp;
    Button buttonSubscribePro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key yields "0", so a fresh install gets the light theme.
        String theme_number = getApplicationContext().getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE).getString("app_theme", "0");
        switch (theme_number) {
            case "0":
            // Any stored value not listed here falls through to the light theme, and "0" and "1"
            // map to the same style.
            default:
                setTheme(R.style.LightTheme);
                break;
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
        }

        // setTheme runs before this because the theme is applied when the layout is inflated;
        // calling it afterwards would leave the views with the manifest theme.
        setContentView(R.layout.activity_home);
        // Sets the default for the whole process, not just this activity, so day resources are
        // used regardless of the system dark-mode setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); //disable night mode at activity

        // Throws if the applied theme has no action bar; the unguarded getSupportActionBar calls
        // below depend on this check having passed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient));
        getSupportActionBar().setElevation(0.0f);

        //Read the subscription state from SharedPreferences.
        String subscribed_or_not = getApplicationContext().getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE).getString("subscribed_or_not", "100");

        // Only the exact string "1" counts as subscribed; the "100" default and any other value
        // show the ad and the startup prompt.
        AdView adView = findViewById(R.id.adView);
        if(subscribed_or_not.equals("1")) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            // The empty completion callback means nothing waits for initialization; the ad request
            // is issued right away.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // Runs on every onCreate for free users, so the prompt appears again whenever the
            // activity is recreated, for example after rotation.
            subscribeProDialogAtStarting();
        }

        cardViewSubscribePro = findViewById(R.id.card_view_subscribe_pro);
        // For subscribers the card is hidden, but its button listener is still attached below; it
        // just cannot be reached.
        if(subscribed_or_not.equals("1")) {
            cardViewSubscribePro.setVisibility(View.GONE);
        }
        buttonSubscribePro = findViewById(R.id.button_subscribe_pro);
        buttonSubscribePro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SubscriptionActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the back
                // stack and clears whatever sits above it, instead of stacking a duplicate. The
                // same flags are used for every internal navigation here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        cardViewMyProjects = findViewById(R.id.card_view_my_projects);
        cardViewMyProjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, OpenSavedOfflineProjectsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        cardViewEditorThemes = findViewById(R.id.card_view_editor_themes);
        cardViewEditorThemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the value captured in onCreate. Free users get the PRO dialog instead of
                // the theme page.
                if(subscribed_or_not.equals("1")) {
                    Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
                    // WebViewActivity reads the "page_link" extra to choose what to load; this
                    // card always passes "2".
                    intent.putExtra("page_link", "2");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    subscribeProDialog();
                }
            }
        });

        cardViewAppTheme = findViewById(R.id.card_view_app_theme);
        cardViewAppTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, AppThemeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        cardViewShareThisApp = findViewById(R.id.card_view_share_this_app);
        cardViewShareThisApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the store link as both subject and body, so mail apps and chat apps both
                // receive it. The chooser lets the user pick a target app each time.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String app_link = "https://play.google.com/store/apps/details?id=pro.example.codeeditor";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, app_link);
                sendIntent.putExtra(Intent.EXTRA_TEXT, app_link);
                startActivity(Intent.createChooser(sendIntent, "Share Using"));
            }
        });

    }

    //Show dialog box to subscribe PRO version.
    public void subscribeProDialogAtStarting() {
        // Passing a null parent means root layout parameters are not applied; the dialog supplies
        // its own container through setView.
        View promptUpdateVersionView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.prompt_subscription_at_starting, null);

        Button buttonSubscribePro = promptUpdateVersionView.findViewById(R.id.prompt_button_subscribe);
        Button buttonNoThanks = promptUpdateVersionView.findViewById(R.id.prompt_button_no_thanks);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);
        alertDialogBuilder.setView(promptUpdateVersionView);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog checkSubscribeFromPlaystoreDialog = alertDialogBuilder.create();
        checkSubscribeFromPlaystoreDialog.show();

        // The listeners can be attached after show() because the buttons belong to the already
        // inflated custom view. The subscribe button starts SubscriptionActivity without
        // dismissing the dialog.
        buttonSubscribePro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SubscriptionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        buttonNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() dismisses the dialog; because the dialog is cancelable, back or an
                // outside tap closes it the same way.
                checkSubscribeFromPlaystoreDialog.cancel();
            }
        });
    }

    //Show dialog box to subscribe PRO version.
    public void subscribeProDialog() {

        View subscribeView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.prompt_subscription, null);
        TextView textview_prompt = subscribeView.findViewById(R.id.prompt_textview);
        // This message only fits the editor-themes card, which is this method's only caller.
        textview_prompt.setText("You cannot change the editor theme in FREE version. Subscribe to the PRO version to change the editor theme.");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);
        alertDialogBuilder.setView(subscribeView);
        alertDialogBuilder.setCancelable(true).setPositiveButton("Subscribe PRO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(HomeActivity.this, SubscriptionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }).setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

        // AlertDialog creates its buttons only once it is shown, so getButton would return null
        // before alert.show(). The styling therefore has to come after it.
        Button buttonSubscribe = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        Button buttonNoThanks = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonSubscribe.setTextColor(getResources().getColor(R.color.white));
        buttonSubscribe.setBackgroundColor(getResources().getColor(R.color.dodgerblue));
        buttonNoThanks.setTextColor(getResources().getColor(R.color.dodgerblue));

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity directly; it opens
        // a new confirmation dialog each time.
        View dialogView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.prompt_confirm_exit, null);

        Button buttonYes = dialogView.findViewById(R.id.prompt_button_yes);
        Button buttonNo = dialogView.findViewById(R.id.prompt_button_no);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog exitAlert = alertDialogBuilder.create();
        exitAlert.show();

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes only this activity; other activities still in the task are not
                // affected.
                finish();
            }
        });

        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the prompt and keeps the home screen open.
                exitAlert.cancel();
            }
        });

    }
}
