/*
 * Started-only service that turns each intent's action into a PlayerManager call. After every
 * command it records whether the player is active in PlaybackState. While the player is active the
 * service stays in the foreground with a media notification. Otherwise it removes that
 * notification and stops itself.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.playservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.IBinder;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.R;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;

import unnamed.PlaybackState;
import unnamed.PlayerManager;
import unnamed.SessionManager;

/**
 * Runs PlayerManager on the actions that MusicIntentReceiver sends, keeps PlaybackState, and
 * shows a media notification whose buttons broadcast to the receiver.
 */
public class MusicService extends Service {
	public static final String ACTION_PREFIX = "gudangxmusic.android.laguxfree.streamx";
	/**
	 * Suffixes for the notification buttons, in display order; the compact view shows the first
	 * three.
	 */
	private static final String[] BUTTONS = {".action.PREVIOUS", ".action.TOGGLE_PLAYBACK", ".action.NEXT", ".action.SHUFFLE", ".action.STOP"};
	private static final String CHANNEL = "playback";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Example: ACTION_PREFIX followed by .action.NEXT leaves .action.NEXT. A null intent or
		// action becomes an empty string that no case matches, so only the state update below
		// runs.
		String action = intent == null || intent.getAction() == null ? "" : intent.getAction().replace(ACTION_PREFIX, "");
		PlayerManager player = PlayerManager.getInstance();
		switch (action) {
		case ".action.PLAY":
			player.play(this);
			break;
		case ".action.PAUSE":
			player.pause();
			break;
		case ".action.TOGGLE_PLAYBACK":
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.play(this);
			}
			break;
		case ".action.NEXT":
			player.move(this, 1);
			break;
		case ".action.PREVIOUS":
			player.move(this, -1);
			break;
		case ".action.SHUFFLE":
			// The intent is not null here, because a null intent gives the empty action.
			PlaybackState.setShuffle(this, intent.getBooleanExtra("value", false));
			break;
		case ".action.STOP":
			player.release();
			break;
		}
		PlaybackState.setActive(this, player.isActive());
		if (player.isActive()) {
			startForeground(1, buildNotification(player.getCurrentTrack()));
		} else {
			stopForeground(STOP_FOREGROUND_REMOVE);
			stopSelf();
		}
		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	private Notification buildNotification(TrackObject track) {
		// Creating a channel with an id that already exists leaves that channel in place, so
		// calling this on every command does no harm.
		getSystemService(NotificationManager.class).createNotificationChannel(
				new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		Notification.Builder builder = new Notification.Builder(this, CHANNEL).setSmallIcon(R.drawable.ic_disk)
				.setContentTitle(track.getTitle()).setContentText(track.getAuthor())
				.setStyle(new Notification.MediaStyle().setMediaSession(SessionManager.getInstance().getToken(this)).setShowActionsInCompactView(0, 1, 2));
		for (String button : BUTTONS) {
			// The button intents differ by action, so the shared request code 0 still gives each
			// button its own pending intent.
			Intent intent = new Intent(getPackageName() + button).setClass(this, MusicIntentReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			// Cutting the eight characters of .action. leaves the button label, such as NEXT.
			builder.addAction(new Notification.Action.Builder((Icon) null, button.substring(8), pendingIntent).build());
		}
		return builder.build();
	}
}
