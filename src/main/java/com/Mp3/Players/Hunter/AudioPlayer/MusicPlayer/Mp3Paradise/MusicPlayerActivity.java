/*
 * Shared base of the player's activities. onCreate builds the DataManager that the subclasses and
 * these helpers use, so it must run before any of them. addToPlaylist lists the saved playlists
 * plus a new-playlist entry, then either adds the track at once or goes through askPlaylistName.
 * The callback runs only after a track was actually added. shareTrack hands the track's text to
 * the system chooser.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.PlaylistObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;

import java.util.ArrayList;

import unnamed.DataManager;
import unnamed.PlaylistCallback;

/**
 * Base of the player's activities: typefaces, the data, saved playlists and sharing.
 */
public abstract class MusicPlayerActivity extends Activity {
	public Typeface titleTypeface = Typeface.DEFAULT_BOLD;
	public Typeface normalTypeface = Typeface.DEFAULT;
	public DataManager dataManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each activity gets its own DataManager, so the cache of saved playlists is per instance
		// while the preferences underneath are shared.
		dataManager = new DataManager(this);
	}

	/** Action 9: a saved playlist changed. */
	public abstract void processAction(int action);

	/** Lets the user pick a saved playlist or name a new one, adds the track, then calls back. */
	public void addToPlaylist(final TrackObject track, final PlaylistCallback callback) {
		final ArrayList<PlaylistObject> playlists = dataManager.getSavedPlaylists();
		// With two saved playlists the dialog lists those two names and then the new-playlist
		// title, so choice 2 asks for a name.
		String[] names = playlistNames(getString(R.string.title_new_playlist));
		new AlertDialog.Builder(this).setTitle(R.string.title_add_playlist).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which < playlists.size()) {
					dataManager.addTrackToPlaylist(playlists.get(which), track);
					callback.onComplete();
				} else {
					askPlaylistName(track, callback);
				}
			}
		}).show();
	}

	/** The names of the saved playlists, then the extra choices. */
	protected String[] playlistNames(String... extras) {
		ArrayList<PlaylistObject> playlists = dataManager.getSavedPlaylists();
		// Example: three playlists and one extra give four names, indexes 0 to 2 from the
		// playlists and 3 from extras[0]; with no extras the names match the playlists one for
		// one.
		String[] names = new String[playlists.size() + extras.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = i < playlists.size() ? playlists.get(i).getName() : extras[i - playlists.size()];
		}
		return names;
	}

	private void askPlaylistName(final TrackObject track, final PlaylistCallback callback) {
		final EditText nameEdit = new EditText(this);
		new AlertDialog.Builder(this).setTitle(R.string.title_new_playlist).setView(nameEdit)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameEdit.getText().toString().trim();
						// A blank name adds nothing and skips the callback; the toast is the only
						// feedback.
						if (name.isEmpty()) {
							Toast.makeText(MusicPlayerActivity.this, R.string.info_empty_name, Toast.LENGTH_SHORT).show();
							return;
						}
						// A new object is never in the saved list, so addTrackToPlaylist appends
						// it as a playlist and saves it.
						dataManager.addTrackToPlaylist(new PlaylistObject(name, null, null), track);
						callback.onComplete();
					}
				}).show();
	}

	public void shareTrack(TrackObject track) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, getString(R.string.format_share, track.getTitle(), track.getAuthor(), track.getLink()));
		startActivity(Intent.createChooser(intent, getString(R.string.title_share)));
	}
}
