/*
 * Adapts CoordinatorLayout nested-scroll callbacks, for vertical scrolling only, into three
 * abstract hooks that subclasses implement, each given a direction of 1, -1 or, at first, 0.
 * Unconsumed scroll deltas and pre-scroll deltas are tracked separately. Each is a running total
 * that restarts at zero when a delta of the opposite sign arrives, and that restart is the only
 * point where the matching direction changes. A fling overwrites the pre-scroll direction from the
 * sign of its velocity, so later pre-scroll hooks keep reporting it until a reversal is detected.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.behavior;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Running sum of dyUnconsumed since the last sign change; its sign shows which way the current
     * run goes.
     */
    private int scrollDistance;
    private int preScrollDistance;
    /**
     * Starts at 0 and changes only on a reversal. A first run in either direction starts from a
     * total of 0, which never triggers a reset, so it reports 0.
     */
    private int scrollDirection;
    private int preScrollDirection;

    public VerticalScrollingBehavior() {
        scrollDistance = 0;
        preScrollDistance = 0;

        scrollDirection = 0;
        preScrollDirection = 0;
    }

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        scrollDistance = 0;
        preScrollDistance = 0;

        scrollDirection = 0;
        preScrollDirection = 0;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only the vertical axis bit is checked. Returning false for a horizontal-only gesture
        // keeps the other nested callbacks from reaching this behavior for that gesture.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Example: scrollDistance is -30 and dyUnconsumed is 10, so the total resets to 0,
        // direction becomes 1, and after the addition below the total is 10. A zero delta never
        // resets.
        if (dyUnconsumed > 0 && (scrollDistance < 0)) {
            scrollDistance = 0;
            scrollDirection = 1;

        } else if (dyUnconsumed < 0 && (scrollDistance > 0)) {
            scrollDistance = 0;
            scrollDirection = -1;

        }

        // Added after any reset, so a new run starts with this delta instead of the old opposite
        // total.
        scrollDistance += dyUnconsumed;

        // The hook receives dyConsumed, while the total it gets is built from dyUnconsumed.
        onVerticalScroll(coordinatorLayout, child, scrollDirection, dyConsumed, scrollDistance);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Same reversal rule as onNestedScroll, but applied to the dy offered before the target
        // scrolls, with its own total and direction.
        if (dy > 0 && (preScrollDistance < 0)) {
            preScrollDistance = 0;
            preScrollDirection = 1;

        } else if (dy < 0 && (preScrollDistance > 0)) {
            preScrollDistance = 0;
            preScrollDirection = -1;

        }

        preScrollDistance += dy;

        // The consumed array is passed through, so a subclass can claim part of dy by writing into
        // it.
        onVerticalPreScroll(coordinatorLayout, child, target, dx, dy, consumed, preScrollDirection);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A velocityY of exactly 0 counts as -1. The result is stored in preScrollDirection, not
        // scrollDirection, so it carries into later pre-scroll hooks.
        preScrollDirection = velocityY > 0 ? 1 : -1;
        // The hook's result is returned as the fling-consumed answer; the superclass result above
        // is discarded.
        return onVerticalFling(coordinatorLayout, child, target, velocityX, velocityY, preScrollDirection);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return super.onSaveInstanceState(parent, child);
    }

    public abstract void onVerticalScroll(CoordinatorLayout coordinatorLayout, V child, int direction, int dyConsumed, int scrollDistance);

    public abstract void onVerticalPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int scrollDirection);

    protected abstract boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int scrollDirection);
}
