/*
 * Holds the app's shared data for one activity: genres from resources, the device library from the
 * media store, favourites and saved playlists in private preferences, and the ids of tracks being
 * downloaded. Library methods are synchronized because the download thread adds tracks while the
 * UI filters and searches them. Saved playlists are read lazily into one cached list, changed in
 * place, and written back whole by savePlaylists after each change. MainActivity sets the current
 * playlist and genre before it opens a list.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.R;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.GenreObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.PlaylistObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's data: genres, the top list, the device's library, favourites and saved playlists
 * (kept in preferences), and the tracks that download. Lists handed out are new ones, which the
 * fragments may clear.
 */
public class DataManager {
	private static final String TAG = DataManager.class.getSimpleName();
	private static final String FAVORITES = "favorites";
	private static final String PLAYLISTS = "playlists";
	/**
	 * Base of the per-album art URIs; loadLibraryTracks appends each track's album id, so album 42
	 * gives this URI followed by /42.
	 */
	private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
	private final SharedPreferences prefs;
	/**
	 * Concurrent because downloads are flagged on and off from the network thread while the UI
	 * thread reads them.
	 */
	private final Set<Long> downloading = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
	private ArrayList<GenreObject> listGenres;
	private ArrayList<TrackObject> listTopTracks;
	private ArrayList<TrackObject> listLibraryTracks;
	private ArrayList<PlaylistObject> savedPlaylists;
	private PlaylistObject currentPlaylist;
	private GenreObject currentGenre;

