/*
 * Downloads a track's link over HTTP on the calling thread into the app's external music folder,
 * and returns a new library track that points at the file. An existing file stops the download
 * before any connection is made. Too little free space stops it before any byte is written.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.R;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.download.error.DownloadException;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.download.error.FileAlreadyExistException;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.download.error.NoMemoryException;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a track's stream into the app's music folder under the track's title. A part file is
 * written first, so a failed download leaves nothing behind.
 */
public class TrackDownloader {

	/** Blocks until the file is written; returns the downloaded track, whose link is the file. */
	public static TrackObject download(Context context, TrackObject track) throws IOException, DownloadException {
		File folder = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
		// Characters not allowed in file names become underscores, so the title AC/DC: Live gives
		// AC_DC_ Live.mp3.
		File file = new File(folder, track.getTitle().replaceAll("[/\\\\:*?\"<>|]", "_") + ".mp3");
		if (file.exists()) {
			throw new FileAlreadyExistException(context.getString(R.string.info_file_exists));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(track.getLink()).openConnection();
		File part = new File(folder, file.getName() + ".part");
		try (InputStream in = connection.getInputStream()) {
			// When the server sends no length, getContentLengthLong returns -1, so this check
			// passes and the download goes ahead.
			if (new StatFs(folder.getPath()).getAvailableBytes() < connection.getContentLengthLong()) {
				throw new NoMemoryException(context.getString(R.string.info_no_memory));
			}
			try (OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			}
			// The file appears under its final name only after the whole stream has been written.
			if (!part.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			// After a successful rename there is no part file left, so this does nothing; after
			// any failure it removes the partial data.
			part.delete();
			connection.disconnect();
		}
		// Id, title, author and artwork are kept, the link becomes the file path, and the album
		// art URI stays null.
		return new TrackObject(track.getId(), track.getTitle(), track.getAuthor(), track.getArtworkUrl(), file.getPath(), null);
	}
}
