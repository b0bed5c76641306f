/*
 * Holds the two lists of one Discover fetch, which are set and read as whole lists.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model;

import java.util.ArrayList;

/**
 * What Discover fetched at once: tracks and playlists.
 */
public class TotalDataObject {
	private ArrayList<TrackObject> listTrackObjects;
	private ArrayList<PlaylistObject> playlistObjects;

	public ArrayList<TrackObject> getListTrackObjects() {
		return listTrackObjects;
	}

	public void setListTrackObjects(ArrayList<TrackObject> listTrackObjects) {
		this.listTrackObjects = listTrackObjects;
	}

	public ArrayList<PlaylistObject> getPlaylistObjects() {
		return playlistObjects;
	}

	public void setPlaylistObjects(ArrayList<PlaylistObject> playlistObjects) {
		this.playlistObjects = playlistObjects;
	}

	/**
	 * Empties the lists themselves before dropping them, so any other holder of the same list
	 * objects also sees them empty; a second call does nothing.
	 */
	public void onDestroy() {
		if (listTrackObjects != null) {
			listTrackObjects.clear();
			listTrackObjects = null;
		}
		if (playlistObjects != null) {
			playlistObjects.clear();
			playlistObjects = null;
		}
	}
}
