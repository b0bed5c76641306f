/*
 * Turns system broadcasts and app-scoped control broadcasts into start requests for MusicService.
 * An incoming action is matched either against a platform constant (audio becoming noisy, media
 * button) or against the app's package name joined to an action suffix. The chosen suffix is then
 * appended to a fixed prefix and sent to the service. Media-button key-down events map to play,
 * pause, toggle, stop, next or previous.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.playservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;

import java.util.ArrayList;

import unnamed.PlaybackState;
import unnamed.PlayerManager;
import unnamed.SessionManager;
import unnamed.StringUtils;

public class MusicIntentReceiver extends BroadcastReceiver {
	public static final String TAG = MusicIntentReceiver.class.getSimpleName();

	// Prefix of the actions handled by MusicService
	private static final String SERVICE_ACTION_PREFIX = "gudangxmusic.android.laguxfree.streamx";

	/**
	 * Each suffix is used twice: matched after the package name on incoming actions, and appended
	 * to SERVICE_ACTION_PREFIX on outgoing service intents.
	 */
	private static final String ACTION_PLAY = ".action.PLAY";
	private static final String ACTION_PAUSE = ".action.PAUSE";
	private static final String ACTION_NEXT = ".action.NEXT";
	private static final String ACTION_PREVIOUS = ".action.PREVIOUS";
	private static final String ACTION_TOGGLE_PLAYBACK = ".action.TOGGLE_PLAYBACK";
	private static final String ACTION_STOP = ".action.STOP";
	private static final String ACTION_SHUFFLE = ".action.SHUFFLE";

	/**
	 * Refreshed from PlayerManager at the start of every onReceive; only the media-button branch
	 * reads it.
	 */
	private ArrayList<TrackObject> tracks;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent != null) {
			final String action = intent.getAction();
			if (StringUtils.isEmpty(action)) {
				return;
			}
			
			tracks = PlayerManager.getInstance().getTrackList();
			
			final String packageName = context.getPackageName();

			if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				sendServiceAction(context, ACTION_PAUSE);

			} else if(action.equals(packageName+ACTION_NEXT)) {
				sendServiceAction(context, ACTION_NEXT);

			} else if(action.equals(packageName+ACTION_TOGGLE_PLAYBACK)) {
				sendServiceAction(context, ACTION_TOGGLE_PLAYBACK);

			} else if(action.equals(packageName+ACTION_PREVIOUS)) {
				sendServiceAction(context, ACTION_PREVIOUS);

			} else if(action.equals(packageName+ACTION_STOP)) {
				sendServiceAction(context, ACTION_STOP);
				// The player and session singletons are released only if PlaybackState reports no
				// active playback. If the player release throws, the session release is skipped
				// and the exception is only printed.
				if (!PlaybackState.isActive(context)) {
					try {
						PlayerManager.getInstance().release();
						SessionManager.getInstance().release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} else if(action.equals(packageName+ACTION_SHUFFLE)) {
				// Sends the negation of the current shuffle state, so each broadcast flips it; for
				// example, false becomes true.
				sendActionWithFlag(context, ACTION_SHUFFLE, !PlaybackState.isShuffle(context));
				
			} else if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
				// With no tracks loaded, any media button releases the player and stops the
				// service before the key event is read.
				if (tracks == null || tracks.size() == 0) {
					PlayerManager.getInstance().release();
					sendServiceAction(context, ACTION_STOP);
					return;
				}
				KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
				// Only key-down is handled, so one press (down then up) triggers one action rather
				// than two.
				if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
					return;

				switch (keyEvent.getKeyCode()) {
					case KeyEvent.KEYCODE_HEADSETHOOK:
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						if (PlaybackState.isActive(context)) {
							sendServiceAction(context, ACTION_TOGGLE_PLAYBACK);
						} else {
			            	// When playback is inactive, a play/pause or headset-hook press stops
			            	// the service instead of starting playback.
			            	sendServiceAction(context, ACTION_STOP);
			            }
						break;
					
					case KeyEvent.KEYCODE_MEDIA_PLAY:
						sendServiceAction(context, ACTION_PLAY);
						break;

					case KeyEvent.KEYCODE_MEDIA_PAUSE:
						if (PlaybackState.isActive(context)) {
							sendServiceAction(context, ACTION_PAUSE);
						} else {
			            	sendServiceAction(context, ACTION_STOP);
			            }
						break;

					case KeyEvent.KEYCODE_MEDIA_STOP:
						sendServiceAction(context, ACTION_STOP);
						break;

					case KeyEvent.KEYCODE_MEDIA_NEXT:
						sendServiceAction(context, ACTION_NEXT);
						break;

					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						sendServiceAction(context, ACTION_PREVIOUS);
						break;
					default:
						break;
				}
			}
		}
	}

	private void sendServiceAction(final Context context, final String action) {
		Intent intent = new Intent(context, MusicService.class);
		intent.setAction(SERVICE_ACTION_PREFIX + action);
		context.startService(intent);
	}

	/**
	 * Same as sendServiceAction, but also carries a boolean under the extra key "value".
	 */
	private void sendActionWithFlag(final Context context, final String action, final boolean value) {
		Intent intent = new Intent(context, MusicService.class);
		intent.setAction(SERVICE_ACTION_PREFIX + action);
		intent.putExtra("value", value);
		context.startService(intent);
	}
}
