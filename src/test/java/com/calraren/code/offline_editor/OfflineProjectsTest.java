/*
 * Robolectric tests of offline projects as a free user: the saved-projects list, the create and
 * edit form, row actions and the code editor page. Each test seeds rows straight through
 * DBHandler, then drives the activities by clicks and checks the database, toasts, dialogs and
 * started intents. The helpers build activities with setup and idle the main looper so list rows
 * are bound before a test reads them. As the asserts show, spinner position 0 gives "Python" and
 * position 2 gives "HTML". addNewProject stores each language's starter code, e.g. "C" gives the
 * printf program.
 */
package com.calraren.code.offline_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calraren.code.R;
import com.calraren.code.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OfflineProjectsTest {
    /**
     * Rows added through this handler are the ones the activities show, and the assertions rely on
     * that.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final DBHandler db = new DBHandler(context);

    /**
     * Idling runs the work the activity posts while loading, so the list is filled and laid out
     * before rows are looked up.
     */
    private OpenSavedOfflineProjectsActivity myProjects() {
        OpenSavedOfflineProjectsActivity activity = Robolectric.buildActivity(OpenSavedOfflineProjectsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * throws NullPointerException in that case.
     */
    private View row(OpenSavedOfflineProjectsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.idRVCourses);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks a button on the first row of a fresh list and returns what it started. It returns
     * null when the click started nothing, as editCodeWithoutConnectionOpensNothing expects.
     */
    private Intent rowButton(int button) {
        OpenSavedOfflineProjectsActivity activity = myProjects();
        row(activity, 0).findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * An empty intent opens the form in create mode, and an edit-details intent opens it for that
     * row. language is a spinner position, not a name.
     */
    private CreateNewOfflineProjectActivity fill(Intent intent, String name, String description, int language) {
        CreateNewOfflineProjectActivity activity = Robolectric.buildActivity(CreateNewOfflineProjectActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edittext_project_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edittext_project_description)).setText(description);
        ((Spinner) activity.findViewById(R.id.spinner_project_language)).setSelection(language);
        return activity;
    }

    /**
     * With no active network info, the app's connectivity check sees no connection.
     */
    private void disconnect() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The empty text shows for zero rows. With two rows a free user sees only "B first", the older
     * row, even though "A second" sorts ahead by title. The add button's intent carries no
     * project_id.
     */
    @Test
    public void myProjectsShowsEmptyTextThenOnlyOldestForFreeUser() {
        assertEquals(View.VISIBLE, myProjects().findViewById(R.id.textview_no_projects).getVisibility());
        db.addNewProject("B first", "d", "C");
        db.addNewProject("A second", "d", "Python");
        OpenSavedOfflineProjectsActivity activity = myProjects();
        assertEquals(View.GONE, activity.findViewById(R.id.textview_no_projects).getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.idRVCourses)).getAdapter().getItemCount());
        assertEquals("B first", ((TextView) row(activity, 0).findViewById(R.id.project_name)).getText().toString());
        activity.findViewById(R.id.button_add_project).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateNewOfflineProjectActivity.class.getName(), create.getComponent().getClassName());
        assertFalse(create.hasExtra("project_id"));
    }

    /**
     * Checks run in the order name, description, network. A failing field check sets that field's
     * error, the network check toasts instead, and none of them adds a row.
     */
    @Test
    public void createChecksNameThenDescriptionThenConnection() {
        CreateNewOfflineProjectActivity activity = fill(new Intent(), "", "desc", 0);
        activity.findViewById(R.id.button_create_project).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.edittext_project_name)).getError());
        activity = fill(new Intent(), "Name", "", 0);
        activity.findViewById(R.id.button_create_project).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.edittext_project_description)).getError());
        assertEquals(0, db.getTotalNumberOfProjects());

        activity = fill(new Intent(), "Hello", "desc", 0);
        disconnect();
        activity.findViewById(R.id.button_create_project).performClick();
        assertEquals(context.getString(R.string.string_no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getTotalNumberOfProjects());
    }

    /**
     * The first create stores the language from spinner position 0 and its starter code, opens
     * editor page "1" with the new row id as a string, and finishes. A second create by a free
     * user shows a dialog instead, starts nothing and leaves one row.
     */
    @Test
    public void createStoresStarterCodeOpensEditorAndFreeSecondGetsSubscribeDialog() {
        CreateNewOfflineProjectActivity activity = fill(new Intent(), "Hello", "desc", 0);
        activity.findViewById(R.id.button_create_project).performClick();
        ArrayList<ProjectModal> rows = db.readProjects(1);
        assertEquals("Python", rows.get(0).getProjectLanguage());
        assertEquals("print('Hello, World!')", db.getProjectCode(rows.get(0).getId()));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("1", editor.getStringExtra("page_link"));
        assertEquals(String.valueOf(rows.get(0).getId()), editor.getStringExtra("project_id"));
        assertTrue(activity.isFinishing());

        activity = fill(new Intent(), "Second", "desc", 1);
        activity.findViewById(R.id.button_create_project).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, db.getTotalNumberOfProjects());
    }

    /**
     * Edit mode hides the create button. An empty name gives a toast, not a field error, and
     * changes nothing. A valid update rewrites the title, description and language but keeps the
     * code: the row added as "C" still holds the C starter program while its language reads
     * "HTML".
     */
    @Test
    public void editDetailsNeedsBothFieldsThenUpdatesRow() {
        db.addNewProject("Old", "old desc", "C");
        Intent intent = rowButton(R.id.button_edit_details);
        fill(intent, "", "new desc", 2).findViewById(R.id.button_update_project).performClick();
        assertEquals("Please fill all the fields.", ShadowToast.getTextOfLatestToast());
        assertEquals("Old", db.readProjects(1).get(0).getProjectTitle());

        CreateNewOfflineProjectActivity activity = fill(intent, "New", "new desc", 2);
        assertEquals(View.GONE, activity.findViewById(R.id.button_create_project).getVisibility());
        activity.findViewById(R.id.button_update_project).performClick();
        ProjectModal row = db.readProjects(1).get(0);
        assertEquals("New", row.getProjectTitle());
        assertEquals("new desc", row.getProjectDescription());
        assertEquals("HTML", row.getProjectLanguage());
        assertEquals("#include <stdio.h>\nint main() {\n   printf(\"Hello, World!\");\n   return 0;\n}", db.getProjectCode(row.getId()));
    }

    /**
     * The shared text is the row's stored code, here the Python starter.
     */
    @Test
    public void shareCodeOffersRowCode() {
        db.addNewProject("P", "d", "Python");
        Intent chooser = rowButton(R.id.button_share_code);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("print('Hello, World!')", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * No leaves the row in place. Yes deletes it from the database at once and shows a toast, but
     * the view turns GONE only after a second of main-looper time.
     */
    @Test
    public void deleteAsksThenNoKeepsAndYesRemovesRow() {
        db.addNewProject("P", "d", "Python");
        OpenSavedOfflineProjectsActivity activity = myProjects();
        View row = row(activity, 0);
        row.findViewById(R.id.button_delete_project).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button_no).performClick();
        assertEquals(1, db.getTotalNumberOfProjects());
        row.findViewById(R.id.button_delete_project).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button_yes).performClick();
        assertEquals(0, db.getTotalNumberOfProjects());
        assertEquals("Project has been deleted successfully.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, row.getVisibility());
    }

    /**
     * Opening the asset throws IOException if editor.html is not bundled, which fails the test.
     * Through the interface, the title comes from the row and the code matches row 1. saveCode
     * replaces only the code, so the title, description and language keep their values.
     */
    @Test
    public void editCodeOpensEditorThatShowsAndSavesRowCode() throws Exception {
        db.addNewProject("P", "d", "HTML");
        Intent intent = rowButton(R.id.button_edit_code);
        assertEquals("1", intent.getStringExtra("page_link"));
        WebView webView = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webview);
        assertEquals("file:///android_asset/editor.html", shadowOf(webView).getLastLoadedUrl());
        context.getAssets().open("editor.html").close();

        WebViewActivity.WebAppInterface page = (WebViewActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
        assertEquals("P", page.getProjectTitle());
        assertEquals(db.getProjectCode(1), page.getProjectCode());
        page.saveCode("<p>saved</p>");
        assertEquals("Code has been saved successfully.", ShadowToast.getTextOfLatestToast());
        ProjectModal row = db.readProjects(1).get(0);
        assertEquals("<p>saved</p>", db.getProjectCode(row.getId()));
        assertEquals("P", row.getProjectTitle());
        assertEquals("d", row.getProjectDescription());
        assertEquals("HTML", row.getProjectLanguage());
    }

    /**
     * Without a connection the edit-code button starts no activity and shows the no-connection
     * toast.
     */
    @Test
    public void editCodeWithoutConnectionOpensNothing() {
        db.addNewProject("P", "d", "HTML");
        disconnect();
        assertNull(rowButton(R.id.button_edit_code));
        assertEquals(context.getString(R.string.string_no_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
