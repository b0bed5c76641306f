/*
 * Base of the app's fragments that fixes their setup order. onCreate calls onExtractData.
 * onCreateView stores the view from createView in rootView before initViews, so initViews can use
 * it. All loading goes through loadData: startLoadData and onVisibleChanged skip it once the
 * loaded flag is set, while onRefreshData and reloadTracks always call it.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.abtractclass.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.R;

/**
 * Base of the app's fragments: the view is made by createView and bound by initViews. A fragment
 * that is shown when its view is made loads at once; a hidden tab loads when first shown.
 */
public abstract class DBFragment extends Fragment {
	public View rootView;
	/**
	 * Changed only through setLoaded; nothing in this class sets it, so startLoadData keeps
	 * loading until a subclass marks itself loaded.
	 */
	private boolean loaded;

	public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void initViews();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onExtractData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createView(inflater, container, savedInstanceState);
		initViews();
		return rootView;
	}

	public boolean shouldLoadOnStart() {
		return !isHidden();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/** Hook: the tabs fetch their data here. */
	public void loadData() {
	}

	/** Loads the data unless it is loaded already; lists that load on their own override it. */
	public void startLoadData() {
		if (!isLoaded()) {
			loadData();
		}
	}

	public void onVisibleChanged(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			startLoadData();
		}
	}

	public void onRefreshData() {
		loadData();
	}

	/** Rebinds the rows of the fragment's list, as favourites and downloads change. */
	public void notifyData() {
		// Before the view exists, or in a layout with no list_datas, nothing is rebound.
		RecyclerView list = rootView == null ? null : (RecyclerView) rootView.findViewById(R.id.list_datas);
		if (list != null && list.getAdapter() != null) {
			list.getAdapter().notifyDataSetChanged();
		}
	}

	/** Hook: reads the fragment's arguments, from onCreate. */
	public void onExtractData() {
	}

	public void reloadTracks() {
		onRefreshData();
	}

	/** Loading shows the fragment's spinner. */
	public boolean isLoading() {
		// False before the view exists or when the layout has no progressBar1.
		View progress = rootView == null ? null : rootView.findViewById(R.id.progressBar1);
		return progress != null && progress.getVisibility() == View.VISIBLE;
	}
}
