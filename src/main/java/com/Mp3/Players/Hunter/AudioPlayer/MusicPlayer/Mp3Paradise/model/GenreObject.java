/*
 * Holds a genre's name, as DataManager.loadGenres builds it from the genres string array, together
 * with a track list.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model;

import java.util.ArrayList;

public class GenreObject {
	private String name;
	private ArrayList<TrackObject> listTrackObjects;

	public GenreObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ArrayList<TrackObject> getListTrackObjects() {
		return listTrackObjects;
	}
}
