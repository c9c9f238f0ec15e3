/*
 * Launches the manifest's launcher activity under Robolectric and prints a plain-text summary of
 * its screen to standard output. start resolves the launch intent and builds the activity by class
 * name. It then hands the content view to print, which walks visible views depth-first and uses
 * firstText for card labels. It ends by reporting whether a dialog is showing. Nothing is
 * asserted, so the test fails only if launching or walking the views throws.
 */
package com.calraren.code;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric, the app's host, launches the manifest's launcher activity and this
 * prints what its screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        // The class named by the resolved intent is loaded and narrowed to Activity. A launcher
        // class that is not an Activity would make asSubclass throw ClassCastException.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launched " + activity.getClass().getName() + " in " + app);
        print(activity.findViewById(android.R.id.content));
        Dialog prompt = ShadowDialog.getLatestDialog();
        System.out.println("Start prompt: " + (prompt != null && prompt.isShowing() ? "shown" : "not shown"));
    }

    /**
     * A hidden or gone view cuts off its whole subtree. A CardView prints one line and is not
     * entered, and other leaves print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof CardView) {
            System.out.println("Card: " + firstText(view));
        } else if (view.getId() == R.id.adView) {
            System.out.println("Ad banner: shown");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Searches depth-first and returns the first TextView's text, hidden ones included. For
     * example, a card holding an image and then a layout with "Share" returns "Share". Returns
     * null when there is no TextView.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
