/*
 * Starts the launcher activity under Robolectric and prints, rather than asserts, the outcome: it
 * resolves the package's launch intent, adds the unity system property as that intent's
 * command-line extra, sets the activity up, reports whether the splash appeared and when it went,
 * then tears the activity down.
 */
package com.garvirex.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// Starts the game as Android's launcher would: mvn -B test -Dtest=Launch [-Dunity=...]
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void launch() throws Exception
    {
        // Sends android.util.Log output to the console, so the logged player and SDK calls show
        // during the run.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (System.getProperty("unity") != null) {
            intent.putExtra("unity", System.getProperty("unity"));
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Fails with ClassCastException unless the launch activity is a UnityPlayerActivity.
        UnityPlayerActivity activity = (UnityPlayerActivity) controller.get();
        System.out.println("splash shown: " + (activity.mSplashLayout != null));
        long waited = UnityPlayerActivityTest.advance(activity, 10000);
        System.out.println("splash gone: " + (activity.mSplashLayout == null) + " after " + waited + " ms");
        controller.pause().stop().destroy();
    }
}
