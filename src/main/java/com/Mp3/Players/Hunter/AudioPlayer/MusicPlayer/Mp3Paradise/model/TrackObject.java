/*
 * Value object for a track, fixed at construction, with a JSON form that DataManager uses to save
 * it inside playlists.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A track of the catalogue or of the device's library. The link is the stream URL of a catalogue
 * track, or the file path of a library track; both play and share through it.
 */
public class TrackObject {
	private long id;
	private String title;
	private String author;
	private String artworkUrl;
	private String link;
	private Uri uri;
	private boolean isNativeAds;

	public TrackObject(long id, String title, String author, String artworkUrl, String link, Uri uri) {
		this.id = id;
		this.title = title;
		this.author = author;
		this.artworkUrl = artworkUrl;
		this.link = link;
		this.uri = uri;
	}

	public static TrackObject fromJson(JSONObject json) {
		// A missing id reads as 0 and a missing title or author as an empty string, while a
		// missing artwork, link or uri stays null.
		String uri = json.optString("uri", null);
		return new TrackObject(json.optLong("id"), json.optString("title"), json.optString("author"),
				json.optString("artwork", null), json.optString("link", null), uri == null ? null : Uri.parse(uri));
	}

	public JSONObject toJson() throws JSONException {
		// org.json drops a key whose value is null, so a null artwork, link or uri is simply
		// absent and fromJson reads it back as null.
		return new JSONObject().put("id", id).put("title", title).put("author", author).put("artwork", artworkUrl)
				.put("link", link).put("uri", uri == null ? null : uri.toString());
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getArtworkUrl() {
		return artworkUrl;
	}

	public String getLink() {
		return link;
	}

	public boolean isNativeAds() {
		return isNativeAds;
	}

	/**
	 * Library tracks take their cover from the album art URI.
	 */
	public boolean hasImageFromLibrary() {
		return uri != null;
	}

	public Uri getURI() {
		return uri;
	}
}
