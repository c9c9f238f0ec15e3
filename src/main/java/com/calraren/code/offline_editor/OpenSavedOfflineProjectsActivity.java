/*
 * Lists saved offline projects in a vertical RecyclerView and offers a button that opens the
 * create form. After applying the stored theme and custom action bar, it reads the
 * "subscribed_or_not" flag and asks DBHandler for either all projects or just the first one. The
 * resulting list is handed to ProjectRVAdapter, and an empty result makes the no-projects message
 * visible.
 */
package com.calraren.code.offline_editor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calraren.code.R;

import java.util.ArrayList;
import java.util.Objects;

public class OpenSavedOfflineProjectsActivity extends AppCompatActivity {

    private RecyclerView projectsRV;
    Button buttonAddProject;
    TextView textViewNoProjects, textViewMaximumProjects;

    // Arraylist for storing data
    private ArrayList<ProjectModal> projectModalArrayList;
    private DBHandler dbHandler;

    // creating a new adapter for our recycler view.
    private ProjectRVAdapter projectRVAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        setContentView(R.layout.offline_editor_activity_open_saved);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Implementation of custom action bar:
        Objects.requireNonNull(getSupportActionBar()).setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient));
        getSupportActionBar().setElevation(0);

        // Must hold a numeric string because it is passed to Integer.parseInt below. The "100"
        // default selects the one-project query.
        String subscribed_or_not = prefs.getString("subscribed_or_not", "100");

        buttonAddProject = findViewById(R.id.button_add_project);
        buttonAddProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(OpenSavedOfflineProjectsActivity.this, CreateNewOfflineProjectActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing create form in the task is reused
                // rather than stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });


        textViewNoProjects = findViewById(R.id.textview_no_projects);
        // Initialize all the variables and list
        projectModalArrayList = new ArrayList<>();
        dbHandler = new DBHandler(OpenSavedOfflineProjectsActivity.this);
        // Get all the projects from database
        projectModalArrayList = dbHandler.readProjects(Integer.parseInt(subscribed_or_not));
        if (projectModalArrayList.size() == 0) {
            textViewNoProjects.setVisibility(View.VISIBLE);
        }

        // The adapter receives this activity as its context and the same list instance that was
        // just read.
        projectRVAdapter = new ProjectRVAdapter(projectModalArrayList, OpenSavedOfflineProjectsActivity.this);
        projectsRV = findViewById(R.id.idRVCourses);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OpenSavedOfflineProjectsActivity.this, LinearLayoutManager.VERTICAL, false);
        projectsRV.setLayoutManager(linearLayoutManager);

        // Setting up the RecyclerView
        projectsRV.setAdapter(projectRVAdapter);

    }


}
