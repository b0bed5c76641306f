/*
 * Builds request paths on one shared base URL, fetches each with a blocking HTTP GET and parses
 * the whole body as a JSON array of tracks or playlists. setBaseUrl must run before any request.
 * Every public method goes through get, which turns any failure into null, so callers can tell a
 * failed request from an empty list. Each call blocks its thread for up to the connect and read
 * timeouts.
 */
package unnamed;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.PlaylistObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The catalogue's HTTP API. Queries come encoded; a failed request gives null.
 */
public class MusicApi {
	private static final String TAG = MusicApi.class.getSimpleName();
	/**
	 * Shared by all callers. While it is still null, the URL text starts with the word null, so
	 * get fails and returns null.
	 */
	private static String baseUrl;

	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	/** Tracks of a genre; "all-music" is every genre. */
	public static ArrayList<TrackObject> getTracks(String genre, int offset, int limit) {
		return getTracksByGenre(genre, offset, limit);
	}

	public static ArrayList<TrackObject> getTracksByGenre(String genre, int offset, int limit) {
		// Example: genre rock, offset 20, limit 10 gives /tracks?genre=rock&offset=20&limit=10;
		// the values are appended as given.
		return parseTracks(get("/tracks?genre=" + genre + "&offset=" + offset + "&limit=" + limit));
	}

	/** Tracks whose text holds every word of the query. */
	public static ArrayList<TrackObject> searchTracks(String query, int offset, int limit) {
		return parseTracks(get("/tracks?q=" + query + "&offset=" + offset + "&limit=" + limit));
	}

	public static ArrayList<PlaylistObject> getPlaylists(int limit) {
		JSONArray array = get("/playlists?limit=" + limit);
		if (array == null) {
			return null;
		}
		ArrayList<PlaylistObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			// A missing name or artist comes back as an empty string, while a missing artwork
			// stays null because of the explicit null fallback.
			list.add(new PlaylistObject(json.optString("name"), json.optString("artist"), json.optString("artwork", null)));
		}
		return list;
	}

	private static ArrayList<TrackObject> parseTracks(JSONArray array) {
		if (array == null) {
			return null;
		}
		ArrayList<TrackObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			// Each element goes to TrackObject.fromJson as it is, and the list keeps the order of
			// the response.
			list.add(TrackObject.fromJson(array.optJSONObject(i)));
		}
		return list;
	}

	private static JSONArray get(String path) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			try (InputStream in = connection.getInputStream()) {
				// The \\A delimiter makes the Scanner return the whole stream as one token. An
				// empty body makes next throw, which ends up as null.
				return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			} finally {
				// Runs after the stream is closed, whether or not parsing succeeded.
				connection.disconnect();
			}
		} catch (Exception e) {
			// HTTP error statuses thrown by getInputStream, timeouts, bad URLs and JSON that is
			// not an array all end here, logged with the path.
			Logger.debug(TAG, "request " + path + " failed: " + e);
			return null;
		}
	}
}
