/*
 * Checked exception for download failures that carries only a message; the download error types
 * extend it.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.download.error;

/**
 * Exception when error occurs
 * 
 */
public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;
	private String mExtra;
	public DownloadException(String err_msg){
		super(err_msg);
		
	}
	
}
