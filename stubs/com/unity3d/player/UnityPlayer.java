// Stand-in for the Unity engine's player, which is not rebuilt here: a plain view in one solid colour
// that logs each call the activity makes, so a run shows what reached the engine.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class UnityPlayer extends View
{
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Activity activity)
    {
        super(activity);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The engine takes its command line from the extra that the activity stored in its intent.
        Log.i(TAG, "commandLine " + activity.getIntent().getStringExtra("unity"));
    }

    public void quit() { Log.i(TAG, "quit"); }
    public void pause() { Log.i(TAG, "pause"); }
    public void resume() { Log.i(TAG, "resume"); }
    public void start() { Log.i(TAG, "start"); }
    public void stop() { Log.i(TAG, "stop"); }
    public void lowMemory() { Log.i(TAG, "lowMemory"); }
    public void windowFocusChanged(boolean hasFocus) { Log.i(TAG, "windowFocusChanged " + hasFocus); }

    public void configurationChanged(Configuration newConfig)
    {
        Log.i(TAG, "configurationChanged orientation=" + newConfig.orientation);
    }

    public boolean injectEvent(KeyEvent event)
    {
        Log.i(TAG, "injectEvent " + KeyEvent.actionToString(event.getAction()) + " key=" + event.getKeyCode());
        return true;
    }

    public boolean injectEvent(MotionEvent event)
    {
        Log.i(TAG, "injectEvent " + MotionEvent.actionToString(event.getAction()) + " x=" + event.getX() + " y=" + event.getY());
        return true;
    }
}
