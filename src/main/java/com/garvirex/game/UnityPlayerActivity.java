/*
 * Hosts a Unity player as the activity's content view and forwards lifecycle callbacks and input
 * events to it and, for most callbacks, to LyActivityLoader; resources and the content resolver
 * come from LyPlugin when it supplies them. On create, a splash layout is laid over the player,
 * and a background thread measures foreground time using the mIsRun flag that onResume and onPause
 * toggle. Once enough foreground time has built up, the thread posts removeSplash to the UI thread
 * and ends.
 */
package com.garvirex.game;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lygame.framework.LyActivityLoader;
import com.lygame.framework.LyPlugin;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

public class UnityPlayerActivity extends Activity
{
    /**
     * Milliseconds of foreground time after which the splash may go, but only when mRemoveSplash
     * is true.
     */
    private static final int SplashScreenMinTime = 2000;
    /**
     * Milliseconds of foreground time after which the splash is removed regardless of
     * mRemoveSplash.
     */
    private static final int SplashScreenTimeOut = 3000;

    protected UnityPlayer mUnityPlayer;
    protected ViewGroup mSplashLayout;
    /**
     * Written on the UI thread by onResume and onPause and read by the splash timer thread, hence
     * volatile.
     */
    private volatile boolean mIsRun = false;
    private boolean mRemoveSplash = false;
    /**
     * Foreground milliseconds accumulated across pauses; only the timer thread writes it.
     */
    private long mSplashIntervalTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // From API 28, lets the layout extend into the display cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // The rewritten arguments are stored back under the same "unity" extra before the player
        // is constructed, so the intent already holds them when UnityPlayer is created.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this);
        // The player is the root view; the splash is later stacked above it with addContentView.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        LyActivityLoader.onCreate(this);

        //添加闪屏
        showSplash();
        // The thread also holds the activity through runOnUiThread, so the loop ends once the
        // activity has been destroyed, or collected.
        final WeakReference<UnityPlayerActivity> activityReference = new WeakReference<UnityPlayerActivity>(this);
        // Measures the time spent in the foreground and removes the splash once it has been shown long enough
        new Thread(new Runnable() {
            @Override
            public void run() {
                long firstTime = 0;
                long carriedOver = 0;
                while(true){
                    // Stops once the activity has been collected or destroyed, so the thread does
                    // not outlive it.
                    if(activityReference.get() == null || activityReference.get().isDestroyed()){
                        break;
                    }
                    // While paused, the time measured so far is saved and the start mark cleared,
                    // so the next resume starts a fresh interval on top of it.
                    if (!activityReference.get().mIsRun) {
                        carriedOver = mSplashIntervalTime;
                        firstTime = 0;
                        continue;
                    }
                    if(firstTime == 0){
                        firstTime = SystemClock.uptimeMillis();
                    }else{
                        // Elapsed time is now minus this interval's start plus earlier intervals;
                        // e.g. 1500 ms before a pause, then 1600 ms after resuming, gives 3100,
                        // which passes the 3000 ms timeout.
                        mSplashIntervalTime = SystemClock.uptimeMillis() + carriedOver - firstTime;
                        if((mSplashIntervalTime > SplashScreenMinTime && mRemoveSplash) || (mSplashIntervalTime > SplashScreenTimeOut)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(activityReference.get() != null){
                                        activityReference.get().removeSplash();
                                    }
                                }
                            });
                            // Leaving the loop ensures removal is posted to the UI thread exactly
                            // once.
                            break;
                        }
                    }
                }

            }
        }).start();


    }

    // override to update command line arguments
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The player is shut down before the activity's own teardown runs.
        mUnityPlayer.quit();
        LyActivityLoader.onDestroy(this);
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        LyActivityLoader.onPause(this);
        // Stops the splash timer from counting time spent in the background.
        mIsRun = false;
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        LyActivityLoader.onResume(this);
        // Starts or resumes the splash timer's foreground count.
        mIsRun = true;
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }


    @Override protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
        LyActivityLoader.onStart(this);
    }

    @Override protected void onRestart() {
        super.onRestart();
        LyActivityLoader.onRestart(this);
    }

    @Override protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
        LyActivityLoader.onStop(this);
    }

    @Override protected void onNewIntent(Intent intent) {
        // Replaces the stored intent, so later getIntent calls return this one.
        setIntent(intent);
        LyActivityLoader.onNewIntent(this, intent);
    }

    @Override
    public void onBackPressed(){
        LyActivityLoader.onBackPressed(this);
        // The loader is notified before the default handling finishes the activity.
        super.onBackPressed();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LyActivityLoader.onActivityResult(this, requestCode, resultCode, data);

    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LyActivityLoader.onRestoreInstanceState(this, savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        LyActivityLoader.onSaveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        LyActivityLoader.onWindowFocusChanged(this, hasFocus);
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is treated as low memory; other trim levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean dispatchKeyEvent(KeyEvent event) { return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event); }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    public void showSplash(){
        // Clears any existing splash first, so repeated calls never stack two overlays.
        removeSplash();

        //添加闪屏
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated without a parent; addContentView then attaches it full-screen above the player.
        mSplashLayout = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.splash, null);
        addContentView(mSplashLayout, layoutParams);
    }

    public void removeSplash(){
        // Safe to call repeatedly; after the first call the field is null and nothing happens.
        if(mSplashLayout != null){
            mSplashLayout.setVisibility(View.GONE);
            if(mSplashLayout.getParent() != null){
                ((ViewGroup)mSplashLayout.getParent()).removeView(mSplashLayout);
            }
            mSplashLayout = null;
        }
    }

    @Override
    public Resources getResources() {
        // LyPlugin's resources take precedence when it returns some; otherwise the activity's own
        // are used.
        Resources r = LyPlugin.getResources();
        if (r != null) {
            return r;
        }

        return super.getResources();
    }

    @Override
    public ContentResolver getContentResolver() {
        // Same precedence as getResources: LyPlugin's resolver if non-null, else the activity's.
        ContentResolver contentResolver = LyPlugin.getContentResolver();
        if (contentResolver != null) {
            return contentResolver;
        }

        return super.getContentResolver();
    }
}
