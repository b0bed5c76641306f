package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.behavior;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Static helpers used by the behaviors in this package.
 */
public final class BehaviorUtils {

    /**
     * Returns true if FLAG_TRANSLUCENT_NAVIGATION is set on the current activity window.
     *
     * @param activity the activity to check for the translucency of.
     *
     * @return true if the FLAG_TRANSLUCENT_NAVIGATION is set.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isTranslucentNavigation(@Nullable Activity activity) {
        // A null activity, or API below 19, returns false without reading window attributes.
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (activity.getWindow().getAttributes
                ().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) ==
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    }

    /**
     * Checks whether the supplied gravity setting points towards the
     * left side of the screen.
     *
     * @param gravity    the supplied gravity
     *
     * @return true, if the gravity points to the left.
     */
    @SuppressLint("RtlHardcoded")
    static boolean isLeftGravity(int gravity) {
        // These checks use exact equality, so a combined value such as LEFT|TOP, or START/END,
        // does not match.
        return gravity == Gravity.LEFT;
    }

    /**
     * Checks whether the supplied gravity setting points towards the
     * right side of the screen.
     *
     * @param gravity    the supplied gravity
     *
     * @return true, if the gravity points to the right.
     */
    @SuppressLint("RtlHardcoded")
    static boolean isRightGravity(int gravity) {
        return gravity == Gravity.RIGHT;
    }

    /**
     * Checks whether the supplied gravity setting points towards
     * the bottom part of the screen.
     *
     * @param gravity    the supplied gravity
     *
     * @return true, if the gravity points to the bottom.
     */
    static boolean isBottomGravity(int gravity) {
        return gravity == Gravity.BOTTOM;
    }

    public static void log(String tag, int priority, String msg, Object... args) {
        // Formatting only happens when BottomNavigation.DEBUG is set. A bad format string fails
        // only in that mode.
        if (BottomNavigation.DEBUG) {
            Log.println(priority, tag, String.format(msg, args));
        }
    }


    @Nullable
    static Activity getActivityFromContext(@Nullable Context context) {
        // Unwraps ContextWrapper layers through getBaseContext until an Activity is found. A
        // context that is neither gives null.
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivityFromContext(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }
}
