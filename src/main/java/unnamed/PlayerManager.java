/*
 * One shared instance pairs a copied queue and an index with at most one MediaPlayer. play builds
 * a player for the current track and prepares it asynchronously; onPrepared starts it.
 * onCompletion calls move, which releases that player and plays the next track, so the queue loops
 * until released. To switch tracks, call release before play, because play on an existing player
 * only resumes it. onTrackChanged runs each time a new player is set up.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;

import java.util.ArrayList;
import java.util.Random;

/**
 * The queue and the MediaPlayer that MusicService runs. A track plays from its link, a stream URL
 * or a file path; when it ends the next one plays.
 */
public class PlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private static final String TAG = PlayerManager.class.getSimpleName();
	private static PlayerManager instance;
	private final ArrayList<TrackObject> trackList = new ArrayList<>();
	private final Random random = new Random();
	/**
	 * -1 means no current track; getCurrentTrack gives null for any index outside the queue.
	 */
	private int index = -1;
	private MediaPlayer player;
	/**
	 * True once asynchronous preparation ends; start and isPlaying check it, because the player
	 * cannot start before then.
	 */
	private boolean prepared;
	/**
	 * The application context saved by play, for onCompletion, which receives no context of its
	 * own.
	 */
	private Context context;
	private Runnable onTrackChanged;

	public static synchronized PlayerManager getInstance() {
		if (instance == null) {
			instance = new PlayerManager();
		}
		return instance;
	}

	public TrackObject getCurrentTrack() {
		return index >= 0 && index < trackList.size() ? trackList.get(index) : null;
	}

	public ArrayList<TrackObject> getTrackList() {
		return trackList;
	}

	/** Makes a copy of the list the queue, the track its current one; after release(), play() starts it. */
	public void setTrackList(ArrayList<TrackObject> list, TrackObject track) {
		trackList.clear();
		trackList.addAll(list);
		// indexOf uses equals. A track that is not in the list leaves the index at -1, and play
		// then does nothing.
		index = trackList.indexOf(track);
	}

	public void setOnTrackChanged(Runnable onTrackChanged) {
		this.onTrackChanged = onTrackChanged;
	}

	/** Resumes the paused track, or starts the current one. */
	public void play(Context context) {
		this.context = context.getApplicationContext();
		if (player != null) {
			if (prepared) {
				player.start();
			}
			// A player already exists. If it is prepared it resumes; if it is still preparing,
			// onPrepared will start it.
			return;
		}
		TrackObject track = getCurrentTrack();
		if (track == null) {
			return;
		}
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(track.getLink());
			player.prepareAsync();
		} catch (Exception e) {
			Logger.debug(TAG, "cannot play " + track.getLink() + ": " + e);
			// A source that fails frees the player at once, yet onTrackChanged below still runs.
			release();
		}
		if (onTrackChanged != null) {
			onTrackChanged.run();
		}
	}

	/** Plays the track step places on, wrapping around the queue, or a random one while shuffle is on. */
	public void move(Context context, int step) {
		int size = trackList.size();
		if (size > 0) {
			// The double modulo keeps negative steps in range: index 0, step -1, size 5 gives (-1
			// % 5 + 5) % 5 = 4. Shuffle may pick the current track again.
			index = PlaybackState.isShuffle(context) ? random.nextInt(size) : ((index + step) % size + size) % size;
			// Needed because play only resumes an existing player and would not load the new
			// index.
			release();
			play(context);
		}
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
		}
	}

	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	/** A track is loaded, playing or paused. */
	public boolean isActive() {
		return player != null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		move(context, 1);
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
			prepared = false;
		}
	}
}
