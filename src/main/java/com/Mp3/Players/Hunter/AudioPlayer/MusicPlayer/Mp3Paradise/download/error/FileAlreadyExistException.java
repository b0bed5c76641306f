package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.download.error;

/**
 * Thrown when the same file already exists
 * 
 */
public class FileAlreadyExistException extends DownloadException {
	private static final long serialVersionUID = 1L;

	/**
	 * Lets callers handle an already-existing file separately from other download errors.
	 */
	public FileAlreadyExistException(String err_msg) {
		super(err_msg);
	}
}
