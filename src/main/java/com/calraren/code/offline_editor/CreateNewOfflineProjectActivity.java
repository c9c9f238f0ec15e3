/*
 * Form screen that either creates a new offline project or edits an existing one, depending on
 * whether the launching intent carries a "project_id" extra. Creation needs a network connection
 * and filled name and description fields, then inserts a row through DBHandler. Users whose stored
 * "subscribed_or_not" flag is not "1" may create a project only while the database is empty;
 * otherwise they see a subscription prompt. After creation the new row's id is read back and
 * passed to WebViewActivity, while the update path writes title, description and language back and
 * closes the screen.
 */
package com.calraren.code.offline_editor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.calraren.code.R;
import com.calraren.code.SubscriptionActivity;
import com.calraren.code.WebViewActivity;

import java.util.Objects;

public class CreateNewOfflineProjectActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    TextView textViewHeading;
    EditText editTextProjectName, editTextProjectDescription;
    Spinner spinnerProjectLanguage;
    Button buttonCreateProject, buttonUpdateProject;
    /**
     * Set only in edit mode from the intent. The update button is visible only in that mode, so
     * its handler can parse this value.
     */
    String projectID;
    String projectLanguage;
    String projectName, projectDescription;
    /**
     * Created afresh in each button handler rather than once in onCreate.
     */
    private DBHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same theme lookup as the other screens: codes "1" to "4" pick a style, and anything
        // else, including the "0" default, gives the light theme. It must run before
        // setContentView.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
        String app_theme = prefs.getString("app_theme", "0");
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
        setContentView(R.layout.offline_editor_activity_create_new);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Implementation of custom action bar:
        Objects.requireNonNull(getSupportActionBar()).setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient));
        getSupportActionBar().setElevation(0);

        // With nothing stored, the "100" default counts as not subscribed, because only the exact
        // string "1" unlocks unlimited projects in the create handler.
        String subscribed_or_not = prefs.getString("subscribed_or_not", "100");

        textViewHeading = findViewById(R.id.textview_heading);
        editTextProjectName = findViewById(R.id.edittext_project_name);
        editTextProjectDescription = findViewById(R.id.edittext_project_description);
        buttonCreateProject = findViewById(R.id.button_create_project);
        buttonUpdateProject = findViewById(R.id.button_update_project);

        String[] languages = getResources().getStringArray(R.array.string_project_language);

        spinnerProjectLanguage = findViewById(R.id.spinner_project_language);
        spinnerProjectLanguage.setOnItemSelectedListener(this);

        // The spinner is backed by this string array, so in edit mode getPosition matches the
        // stored language text against these entries by equality.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, languages);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProjectLanguage.setAdapter(adapter);

        Intent intent = getIntent();
        // An intent with "project_id" means edit mode: the fields are prefilled from the extras
        // and only the update button is shown.
        if (intent.hasExtra("project_id")) {
            textViewHeading.setText("Update Project");

            projectID = intent.getStringExtra("project_id");
            projectName = intent.getStringExtra("project_title");
            projectDescription = intent.getStringExtra("project_description");
            projectLanguage = intent.getStringExtra("project_language");

            editTextProjectName.setText(projectName);
            editTextProjectDescription.setText(projectDescription);

            int spinnerPosition = adapter.getPosition(projectLanguage);
            spinnerProjectLanguage.setSelection(spinnerPosition);

            buttonCreateProject.setVisibility(View.GONE);
            buttonUpdateProject.setVisibility(View.VISIBLE);
        } else {
            textViewHeading.setText("Create Project");
            buttonCreateProject.setVisibility(View.VISIBLE);
            buttonUpdateProject.setVisibility(View.GONE);
        }

        buttonCreateProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only creation is gated on connectivity; the update handler below writes to the
                // database without this check.
                if (isNetworkConnected()) {
                    projectName = editTextProjectName.getText().toString();
                    projectDescription = editTextProjectDescription.getText().toString();
                    // The language is read from the spinner at click time, which is why
                    // onItemSelected does nothing.
                    projectLanguage = spinnerProjectLanguage.getSelectedItem().toString();
                    if (TextUtils.isEmpty(projectName)) {
                        editTextProjectName.setError("Please enter the name of the project.");
                    } else if (TextUtils.isEmpty(projectDescription)) {
                        editTextProjectDescription.setError("Please enter the description of the project.");
                    } else {
                        dbHandler = new DBHandler(CreateNewOfflineProjectActivity.this);
                        if (subscribed_or_not.equals("1")) {
                            dbHandler.addNewProject(projectName, projectDescription, projectLanguage);
                            Toast.makeText(CreateNewOfflineProjectActivity.this, "Project has been created successfully.", Toast.LENGTH_SHORT).show();

                            // addNewProject does not return the new id, so it is recovered as the
                            // highest id in the table.
                            int id = dbHandler.getLastProjectId();
                            Intent intent = new Intent(CreateNewOfflineProjectActivity.this, WebViewActivity.class);
                            intent.putExtra("page_link", "1");
                            intent.putExtra("project_title", projectName);
                            intent.putExtra("project_language", projectLanguage);
                            intent.putExtra("project_id", String.valueOf(id));
                            // CLEAR_TOP with SINGLE_TOP reuses an existing WebViewActivity in the
                            // task and clears the activities above it, instead of stacking a new
                            // copy. finish() then removes this form from the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            // For free users the count must be zero. Example: with one saved
                            // project the count is 1, which is not below 1, so the subscription
                            // dialog opens instead of an insert.
                            if (dbHandler.getTotalNumberOfProjects() < 1) {
                                dbHandler.addNewProject(projectName, projectDescription, projectLanguage);
                                Toast.makeText(CreateNewOfflineProjectActivity.this, "Project has been created successfully.", Toast.LENGTH_SHORT).show();

                                int id = dbHandler.getLastProjectId();
                                Intent intent = new Intent(CreateNewOfflineProjectActivity.this, WebViewActivity.class);
                                intent.putExtra("page_link", "1");
                                intent.putExtra("project_title", projectName);
                                intent.putExtra("project_language", projectLanguage);
                                intent.putExtra("project_id", String.valueOf(id));
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                subscribeProDialog();
                            }

                        }

                    }
                } else {
                    Toast.makeText(CreateNewOfflineProjectActivity.this, getResources().getString(R.string.string_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        buttonUpdateProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                projectName = editTextProjectName.getText().toString();
                projectDescription = editTextProjectDescription.getText().toString();
                projectLanguage = spinnerProjectLanguage.getSelectedItem().toString();
                // Unlike creation, empty fields here produce a toast rather than per-field errors.
                if (projectName.isEmpty() || projectDescription.isEmpty()) {
                    Toast.makeText(CreateNewOfflineProjectActivity.this, "Please fill all the fields.", Toast.LENGTH_SHORT).show();
                } else {
                    dbHandler = new DBHandler(CreateNewOfflineProjectActivity.this);
                    // Selector 1 updates only title, description and language, so the empty code
                    // argument is not written and the saved code is kept.
                    dbHandler.updateProject(Integer.parseInt(projectID), projectName, projectDescription, "", projectLanguage, 1);
                    Toast.makeText(CreateNewOfflineProjectActivity.this, "Project has been updated successfully. The changes will take effect when this page is refreshed.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo yields null
     * then. The manager is queried twice, once for each check.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Shows the upgrade prompt from a custom layout. The positive button opens
     * SubscriptionActivity and the negative one only dismisses the dialog.
     */
    public void subscribeProDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.prompt_subscription, null);
        TextView textView = view.findViewById(R.id.prompt_textview);
        textView.setText("You are using FREE version. So, you cannot create more than 1 project. Subscribe to the PRO version to create unlimited projects.");


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(view);
        // Set up the buttons
        alertDialogBuilder.setCancelable(true).setPositiveButton("Subscribe PRO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CreateNewOfflineProjectActivity.this, SubscriptionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }).setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // getButton returns the buttons only once the dialog has been shown, so the colours are
        // applied after show().
        Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        positive.setTextColor(getResources().getColor(R.color.white));
        positive.setBackgroundColor(getResources().getColor(R.color.dodgerblue));

        negative.setTextColor(getResources().getColor(R.color.dodgerblue));
    }

    /**
     * Left empty because the selection is read directly from the spinner when a button is clicked.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
