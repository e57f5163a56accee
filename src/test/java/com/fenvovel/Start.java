package com.fenvovel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (the test run leaves it out): launches the manifest's launcher
 * activity inside the FenvoVel application as Android does, runs the main looper past the splash,
 * follows each screen it opens and prints the one it lands on. README: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Takes the activity the manifest marks as launcher, as a device launch would.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // The loop ends on the first screen that starts no other; that screen is the one reported.
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // The splash tests wait the same 1500 ms of looper time before the next screen starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // The landing screen must have a toolbartext view, or this throws.
        TextView title = activity.findViewById(R.id.toolbartext);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", toolbar: " + title.getText());
    }
}
