/*
 * Makes each child of the layout a tab. Clicks are hooked once inflation finishes. A tap leaves
 * the tapped child as the only selected one and passes its index to the listener.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bottom bar: each child is a tab, and a tap selects it.
 */
public class BottomNavigation extends LinearLayout implements View.OnClickListener {
    /** Switches the behaviors' logging (BehaviorUtils.log). */
    public static boolean DEBUG = false;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private OnTabSelectedListener listener;

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present when inflation finishes become tabs; children added later get no
        // click listener.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside 0 to the child count minus one, such as -1, leaves no child
            // selected.
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        setSelectedIndex(index);
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }
}
