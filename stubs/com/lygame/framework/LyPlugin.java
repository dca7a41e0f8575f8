// Stand-in for the game SDK's plugin loader: no plugin is loaded here, so the activity uses its own
// resources and content resolver.
package com.lygame.framework;

import android.content.ContentResolver;
import android.content.res.Resources;

public class LyPlugin
{
    public static Resources getResources() { return null; }
    public static ContentResolver getContentResolver() { return null; }
}
