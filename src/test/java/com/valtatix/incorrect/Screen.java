/*
 * Finds a view by its shown text with a depth-first walk of the window's view tree, so tests click
 * buttons by label as a player would, and reads a TextView's text by id.
 */
package com.valtatix.incorrect;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertNotNull;

/** Test helper: taps the button that shows a label, as a player would, and reads a label. */
final class Screen {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, String label) {
        View button = find(activity.getWindow().getDecorView(), label);
        // A missing label fails the test with the label in the message.
        assertNotNull("no button " + label, button);
        button.performClick();
    }

    private static View find(View view, String label) {
        // The first match in depth-first order wins. An ImageButton has no text, so it can't be
        // found this way.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
