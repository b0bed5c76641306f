/*
 * Shows a list of tracks chosen by an integer "type" argument: the current playlist (12 or 13),
 * the current genre (16) or the top tracks (15). onExtractData reads the type, and initViews wires
 * the views, sets up the RecyclerView and starts a load. Loading runs getTracksForType and
 * dataManager.prepareTracks on a shared executor, then switches to the UI thread to hide the
 * progress bar and bind the results. The progress bar's visibility doubles as the loading flag,
 * and a refresh simply repeats the load.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.MainActivity;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.R;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.abtractclass.fragment.DBFragment;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.GenreObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.PlaylistObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.view.CircularProgressBar;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.view.DividerItemDecoration;

import java.util.ArrayList;

import unnamed.ListFragmentCallbacks;
import unnamed.Logger;
import unnamed.MusicApi;
import unnamed.StringUtils;
import unnamed.ThreadManager;
import unnamed.TrackAdapter;

public class FragmentDetailTracks extends DBFragment implements ListFragmentCallbacks {
	public static final String TAG= FragmentDetailTracks.class.getSimpleName();
	private MainActivity activity;
	private RecyclerView recyclerView;
	private TextView noResultText;
	/**
	 * ArrayList Track
	 */
	private ArrayList<TrackObject> tracks;
	private TrackAdapter adapter;
	private CircularProgressBar progressBar;
	/**
	 * Stays 0 when there are no arguments and becomes -1 when the key is absent. Neither value
	 * matches a branch in getTracksForType, so the load yields null and the no-result text
	 * appears.
	 */
	private int type;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list_datas, container, false);
	}

	@Override
	public void initViews() {
		activity= (MainActivity) getActivity();
		noResultText= (TextView) rootView.findViewById(R.id.tv_no_result);
		// The activity is cast without a check, so the host must be MainActivity.
		noResultText.setTypeface(activity.normalTypeface);
		progressBar=(CircularProgressBar) rootView.findViewById(R.id.progressBar1);
		recyclerView= (RecyclerView) rootView.findViewById(R.id.list_datas);
		setupRecyclerView();
		// Runs last because startLoadData returns early until activity and recyclerView are set.
		startLoadData();
	}

	private void setupRecyclerView() {
		Drawable drawable = activity.getResources().getDrawable(R.drawable.alpha_vertical_divider);
		recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, drawable));
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager= new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
	}

	@Override
	public void startLoadData() {
		// Skips loading until initViews has run. progressBar is assumed set whenever recyclerView
		// is.
		if(activity==null||recyclerView==null)
			return;
		progressBar.setVisibility(View.VISIBLE);

		// getTracksForType can call MusicApi, so it runs on the worker; views are touched only in
		// the runnable posted back to the UI thread.
		ThreadManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<TrackObject> tracks = activity.dataManager.prepareTracks(activity, getTracksForType());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						showTracks(tracks);
					}
				});
			}
		});
	}

	// Picks the track source from the "type" argument
	private ArrayList<TrackObject> getTracksForType(){
		ArrayList<TrackObject> result = null;
		// Type 12 returns the current playlist's stored tracks with no fetch, or null when there
		// is no playlist or it holds none.
		if (type== 12){
			PlaylistObject playlist = activity.dataManager.getCurrentPlaylist();
			if (playlist!=null) {
				return playlist.getListTrackObjects();
			}
		}else if (type==16){
			GenreObject genre = activity.dataManager.getCurrentGenre();
			if (genre==null)
				return result;
			// Type 16 uses the genre's stored tracks, otherwise it fetches by the encoded genre
			// name with arguments 0 and 50. The fetched list is never stored on the genre, so each
			// load fetches it again.
			result = genre.getListTrackObjects();
			if (result==null)
				return MusicApi.getTracksByGenre(StringUtils.encodeQuery(genre.getName()),0,50);

		}else if (type==13){
			PlaylistObject playlist = activity.dataManager.getCurrentPlaylist();
			if (playlist==null)
				return result;
			result = playlist.getListTrackObjects();
			if (result==null){
				// Type 13 falls back to a search that joins the encoded playlist name and artist
				// with a plus sign, with arguments 0 and 25. The result is cached on the playlist
				// only when non-empty, so an empty result is searched again on the next load.
				result= MusicApi.searchTracks(
						StringUtils.encodeQuery(playlist.getName())+"+"+StringUtils.encodeQuery(playlist.getArtist()),0,25);
				Logger.debug(TAG, "=========>size playlist="+(result!=null?result.size():0));
				if (result!=null&&result.size()>0){
					playlist.setListTrackObjects(result);
				}
			}

		}else if (type==15){
			// Type 15 takes the top tracks straight from dataManager.
			return activity.dataManager.getListTopTracks();
		}
		return result;
	}

	private void showTracks(final ArrayList<TrackObject> tracks){
		// With a null or empty result the adapter stays detached, so the list shows no rows.
		recyclerView.setAdapter(null);
		if (this.tracks!=null) {
			this.tracks.clear();
			this.tracks=null;
		}
		this.tracks=tracks;
		// No adapter is built for a null or empty result, and the adapter field keeps whatever it
		// held before.
		if(tracks!=null&&tracks.size()>0){
			adapter=new TrackAdapter(activity, tracks, activity.titleTypeface,
					activity.subtitleTypeface, activity.displayImageOptions);
			recyclerView.setAdapter(adapter);
			adapter.setOnTrackClickListener(new TrackAdapter.OnTrackClickListener() {
				@Override
				public void onTrackClick(TrackObject track) {
					// The whole displayed list is passed along with the tapped track.
					activity.playTrack(track, tracks);
				}

				@Override
				public void onTrackMenuClick(View view, TrackObject track) {
					// Type 12 gets the playlist popup, tied to the current playlist. Every other
					// type, including 13, gets the general track menu.
					if (type!=12)
						activity.showTrackMenu(view, track);
					else
						activity.showPlaylistPopupMenu(view,track, activity.dataManager.getCurrentPlaylist());
				}


			});
		}
		updateNoResultVisibility();
	}

	private void updateNoResultVisibility(){
		if (noResultText==null)
			return;
		boolean hasData=tracks!=null&&tracks.size()>0;
		noResultText.setVisibility(hasData? View.GONE: View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the list so it holds no tracks after the fragment is destroyed.
		if (tracks!=null) {
			tracks.clear();
			tracks = null;
		}
	}
	
	@Override
	public void onRefreshData() {
		startLoadData();
	}

	@Override
	public void notifyData() {
		super.notifyData();
		// Only redraws the current adapter's rows; unlike onRefreshData it does not reload.
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onExtractData() {
		super.onExtractData();
		Bundle b= getArguments();
		if(b!=null){
			type=b.getInt("type",-1);
		}
	}

	@Override
	public boolean isLoading() {
		// True only between startLoadData showing the bar and the UI-thread callback hiding it.
		return progressBar!=null&&progressBar.getVisibility() == View.VISIBLE;
	}
}
