/*
 * Checks UnityPlayerActivity under Robolectric in two ways: it reads back the calls that the
 * logging UnityPlayer and LyActivityLoader classes write to ShadowLog, and it looks at the
 * window's content view. Each test builds its own activity, and most first run it past the splash
 * with launchPastSplash, which clears the log, so calls() then holds only what the test caused, in
 * order. The splash timer is a separate thread, so advance mixes short real sleeps with steps of
 * the main looper's virtual clock to move both.
 */
package com.garvirex.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
    // Advances the clock in 50 ms steps, giving the timer thread a moment before each, until the
    // splash is gone or limitMs have passed; returns the time advanced.
    static long advance(UnityPlayerActivity activity, long limitMs) throws InterruptedException
    {
        long advanced = 0;
        // The splash is checked before each step, so a splash that is already gone returns 0; the
        // result is a whole number of 50 ms steps and may pass the moment the splash left by up to
        // 50 ms.
        for (; activity.mSplashLayout != null && advanced < limitMs; advanced += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return advanced;
    }

    private static ActivityController<UnityPlayerActivity> launchPastSplash() throws InterruptedException
    {
        // setup() runs create, start and resume, so the resumed time the splash waits for starts
        // here; 5000 ms is well over the 3000 ms the splash test expects.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        advance(controller.get(), 5000);
        // Drops the launch calls so that a test's calls() starts from an empty log.
        ShadowLog.clear();
        return controller;
    }

    // What reached the stand-ins, in order: the player's calls, and the SDK's hooks named on...
    private static String calls()
    {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only the Unity and Ly tags count, so framework log lines are left out; an empty log
            // joins to an empty string.
            if (item.tag.startsWith("Unity") || item.tag.startsWith("Ly")) {
                calls.add(item.msg);
            }
        }
        return String.join(", ", calls);
    }

    @Test
    public void launchShowsFocusedPlayerUnderSplashWithItsCommandLine() throws InterruptedException
    {
        Intent intent = new Intent().putExtra("unity", "-force-gles30 -batchmode");
        // Only create() runs, so the view order and the calls are checked before start or resume:
        // the player first and focused, the splash on top as the second child.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).create();
        UnityPlayerActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(2, content.getChildCount());
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertTrue(activity.mUnityPlayer.isFocused());
        assertSame(activity.mSplashLayout, content.getChildAt(1));
        // The player's constructor logs its command line before the SDK's onCreate hook; start and
        // resume have not run, so nothing else appears.
        assertEquals("commandLine -force-gles30 -batchmode, onCreate UnityPlayerActivity", calls());
        // With no plugin loaded, the activity's own resources and content resolver serve.
        assertSame(activity.getBaseContext().getResources(), activity.getResources());
        assertSame(activity.getBaseContext().getContentResolver(), activity.getContentResolver());
        controller.start().resume();
        advance(activity, 5000);
    }

    @Test
    public void splashGoesAfterMoreThan3000MsResumedNotCountingPausedTime() throws InterruptedException
    {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        activity.showSplash();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());

        advance(activity, 2000);
        controller.pause();
        advance(activity, 10000);
        controller.resume();
        advance(activity, 900);
        // 2900 ms resumed in all: the 10000 ms paused did not count.
        assertNotNull(activity.mSplashLayout);
        // After two more steps, at 3000 ms resumed, the splash must still be there, so the loop
        // runs a third step and returns at least 150; the earliest it stops is 3050 ms.
        assertTrue(advance(activity, 1000) > 100);
        assertNull(activity.mSplashLayout);
        assertEquals(1, content.getChildCount());

        // Left before the timeout, the timer thread ends with the activity.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().stop().destroy();
        // 100 ms of real time lets the timer thread end before every live thread's stack is
        // searched for the run method of UnityPlayerActivity$1, the activity's first anonymous
        // class.
        Thread.sleep(100);
        assertFalse(Arrays.deepToString(Thread.getAllStackTraces().values().toArray()).contains("UnityPlayerActivity$1.run"));
    }

    @Test
    public void lifecycleReachesPlayerAndSdkInOrder() throws InterruptedException
    {
        ActivityController<UnityPlayerActivity> controller = launchPastSplash();
        UnityPlayerActivity activity = controller.get();
        Bundle state = new Bundle();
        Intent newIntent = new Intent("again");
        Intent request = new Intent("pick");

        // One round of focus, pause, save, stop, restart, restore, resume and a new intent;
        // calls() shows each as the player's call, where there is one, before the SDK hook.
        controller.windowFocusChanged(true).pause().saveInstanceState(state).stop().restart()
                .restoreInstanceState(state).resume().newIntent(newIntent);
        activity.startActivityForResult(request, 7);
        // Delivers request code 7 with RESULT_OK, which logs as -1.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent("picked"));
        activity.onBackPressed();
        assertSame(newIntent, activity.getIntent());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        // Restart reaches only the SDK, and the player's quit comes before onDestroy. The bundle
        // logs empty when it is saved and is printed from state when it is restored.
        assertEquals("windowFocusChanged true, onWindowFocusChanged true, pause, onPause, onSaveInstanceState Bundle[{}], "
                + "stop, onStop, onRestart, start, onStart, onRestoreInstanceState " + state + ", resume, onResume, "
                + "onNewIntent Intent { act=again }, onActivityResult 7 -1 Intent { act=picked }, "
                + "onBackPressed, pause, onPause, stop, onStop, quit, onDestroy", calls());
    }

    @Test
    public void keyTouchAndGenericMotionEventsReachPlayer() throws InterruptedException
    {
        UnityPlayerActivity activity = launchPastSplash().get();
        MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 3, 4, 0);
        stick.setSource(InputDevice.SOURCE_JOYSTICK);

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // This constructor makes an ACTION_MULTIPLE event that carries the characters, with key
        // code 0; it must reach the player too.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
        assertTrue(activity.dispatchGenericMotionEvent(stick));
        // 29 is the value of KEYCODE_A.
        assertEquals("injectEvent ACTION_DOWN key=29, injectEvent ACTION_UP key=29, injectEvent ACTION_MULTIPLE key=0, "
                + "injectEvent ACTION_DOWN x=10.0 y=20.0, injectEvent ACTION_MOVE x=3.0 y=4.0", calls());
    }

    @Test
    public void lowMemoryCriticalTrimAndRotationReachPlayerWithoutRecreating() throws InterruptedException
    {
        ActivityController<UnityPlayerActivity> controller = launchPastSplash();
        UnityPlayerActivity activity = controller.get();

        activity.onLowMemory();
        activity.onTrimMemory(Activity.TRIM_MEMORY_RUNNING_CRITICAL);
        // A critical trim is expected to reach the player as lowMemory and UI_HIDDEN not at all;
        // with onLowMemory that gives two lowMemory calls and no SDK hooks.
        activity.onTrimMemory(Activity.TRIM_MEMORY_UI_HIDDEN);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();

        assertSame(activity, controller.get());
        // orientation=2 is Configuration.ORIENTATION_LANDSCAPE, set by the +land qualifier.
        assertEquals("lowMemory, lowMemory, configurationChanged orientation=2", calls());
    }
}
