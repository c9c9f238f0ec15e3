/*
 * Robolectric tests of HomeActivity as a free user, driving real clicks and reading what was
 * started, shown or stored. They cover the ad banner, the subscribe card and start prompt, the
 * unpaid subscription path, the editor-themes gate, the app theme choice, sharing and the exit
 * confirmation. No shadow is configured here, so BillingClient.purchaseSubscription returns false
 * and "subscribed_or_not" is never written. Robolectric gives each test a fresh application, so
 * preferences set in one test do not reach another.
 */
package com.calraren.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.calraren.code.app_theme.AppThemeActivity;
import com.calraren.code.offline_editor.OpenSavedOfflineProjectsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * setup() drives create, start and resume and makes the window visible, so any dialog
     * HomeActivity opens at start is already the latest dialog.
     */
    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * A free user's launch shows the banner, the subscribe card and a prompt, and the prompt's
     * no-thanks button must dismiss it.
     */
    @Test
    public void freeHomeShowsBannerAndStartPromptThatNoThanksCloses() {
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.card_view_subscribe_pro).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button_no_thanks).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The unpaid path: the failure toast shows, the activity stays open, the key is never created,
     * and a freshly built home still shows the banner.
     */
    @Test
    public void unpaidSubscriptionStoresNothingAndHomeStaysFree() {
        HomeActivity home = home();
        home.findViewById(R.id.button_subscribe_pro).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());

        // Building with next hands SubscriptionActivity the exact intent that HomeActivity
        // started.
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class, next).setup().get();
        subscription.findViewById(R.id.button_subscribe).performClick();
        assertEquals("The subscription was not completed.", ShadowToast.getTextOfLatestToast());
        assertFalse(subscription.isFinishing());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("MyUserPrefs", 0).contains("subscribed_or_not"));
        assertEquals(View.VISIBLE, home().findViewById(R.id.adView).getVisibility());
    }

    /**
     * For a free user the editor-themes card opens a dialog and starts nothing. The dialog's
     * positive button leads on to SubscriptionActivity.
     */
    @Test
    public void freeEditorThemesGivesSubscribeDialogThatOpensSubscription() {
        HomeActivity home = home();
        home.findViewById(R.id.card_view_editor_themes).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(home).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work posted by the dialog click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Picking the third theme card stores the string "3". An OpenSavedOfflineProjectsActivity
     * built afterwards must resolve colorPrimary from that stored theme.
     */
    @Test
    public void appThemeCardStoresNumberAndNextActivityTakesTheme() {
        HomeActivity home = home();
        home.findViewById(R.id.card_view_app_theme).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        AppThemeActivity themes = Robolectric.buildActivity(AppThemeActivity.class, next).setup().get();
        themes.findViewById(R.id.card_view_theme_three).performClick();
        assertEquals("3", RuntimeEnvironment.getApplication().getSharedPreferences("MyUserPrefs", 0).getString("app_theme", null));

        OpenSavedOfflineProjectsActivity projects = Robolectric.buildActivity(OpenSavedOfflineProjectsActivity.class).setup().get();
        TypedValue colorPrimary = new TypedValue();
        projects.getTheme().resolveAttribute(R.attr.colorPrimary, colorPrimary, true);
        assertEquals(0xFFFF8C00, colorPrimary.data);
    }

    /**
     * The chooser carries the real intent in EXTRA_INTENT, whose EXTRA_TEXT must hold the store
     * listing address.
     */
    @Test
    public void shareThisAppOffersStoreLink() {
        HomeActivity home = home();
        home.findViewById(R.id.card_view_share_this_app).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=pro.example.codeeditor", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * getLatestDialog is read again after each back press, so the buttons clicked belong to the
     * dialog that press showed. No keeps the activity open; yes finishes it.
     */
    @Test
    public void backAsksBeforeExitNoStaysYesFinishes() {
        HomeActivity home = home();
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button_no).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
