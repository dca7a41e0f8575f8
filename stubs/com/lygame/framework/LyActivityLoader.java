// Stand-in for the game SDK's lifecycle hub (its ad, channel and sign-in services are not rebuilt):
// each hook logs its name and values, so a run shows what reached the SDK.
package com.lygame.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class LyActivityLoader
{
    private static final String TAG = "LyActivityLoader";

    public static void onCreate(Activity activity) { Log.i(TAG, "onCreate " + activity.getLocalClassName()); }
    public static void onStart(Activity activity) { Log.i(TAG, "onStart"); }
    public static void onRestart(Activity activity) { Log.i(TAG, "onRestart"); }
    public static void onResume(Activity activity) { Log.i(TAG, "onResume"); }
    public static void onPause(Activity activity) { Log.i(TAG, "onPause"); }
    public static void onStop(Activity activity) { Log.i(TAG, "onStop"); }
    public static void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }
    public static void onBackPressed(Activity activity) { Log.i(TAG, "onBackPressed"); }
    public static void onNewIntent(Activity activity, Intent intent) { Log.i(TAG, "onNewIntent " + intent); }
    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) { Log.i(TAG, "onWindowFocusChanged " + hasFocus); }
    public static void onSaveInstanceState(Activity activity, Bundle outState) { Log.i(TAG, "onSaveInstanceState " + outState); }
    public static void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) { Log.i(TAG, "onRestoreInstanceState " + savedInstanceState); }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
