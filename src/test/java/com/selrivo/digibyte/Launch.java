/*
 * Launches MainActivity under Robolectric, waits up to 10 s for its loading dialog to close, then
 * prints the screen's texts and the dialog's state.
 */
package com.selrivo.digibyte;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

// The README's start: runs MainActivity on Robolectric and prints its screen once loaded.
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Taken right after setup, so the newest dialog is the one shown while the activity
        // started.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing(), 10000);
        System.out.println(screen(activity.getWindow().getDecorView()) + "\"Loading...\" showing: " + loading.isShowing());
    }

    // Idles the main looper until done or ms have passed.
    static boolean idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // Checks done before each sleep, so a met condition returns at once; past the deadline it
        // returns done's final value.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // Runs the main-thread tasks posted so far; the sleep gives other threads time to
            // post.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    // The text views' texts, a line each.
    static String screen(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        String text = "";
        // Depth-first in child order; a view that is neither a TextView nor a ViewGroup adds
        // nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += screen(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
