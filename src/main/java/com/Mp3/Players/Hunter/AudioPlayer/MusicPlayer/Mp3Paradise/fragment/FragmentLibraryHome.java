/*
 * Lists the user's library tracks in a vertical recycler, either the full filtered library or a
 * search result. loadTracks reads the library from the data manager on the network executor,
 * loading it first when the manager holds none, and filters it. searchTracks runs a query on the
 * database executor. Each request takes a new number from requestCount, and showTracks replaces
 * the list and adapter before updateEmptyView toggles the no-result text.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.MainActivity;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.R;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.abtractclass.fragment.DBFragment;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.view.CircularProgressBar;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.view.DividerItemDecoration;

import java.util.ArrayList;

import unnamed.ListFragmentCallbacks;
import unnamed.ThreadManager;
import unnamed.TrackAdapter;

public class FragmentLibraryHome extends DBFragment implements ListFragmentCallbacks {
	public static final String TAG = FragmentLibraryHome.class.getSimpleName();
	private MainActivity mainActivity;
	private TextView noResultText;
	private RecyclerView listRecycler;
	private CircularProgressBar progressBar;
	private TrackAdapter adapter;
	private ArrayList<TrackObject> tracks;
	/**
	 * Set by searchTracks, so the next loadData rebuilds the full library list even though the
	 * loaded flag is already set.
	 */
	private boolean needsReload;
	// Only the last started load or search shows its tracks.
	private int requestCount;
	private Handler handler = new Handler();

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list_datas, container, false);
	}

	@Override
	public void initViews() {
		mainActivity = (MainActivity) getActivity();
		noResultText = (TextView) rootView.findViewById(R.id.tv_no_result);
		noResultText.setTypeface(mainActivity.normalTypeface);
		
		listRecycler = (RecyclerView) rootView.findViewById(R.id.list_datas);
		initRecycler();
		progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar1);
		if (shouldLoadOnStart()) {
			loadData();
		}
	}

	private void initRecycler() {

		Drawable divider = mainActivity.getResources().getDrawable(R.drawable.alpha_vertical_divider);
		listRecycler.addItemDecoration(new DividerItemDecoration(mainActivity, LinearLayoutManager.VERTICAL, divider));
		listRecycler.setHasFixedSize(true);

		// use a linear layout manager
		LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		listRecycler.setLayoutManager(layoutManager);
	}

	@Override
	public void loadData() {
		super.loadData();
		// Example: after a search, the loaded flag is true but needsReload is true, so loadData
		// reloads and then clears needsReload. A null mainActivity means initViews has not run,
		// and nothing changes.
		if ((!isLoaded() || needsReload) && mainActivity != null) {
			setLoaded(true);
			needsReload = false;
			loadTracks();
		}
	}

	private void loadTracks() {
		noResultText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// Example: a load numbered 3 followed by a search numbered 4 makes the load's result fail
		// the check below, so only the search result is shown.
		final int request = ++requestCount;
		ThreadManager.getInstance().getNetworkExecutor().execute(new Runnable() {

			@Override
			public void run() {
				ArrayList<TrackObject> tmp = mainActivity.dataManager.getListLibraryTracks();
				if (tmp == null) {
					mainActivity.dataManager.loadLibraryTracks(mainActivity);
					tmp = mainActivity.dataManager.getListLibraryTracks();
				}
				final ArrayList<TrackObject> displayTracks = mainActivity.dataManager.filterLibraryTracks(mainActivity, tmp);
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The spinner is hidden when any load finishes, while only the newest
						// request replaces the list.
						progressBar.setVisibility(View.GONE);
						if (request == requestCount) {
							showTracks(displayTracks);
						}
					}
				});
			}
		});
	}

	public void searchTracks(final String query) {
		if (mainActivity == null || listRecycler == null) {
			return;
		}
		// A search result replaces the library list, so the library must be reloaded on the next
		// loadData.
		needsReload = true;
		final int request = ++requestCount;
		ThreadManager.getInstance().getDatabaseExecutor().execute(new Runnable() {

			@Override
			public void run() {
				final ArrayList<TrackObject> list = mainActivity.dataManager.searchLibraryTracks(query);
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (request == requestCount) {
							showTracks(list);
						}
					}
				});
			}
		});
	}

	/**
	 * The adapter is detached and the previous list cleared before the new list is stored. For a
	 * null or empty list no adapter is set, and updateEmptyView then shows the no-result text.
	 */
	private void showTracks(ArrayList<TrackObject> newList) {
		listRecycler.setAdapter(null);
		if (tracks != null) {
			tracks.clear();
			tracks = null;
		}
		this.tracks = newList;
		if (newList != null && newList.size() > 0) {
			adapter = new TrackAdapter(mainActivity, newList, mainActivity.titleTypeface, mainActivity.subtitleTypeface, mainActivity.displayImageOptions);
			listRecycler.setAdapter(adapter);

			adapter.setOnTrackClickListener(new TrackAdapter.OnTrackClickListener() {

				@Override
				public void onTrackClick(final TrackObject track) {
					mainActivity.preparePlayback();
					// Playback gets the data manager's full library list, not the filtered or
					// searched list shown here.
					mainActivity.playTrack(track, mainActivity.dataManager.getListLibraryTracks());
				}

				@Override
				public void onTrackMenuClick(View view, TrackObject track) {
					mainActivity.showTrackMenu(view, track);
				}
			});
		}
		updateEmptyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the empty-state text, since tracks may have changed while the fragment was
		// paused.
		updateEmptyView();
	}

	private void updateEmptyView() {
		if (noResultText != null) {
			boolean hasTracks = (tracks != null && tracks.size() > 0);
			noResultText.setVisibility(hasTracks ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops anything still queued on this fragment's handler.
		handler.removeCallbacksAndMessages(null);
		if (tracks != null) {
			tracks.clear();
			tracks = null;
		}
	}

	@Override
	public void reloadTracks() {
		loadTracks();
	}
}
