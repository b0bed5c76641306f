/*
 * Plain holder for a playlist; its track list starts null and DataManager.addTrackToPlaylist
 * creates it on the first add.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model;

import java.util.ArrayList;

/**
 * A playlist of the catalogue (name, artist, artwork) or one the user saved (name and tracks).
 */
public class PlaylistObject {
	private String name;
	private String artist;
	private String artwork;
	/**
	 * Null until set; playlists read back from preferences always get a list, which may be empty.
	 */
	private ArrayList<TrackObject> listTrackObjects;

	public PlaylistObject(String name, String artist, String artwork) {
		this.name = name;
		this.artist = artist;
		this.artwork = artwork;
	}

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public String getArtwork() {
		return artwork;
	}

	public ArrayList<TrackObject> getListTrackObjects() {
		return listTrackObjects;
	}

	public void setListTrackObjects(ArrayList<TrackObject> listTrackObjects) {
		this.listTrackObjects = listTrackObjects;
	}
}
