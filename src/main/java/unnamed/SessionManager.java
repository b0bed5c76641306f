/*
 * Creates one MediaSession lazily on the first getToken call and reuses it until release; the next
 * getToken after that builds a new one. The session sends media buttons through an immutable
 * broadcast to MusicIntentReceiver and is active from the moment it is created.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.playservice.MusicIntentReceiver;

/**
 * Holds the media session whose media buttons go to MusicIntentReceiver.
 */
public class SessionManager {
	private static SessionManager instance;
	private MediaSession session;

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	public MediaSession.Token getToken(Context context) {
		if (session == null) {
			// Built with the application context, so the session holds no reference to an
			// activity.
			session = new MediaSession(context.getApplicationContext(), SessionManager.class.getSimpleName());
			Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(context, MusicIntentReceiver.class);
			session.setMediaButtonReceiver(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
			session.setActive(true);
		}
		return session.getSessionToken();
	}

	public void release() {
		if (session != null) {
			session.release();
			session = null;
		}
	}
}
