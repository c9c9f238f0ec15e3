/*
 * Robolectric tests of the PRO state, reached as a user would reach it. A shadow makes
 * BillingClient.purchaseSubscription return true, and each test first subscribes through
 * SubscriptionActivity. instrumentedPackages adds com.android.billingclient to the packages
 * Robolectric instruments, which a shadow of a class outside the Android framework needs. With
 * "subscribed_or_not" set to "1", the tests check the bare home screen, project creation past the
 * free limit, title-sorted listing, deletion with recycled rows, and the editor theme passed from
 * the themes page to the editor.
 */
package com.calraren.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calraren.code.offline_editor.CreateNewOfflineProjectActivity;
import com.calraren.code.offline_editor.DBHandler;
import com.calraren.code.offline_editor.OpenSavedOfflineProjectsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The billing stand-in answers paid here, through test code alone, and PRO comes through SubscriptionActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidBillingClient.class, instrumentedPackages = "com.android.billingclient")
public class ProSubscriptionTest {

    /**
     * Runs before every test. Each test starts with empty prefs, so each one subscribes again. The
     * asserts make sure the paid path really finished the screen and stored "1" before any test
     * relies on it.
     */
    @Before
    public void subscribe() {
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        subscription.findViewById(R.id.button_subscribe).performClick();
        assertTrue(subscription.isFinishing());
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("MyUserPrefs", 0).getString("subscribed_or_not", null));
    }

    @Test
    public void proHomeHasNoBannerCardOrPrompt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.card_view_subscribe_pro).getVisibility());
        // Null means no dialog was created at all during this test, not just that one was
        // dismissed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void proCreatesMoreProjectsAndListsAllByTitle() {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        // This row gets id 1 in the empty database, so the row created through the form is number
        // 2 and is handed on as the string "2".
        db.addNewProject("Beta", "d", "C");
        CreateNewOfflineProjectActivity create = Robolectric.buildActivity(CreateNewOfflineProjectActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edittext_project_name)).setText("Alpha");
        ((EditText) create.findViewById(R.id.edittext_project_description)).setText("d");
        create.findViewById(R.id.button_create_project).performClick();
        assertEquals(2, db.getTotalNumberOfProjects());
        assertEquals("2", shadowOf(create).getNextStartedActivity().getStringExtra("project_id"));

        // PRO lists both rows ordered by title, so "Alpha" comes first even though it was inserted
        // after "Beta".
        OpenSavedOfflineProjectsActivity projects = Robolectric.buildActivity(OpenSavedOfflineProjectsActivity.class).setup().get();
        RecyclerView list = projects.findViewById(R.id.idRVCourses);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Alpha", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.project_name)).getText().toString());
    }

    @Test
    public void proDeleteDropsRowAndRowsBoundLaterStayShown() {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        // Six rows, so after one is deleted the list can still scroll to position 4 and rebind
        // views that held other rows.
        for (int i = 0; i < 6; i++) db.addNewProject("P" + i, "d", "C");
        RecyclerView list = Robolectric.buildActivity(OpenSavedOfflineProjectsActivity.class).setup().get().findViewById(R.id.idRVCourses);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_delete_project).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button_yes).performClick();
        // Two seconds of looper time lets delayed work from the delete, such as hiding the row,
        // finish before the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, list.getAdapter().getItemCount());
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        // Every attached child after the scroll must be visible with a positive height, so a view
        // hidden for the deleted row does not stay hidden when it is bound to another row.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).getVisibility());
            assertTrue(list.getChildAt(i).getHeight() > 0);
        }
    }

    @Test
    public void editorThemeChosenOnPageTwoIsHandedToEditor() {
        // A PRO click on the editor-themes card starts WebViewActivity directly with page_link
        // "2", with no dialog.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.card_view_editor_themes).performClick();
        Intent themesIntent = shadowOf(home).getNextStartedActivity();
        assertEquals("2", themesIntent.getStringExtra("page_link"));
        WebView themes = Robolectric.buildActivity(WebViewActivity.class, themesIntent).setup().get().findViewById(R.id.webview);
        assertEquals("file:///android_asset/editor_themes.html", shadowOf(themes).getLastLoadedUrl());
        ((WebViewActivity.WebAppInterface) shadowOf(themes).getJavascriptInterface("Android")).setEditorTheme("dark");
        assertEquals("Editor theme has been set successfully.", ShadowToast.getTextOfLatestToast());

        // Adds row 1 so the editor intent's project_id points at a real row. getEditorTheme itself
        // only reads the prefs, which setEditorTheme has already committed.
        new DBHandler(RuntimeEnvironment.getApplication()).addNewProject("P", "d", "C");
        Intent editorIntent = new Intent().putExtra("page_link", "1").putExtra("project_id", "1");
        WebView editor = Robolectric.buildActivity(WebViewActivity.class, editorIntent).setup().get().findViewById(R.id.webview);
        assertEquals("dark", ((WebViewActivity.WebAppInterface) shadowOf(editor).getJavascriptInterface("Android")).getEditorTheme());
    }
}
