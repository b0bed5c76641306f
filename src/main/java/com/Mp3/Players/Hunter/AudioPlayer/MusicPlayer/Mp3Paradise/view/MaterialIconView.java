package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tappable icon that shows a word in place of art.
 */
public class MaterialIconView extends TextView {

	public MaterialIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
