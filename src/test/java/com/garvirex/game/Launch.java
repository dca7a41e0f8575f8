package com.garvirex.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

// Starts the game as Android's launcher would: mvn -B test -Dtest=Launch [-Dunity=...]
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void launch() throws Exception
    {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (System.getProperty("unity") != null) {
            intent.putExtra("unity", System.getProperty("unity"));
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        UnityPlayerActivity activity = (UnityPlayerActivity) controller.get();
        long start = SystemClock.uptimeMillis();
        System.out.println("splash shown: " + (activity.mSplashLayout != null));
        while (activity.mSplashLayout != null && SystemClock.uptimeMillis() - start < 10000) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("splash gone: " + (activity.mSplashLayout == null) + " after " + (SystemClock.uptimeMillis() - start) + " ms");
        controller.pause().stop().destroy();
    }
}
