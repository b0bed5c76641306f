/*
 * Shows the title, artist and cover of PlayerManager's current track and offers add-to-playlist
 * and share buttons. Each button reads the current track at click time and does nothing when there
 * is none. updateCurrentTrack rebinds the views. For the cover it uses the track's URI when the
 * image comes from the library; otherwise it uses the artwork URL, turns a local path into a file
 * URI, and falls back to the disc icon when a source is missing.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.MusicPlayerActivity;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.R;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.abtractclass.fragment.DBFragment;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.view.MaterialIconView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.ListFragmentCallbacks;
import unnamed.PlayerManager;
import unnamed.PlaylistCallback;
import unnamed.StringUtils;

public class FragmentPlayerListenMusic extends DBFragment implements ListFragmentCallbacks {
    public static final String TAG = FragmentPlayerListenMusic.class.getSimpleName();
    private MusicPlayerActivity activity;
    private ImageView artworkView;
    private DisplayImageOptions imageOptions;

    private RotateAnimation rotateAnimation;
    private TextView titleText;
    private TextView artistText;
    private MaterialIconView addPlaylistButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_listen_music, container, false);
    }

    @Override
    public void initViews() {
        activity = (MusicPlayerActivity) getActivity();
        artworkView = (ImageView) rootView.findViewById(R.id.img_track);
        titleText = (TextView) rootView.findViewById(R.id.tv_current_song);
        titleText.setTypeface(activity.titleTypeface);
        artistText = (TextView) rootView.findViewById(R.id.tv_current_singer);
        artistText.setTypeface(activity.normalTypeface);
        addPlaylistButton = (MaterialIconView) rootView.findViewById(R.id.img_add_playlist);
        addPlaylistButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackObject track = PlayerManager.getInstance().getCurrentTrack();
                if (track != null) {
                    activity.addToPlaylist(track, new PlaylistCallback() {

                        @Override
                        public void onComplete() {
                            // Once the track has been added to a playlist, the activity is
                            // notified through processAction.
                            activity.processAction(9);
                        }
                    });
                }
            }
        });
        
        MaterialIconView shareButton = (MaterialIconView) rootView.findViewById(R.id.img_share);
        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackObject track = PlayerManager.getInstance().getCurrentTrack();
                if (track != null) {
                    activity.shareTrack(track);
                }
            }
        });

        // The disc icon shows while a cover loads. Covers are cached in memory and on disk, and
        // EXIF orientation is applied.
        imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .showImageOnLoading(R.drawable.ic_disk)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
        // This must run after imageOptions is built, because updateCurrentTrack passes those
        // options to every cover load.
        updateCurrentTrack();
    }

    public void updateCurrentTrack() {
    	TrackObject track = PlayerManager.getInstance().getCurrentTrack();
        if (track != null) {
            titleText.setSelected(true);
            titleText.setText(String.format(getString(R.string.format_current_song), track.getTitle()));
            String author = track.getAuthor();
            // Unlike the discover list, this compares the whole author with "<unknown>", ignoring
            // case, rather than checking whether it contains it.
            if (!StringUtils.isEmpty(author) && !author.equalsIgnoreCase("<unknown>")) {
            	artistText.setText(String.format(getString(R.string.format_current_singer), track.getAuthor()));
            } else {
            	artistText.setText(String.format(getString(R.string.format_current_singer), activity.getString(R.string.title_unknown)));
            }
            // load cover
            if (!track.hasImageFromLibrary()) {
            	String coverUrl = track.getArtworkUrl();
            	if (!StringUtils.isEmpty(coverUrl)) {
            		if (coverUrl.startsWith("http")) {
            			ImageLoader.getInstance().displayImage(coverUrl, artworkView, imageOptions);
            		} else {
            			coverUrl = "file://" + coverUrl;
            			ImageLoader.getInstance().displayImage(coverUrl, artworkView, imageOptions);
            		}
            	} else {
            		artworkView.setImageResource(R.drawable.ic_disk);
            	}
            } else {
            	// Library images are loaded from the track's URI string. The disc icon is used
            	// when the track has no URI.
            	Uri uri = track.getURI();
            	if (uri != null) {
            		String coverUrl = uri.toString();
        			ImageLoader.getInstance().displayImage(coverUrl, artworkView, imageOptions);
            	} else {
            		artworkView.setImageResource(R.drawable.ic_disk);
            	}
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the image options and cancels the rotation animation if one is held.
        imageOptions = null;
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }
}
