/*
 * Hides and shows a CoordinatorLayout child by animating its vertical translation whenever
 * VerticalScrollingBehavior reports a scroll, a pre-scroll or a fling. Each callback passes slide
 * a number of which only the sign counts: a direction, a raw dy, or a scroll direction.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Slides the bottom bar out of view while the content scrolls down, and back when it scrolls or
 * flings up.
 */
public class BottomNavigationBehavior<V extends View> extends VerticalScrollingBehavior<V> {
    private static final String TAG = BottomNavigationBehavior.class.getSimpleName();

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onVerticalScroll(CoordinatorLayout coordinatorLayout, V child, int direction, int dyConsumed, int scrollDistance) {
        slide(child, direction);
    }

    @Override
    public void onVerticalPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int scrollDirection) {
        // dy is a distance, but slide reads only its sign, so 12 and 300 both hide the bar.
        slide(child, dy);
    }

    @Override
    protected boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int scrollDirection) {
        slide(child, scrollDirection);
        return false;
    }

    /** Down (a positive sign) hides the bar below its place, up shows it. */
    private void slide(V child, int sign) {
        if (sign != 0) {
            // The bar's own height moves it fully below its place: for a 56 px bar, a downward
            // scroll animates to 56 and an upward one back to 0, over 200 ms.
            float translation = sign > 0 ? child.getHeight() : 0;
            BehaviorUtils.log(TAG, Log.DEBUG, "slide %d to %f", sign, translation);
            child.animate().translationY(translation).setDuration(200).start();
        }
    }
}