	public DataManager(Context context) {
		prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	public ArrayList<GenreObject> getListGenres() {
		return listGenres;
	}

	public void loadGenres(Context context) {
		ArrayList<GenreObject> list = new ArrayList<>();
		for (String name : context.getResources().getStringArray(R.array.genres)) {
			list.add(new GenreObject(name));
		}
		listGenres = list;
	}

	public ArrayList<TrackObject> getListTopTracks() {
		return listTopTracks;
	}

	public void setListTopTracks(ArrayList<TrackObject> list) {
		// Stored as a copy, so later changes to the caller's list do not reach it.
		listTopTracks = new ArrayList<>(list);
	}

	public PlaylistObject getCurrentPlaylist() {
		return currentPlaylist;
	}

	public void setCurrentPlaylist(PlaylistObject playlist) {
		currentPlaylist = playlist;
	}

	public GenreObject getCurrentGenre() {
		return currentGenre;
	}

	public void setCurrentGenre(GenreObject genre) {
		currentGenre = genre;
	}

	/** A new list of the tracks that can play, for a list fragment. */
	public ArrayList<TrackObject> prepareTracks(Context context, ArrayList<TrackObject> list) {
		return filterLibraryTracks(context, list);
	}

	/** A new list of the tracks whose link is a stream URL or a file that still exists. */
	public synchronized ArrayList<TrackObject> filterLibraryTracks(Context context, ArrayList<TrackObject> list) {
		if (list == null) {
			return null;
		}
		ArrayList<TrackObject> result = new ArrayList<>();
		for (TrackObject track : list) {
			String link = track.getLink();
			// The http prefix also covers https; a track with a null link, or a library track
			// whose file is gone, is dropped.
			if (link != null && (link.startsWith("http") || new File(link).exists())) {
				result.add(track);
			}
		}
		return result;
	}

	public ArrayList<TrackObject> getListLibraryTracks() {
		return listLibraryTracks;
	}

	/** Reads the device's music from the media store. */
	public synchronized void loadLibraryTracks(Context context) {
		ArrayList<TrackObject> list = new ArrayList<>();
		String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Columns are read by their place in the columns array: the file path becomes the
				// link and the album id becomes the art URI.
				list.add(new TrackObject(cursor.getLong(0), cursor.getString(1), cursor.getString(2), null,
						cursor.getString(3), ContentUris.withAppendedId(ALBUM_ART, cursor.getLong(4))));
			}
			cursor.close();
		}
		listLibraryTracks = list;
	}

	/** Adds a downloaded track to the library. */
	public synchronized void addLibraryTrack(Context context, TrackObject track) {
		if (listLibraryTracks == null) {
			// Reads the library first if it was never loaded, so the new track joins the full list
			// instead of starting a list of one.
			loadLibraryTracks(context);
		}
		listLibraryTracks.add(track);
	}

	/** A new list of the library tracks whose title or artist holds the query, in any case. */
	public synchronized ArrayList<TrackObject> searchLibraryTracks(String query) {
		ArrayList<TrackObject> result = new ArrayList<>();
		String key = query.toLowerCase(Locale.US);
		if (listLibraryTracks != null) {
			for (TrackObject track : listLibraryTracks) {
				// The newline keeps a match from spanning title and author: title Hello with
				// author Adele does not match loa, though helloadele would.
				if ((track.getTitle() + "\n" + track.getAuthor()).toLowerCase(Locale.US).contains(key)) {
					result.add(track);
				}
			}
		}
		return result;
	}

	public boolean isFavoriteTrack(TrackObject track) {
		// Favourites are stored as the decimal strings of track ids, so tracks that share an id
		// share one mark.
		return prefs.getStringSet(FAVORITES, Collections.<String>emptySet()).contains(String.valueOf(track.getId()));
	}

	public void setFavoriteTrack(TrackObject track, boolean favorite) {
		// A copy is edited because the set returned by getStringSet must not be changed.
		Set<String> ids = new HashSet<>(prefs.getStringSet(FAVORITES, Collections.<String>emptySet()));
		if (favorite) {
			ids.add(String.valueOf(track.getId()));
		} else {
			ids.remove(String.valueOf(track.getId()));
		}
		prefs.edit().putStringSet(FAVORITES, ids).apply();
	}

	public boolean isDownloading(long id) {
		return downloading.contains(id);
	}

	public void setDownloading(long id, boolean flag) {
		if (flag) {
			downloading.add(id);
		} else {
			downloading.remove(id);
		}
	}

	/** The playlists the user saved, read from preferences once. */
	public ArrayList<PlaylistObject> getSavedPlaylists() {
		if (savedPlaylists == null) {
			savedPlaylists = new ArrayList<>();
			// A parse error stops the reading but keeps the playlists already read, and the cached
			// list is not read again.
			try {
				JSONArray array = new JSONArray(prefs.getString(PLAYLISTS, "[]"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					JSONArray tracks = json.getJSONArray("tracks");
					ArrayList<TrackObject> list = new ArrayList<>();
					for (int j = 0; j < tracks.length(); j++) {
						list.add(TrackObject.fromJson(tracks.getJSONObject(j)));
					}
					PlaylistObject playlist = new PlaylistObject(json.getString("name"), null, null);
					playlist.setListTrackObjects(list);
					savedPlaylists.add(playlist);
				}
			} catch (JSONException e) {
				Logger.debug(TAG, "bad saved playlists: " + e);
			}
		}
		return savedPlaylists;
	}

	/** Adds the track to the playlist once, and saves the playlist with the others. */
	public void addTrackToPlaylist(PlaylistObject playlist, TrackObject track) {
		// A playlist created from its name alone has no list yet.
		if (playlist.getListTrackObjects() == null) {
			playlist.setListTrackObjects(new ArrayList<TrackObject>());
		}
		// Duplicates are judged by track id.
		if (indexOf(playlist, track) < 0) {
			playlist.getListTrackObjects().add(track);
		}
		// contains compares by identity, since PlaylistObject keeps Object's equals, so a new
		// object is appended even when its name matches a saved playlist.
		if (!getSavedPlaylists().contains(playlist)) {
			savedPlaylists.add(playlist);
		}
		savePlaylists();
	}

	public void removeTrackFromPlaylist(PlaylistObject playlist, TrackObject track) {
		int index = indexOf(playlist, track);
		// When the track is not in the playlist, nothing is saved.
		if (index >= 0) {
			playlist.getListTrackObjects().remove(index);
			savePlaylists();
		}
	}

	private static int indexOf(PlaylistObject playlist, TrackObject track) {
		ArrayList<TrackObject> tracks = playlist.getListTrackObjects();
		for (int i = 0; i < tracks.size(); i++) {
			// Tracks match by id alone, whatever their titles or links.
			if (tracks.get(i).getId() == track.getId()) {
				return i;
			}
		}
		return -1;
	}

	private void savePlaylists() {
		JSONArray array = new JSONArray();
		try {
			for (PlaylistObject playlist : getSavedPlaylists()) {
				JSONArray tracks = new JSONArray();
				for (TrackObject track : playlist.getListTrackObjects()) {
					tracks.put(track.toJson());
				}
				array.put(new JSONObject().put("name", playlist.getName()).put("tracks", tracks));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// The whole list replaces the stored JSON each time, and apply writes it in the
		// background.
		prefs.edit().putString(PLAYLISTS, array.toString()).apply();
	}
}
