/*
 * Hosts a JavaScript-enabled WebView that loads a bundled HTML page chosen by the "page_link"
 * extra, and exposes a WebAppInterface object to it. onCreate sets the theme and action bar and
 * opens a DBHandler. For the editor page it also copies the title, language and id from the intent
 * into fields. The interface methods read those fields, load or save the project code through
 * DBHandler, and read or write "editor_theme" in the shared prefs. The fields are set before
 * loadUrl, so they are filled before any page script can call in.
 */
package com.calraren.code;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.calraren.code.offline_editor.DBHandler;

import java.util.Objects;

/**
 * Shows the pages that ship in the assets: the code editor of one project ("page_link" "1") or
 * the editor themes ("page_link" "2"). The pages reach the app only through the "Android"
 * JavaScript interface.
 */
public class WebViewActivity extends AppCompatActivity {
    WebView webView;
    /**
     * Set only for page "1". On the themes page they stay null and projectId stays 0.
     */
    String projectTitle, projectLanguage;
    int projectId;
    /**
     * Kept as a field, unlike the local in SubscriptionActivity, because WebAppInterface reads and
     * writes editor_theme through it.
     */
    SharedPreferences prefs;
    private DBHandler dbHandler;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getApplicationContext().getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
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
        setContentView(R.layout.activity_web_view);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Implementation of custom action bar:
        Objects.requireNonNull(getSupportActionBar()).setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient));
        getSupportActionBar().setElevation(0);

        dbHandler = new DBHandler(WebViewActivity.this);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The object is registered before loadUrl so the page finds window.Android when it loads.
        // "Android" is also the name the tests use to look the interface up.
        webView.addJavascriptInterface(new WebAppInterface(), "Android");

        // Comparing against the literal keeps a missing extra from throwing. Any value other than
        // "1", including null, loads the themes page.
        if ("1".equals(getIntent().getStringExtra("page_link"))) {
            // Page 1 needs a project_id extra holding a decimal number, e.g. "2" becomes 2.
            // parseInt throws NumberFormatException on null or on other text. The title and
            // language may be absent, in which case their getters return null.
            projectTitle = getIntent().getStringExtra("project_title");
            projectLanguage = getIntent().getStringExtra("project_language");
            // The id arrives as a String.
            projectId = Integer.parseInt(getIntent().getStringExtra("project_id"));
            webView.loadUrl("file:///android_asset/editor.html");
        } else {
            webView.loadUrl("file:///android_asset/editor_themes.html");
        }
    }

    /**
     * The pages call these from JavaScript, off the main thread, so toasts go through
     * runOnUiThread.
     */
    public class WebAppInterface {
        @JavascriptInterface
        public String getProjectTitle() {
            return projectTitle;
        }

        @JavascriptInterface
        public String getProjectLanguage() {
            return projectLanguage;
        }

        @JavascriptInterface
        public String getProjectCode() {
            // Reads the stored code by the id parsed in onCreate. The tests compare this value
            // with DBHandler.getProjectCode for the same row.
            return dbHandler.getProjectCode(projectId);
        }

        /** Selector 2 writes only the code column of this project's row. */
        @JavascriptInterface
        public void saveCode(String code) {
            dbHandler.updateProject(projectId, "", "", code, "", 2);
            showToast("Code has been saved successfully.");
        }

        @JavascriptInterface
        public String getEditorTheme() {
            // Falls back to "light" until setEditorTheme has stored a value.
            return prefs.getString("editor_theme", "light");
        }

        @JavascriptInterface
        public void setEditorTheme(String theme) {
            // commit() finishes the write before the toast, so an editor page opened afterwards
            // reads the new value, as ProSubscriptionTest checks.
            prefs.edit().putString("editor_theme", theme).commit();
            showToast("Editor theme has been set successfully.");
        }

        /**
         * runOnUiThread runs the Runnable at once when already on the main thread, as in
         * Robolectric tests, and otherwise posts it.
         */
        private void showToast(String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WebViewActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
