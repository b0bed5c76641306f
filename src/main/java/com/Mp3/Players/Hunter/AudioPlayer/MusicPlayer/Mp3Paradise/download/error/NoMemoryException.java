/*
 * Subtype of DownloadException that only passes its message to the parent.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.download.error;

/**
 * No memory exception
 * 
 */
public class NoMemoryException extends DownloadException {
	private static final long serialVersionUID = 1L;

	public NoMemoryException(String err_msg) {
		super(err_msg);
	}
}
