/*
 * Keeps two flags in a private preferences file named playback, so they outlive the objects that
 * set them. Each call opens the preferences again. The setters use apply, which writes in the
 * background. Both flags read false until they are first set.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where MusicService keeps whether playback is active (a track loaded, playing or paused) and
 * whether shuffle is on, for MusicIntentReceiver to read.
 */
public class PlaybackState {
	private static final String ACTIVE = "active";
	private static final String SHUFFLE = "shuffle";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("playback", Context.MODE_PRIVATE);
	}

	public static boolean isActive(Context context) {
		return prefs(context).getBoolean(ACTIVE, false);
	}

	public static boolean isShuffle(Context context) {
		return prefs(context).getBoolean(SHUFFLE, false);
	}

	public static void setActive(Context context, boolean active) {
		prefs(context).edit().putBoolean(ACTIVE, active).apply();
	}

	public static void setShuffle(Context context, boolean shuffle) {
		prefs(context).edit().putBoolean(SHUFFLE, shuffle).apply();
	}
}
