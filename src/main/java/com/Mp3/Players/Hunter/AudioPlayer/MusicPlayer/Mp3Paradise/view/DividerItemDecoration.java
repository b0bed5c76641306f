/*
 * Reserves space for a divider before every item except the first, and draws the divider there.
 * The space is the divider's intrinsic height in a vertical list and its intrinsic width
 * otherwise.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider between the items of a list laid out in the given LinearLayoutManager
 * orientation.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Drawable divider;
	private final boolean vertical;

	public DividerItemDecoration(Context context, int orientation, Drawable divider) {
		this.divider = divider;
		this.vertical = orientation == LinearLayoutManager.VERTICAL;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Position 0 gets no gap, and neither does a view with no adapter position, which reads as
		// -1.
		if (parent.getChildAdapterPosition(view) > 0) {
			if (vertical) {
				outRect.top = divider.getIntrinsicHeight();
			} else {
				outRect.left = divider.getIntrinsicWidth();
			}
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 1; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (vertical) {
				// The divider fills the gap that getItemOffsets reserved just above the child: a 1
				// px divider over a child whose top is at 100 spans 99 to 100.
				divider.setBounds(child.getLeft(), child.getTop() - divider.getIntrinsicHeight(), child.getRight(), child.getTop());
			} else {
				divider.setBounds(child.getLeft() - divider.getIntrinsicWidth(), child.getTop(), child.getLeft(), child.getBottom());
			}
			divider.draw(c);
		}
	}
}
