/*
 * Builds the discover screen from tracks, genres and playlists fetched off the UI thread.
 * fetchData checks the network, shows the spinner and runs the requests on the network executor,
 * loading genres into the data manager only when it holds none. It then posts the result back to
 * the UI thread, where showData rebuilds three sections: up to six track rows, one row per genre
 * and a horizontal playlist list. The destroyed flag keeps that posted callback from touching
 * views after onDestroy. The data field holds the shown result so track rows can play from its
 * full list.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.MainActivity;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.R;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.abtractclass.fragment.DBFragment;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.GenreObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.PlaylistObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TotalDataObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.view.CircularProgressBar;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.view.DividerItemDecoration;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.view.MaterialIconView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.ListFragmentCallbacks;
import unnamed.MusicApi;
import unnamed.NetworkUtils;
import unnamed.PlaylistAdapter;
import unnamed.StringUtils;
import unnamed.ThreadManager;

public class FragmentDiscover extends DBFragment implements OnClickListener, ListFragmentCallbacks {
	public static final String TAG = FragmentDiscover.class.getSimpleName();
	private MainActivity mainActivity;
	private RelativeLayout headerTopListLayout;
	private LinearLayout topListLayout;
	private LinearLayout categoriesLayout;
	private RecyclerView playlistRecycler;
	private TextView playlistTitle;
	private LinearLayoutManager layoutManager;
	private PlaylistAdapter playlistAdapter;
	private CircularProgressBar progressBar;

	private TextView categoriesTitle;

	private TextView recommendedTitle;

	/**
	 * Width in pixels handed to PlaylistAdapter for each playlist item; set once in initViews so
	 * that about two and a half items fit across the row.
	 */
	private int itemWidth;

	/**
	 * Set only in onDestroy and read by the UI-thread callback in fetchData, which skips showing a
	 * result that arrives after the fragment is destroyed.
	 */
	private boolean destroyed;

	/**
	 * The result currently on screen. Only showData assigns it, and only when the result has
	 * tracks, so onVisibleChanged keeps refetching until a fetch returns tracks.
	 */
	private TotalDataObject data;

	private LinearLayout contentLayout;

	private LinearLayout resultLayout;
	private TextView noResultText;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_explore_home, container, false);
	}

	@Override
	public void initViews() {
		mainActivity = (MainActivity) getActivity();

		recommendedTitle = (TextView)rootView.findViewById(R.id.tv_recommended_songs);
		recommendedTitle.setTypeface(mainActivity.titleTypeface);
		playlistTitle = (TextView)rootView.findViewById(R.id.tv_playlist);
		playlistTitle.setTypeface(mainActivity.titleTypeface);
		categoriesTitle = (TextView)rootView.findViewById(R.id.tv_categories);
		categoriesTitle.setTypeface(mainActivity.titleTypeface);

		Button refreshButton = (Button)rootView.findViewById(R.id.btn_refresh);
		refreshButton.setTypeface(mainActivity.normalTypeface);
		refreshButton.setOnClickListener(this);

		noResultText = (TextView)rootView.findViewById(R.id.tv_no_result);
		noResultText.setTypeface(mainActivity.normalTypeface);

		resultLayout = (LinearLayout) rootView.findViewById(R.id.layout_result);
		
		headerTopListLayout = (RelativeLayout)rootView.findViewById(R.id.layout_header_toplist);
		headerTopListLayout.setOnClickListener(this);

		contentLayout = (LinearLayout)rootView.findViewById(R.id.layout_content);

		playlistRecycler = (RecyclerView)rootView.findViewById(R.id.recycler_playlist);
		progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar1);

		// Each horizontal playlist item gets the alpha divider drawn between it and its neighbour.
		Drawable divider = mainActivity.getResources().getDrawable(R.drawable.alpha_divider);
		playlistRecycler.addItemDecoration(new DividerItemDecoration(mainActivity, LinearLayoutManager.HORIZONTAL, divider));
		playlistRecycler.setHasFixedSize(true);

		// use a linear layout manager
		layoutManager = new LinearLayoutManager(mainActivity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		playlistRecycler.setLayoutManager(layoutManager);

		topListLayout = (LinearLayout)rootView.findViewById(R.id.layout_top_list);
		categoriesLayout = (LinearLayout)rootView.findViewById(R.id.layout_categories);

		// Init item width
		int horizontalMargin = mainActivity.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
		int smallMargin = mainActivity.getResources().getDimensionPixelOffset(R.dimen.small_margin);
		// Example: a 1080 px screen with 8 px small margins and 16 px horizontal margins gives
		// 1080 - 16 - 32 = 1032, and 1032 / 2.5 = 412.8, which the cast truncates to 412.
		float width = mainActivity.getScreenWidth() - 2 * smallMargin - 2 * horizontalMargin;
		itemWidth = (int)(width / 2.5f);

		// When this is false, the first fetch waits for a later loadData call or for
		// onVisibleChanged.
		if (shouldLoadOnStart()) {
			loadData();
		}
	}

	@Override
	public void loadData() {
		// Loads only once per loaded flag. A null mainActivity means initViews has not run yet,
		// and because the flag stays unset in that case, a later call can still load.
		if (isLoaded()) {
			return;
		}
		if (mainActivity == null) {
			return;
		}
		// The flag is set before the fetch starts, so a second loadData call made while the fetch
		// is running returns early.
		setLoaded(true);
		fetchData(true);
	}

	@Override
	public void onVisibleChanged(boolean isVisibleToUser) {
		super.onVisibleChanged(isVisibleToUser);
		if (isVisibleToUser) {
			// Whenever the screen becomes visible and nothing is shown yet, this forces a fetch.
			// It bypasses the loaded flag that loadData checks.
			if (data == null && mainActivity != null) {
				fetchData(true);
			}
		}
	}

	/**
	 * force true always fetches and shows the spinner. force false (the refresh button) fetches only
	 * while the spinner is hidden, and showProgress keeps the spinner hidden in that case.
	 */
	private void fetchData(boolean force) {
		// Without a network, the result layout shows the lost-connection text and no fetch starts.
		// Any content already shown stays visible.
		if (!NetworkUtils.isNetworkAvailable(mainActivity)) {
			resultLayout.setVisibility(View.VISIBLE);
			noResultText.setText(R.string.info_lose_internet);
			showProgress(false, false);
			return;
		}
		// Example: pressing refresh while a forced fetch still shows the spinner does nothing,
		// whereas a forced call starts a second fetch even then.
		if (progressBar.getVisibility() != View.VISIBLE || force) {
			showProgress(true, force);
			// Resets the empty-state text from a possible earlier network message, so that the
			// result layout shows the no-songs text if showData reveals it.
			noResultText.setText(R.string.title_no_songs);
			resultLayout.setVisibility(View.GONE);
			ThreadManager.getInstance().getNetworkExecutor().execute(new Runnable() {

				@Override
				public void run() {
					final TotalDataObject totalData = new TotalDataObject();
					ArrayList<GenreObject> listGenres = mainActivity.dataManager.getListGenres();
					// Genres go into the data manager rather than into totalData; showData reads
					// them back from the data manager.
					if (listGenres == null || listGenres.size() == 0) {
						mainActivity.dataManager.loadGenres(mainActivity);
					}
					ArrayList<TrackObject> listTracks = MusicApi.getTracks("all-music", 0, 50);
					// Playlists are requested only when tracks came back. Without tracks, showData
					// shows the empty state and never reads playlists.
					if (listTracks != null && listTracks.size() > 0) {
						totalData.setListTrackObjects(listTracks);
						ArrayList<PlaylistObject> listPlaylists = MusicApi.getPlaylists(10);
						if (listPlaylists != null && listPlaylists.size() > 0) {
							totalData.setPlaylistObjects(listPlaylists);
						}
					}

					mainActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Hides the spinner and shows the result only if the fragment has not
							// been destroyed while the request ran.
							if (!destroyed) {
								showProgress(false, false);
								showData(totalData);
							}
						}
					});
				}

			});
		}

	}

	private void showData(TotalDataObject totalData) {
		// A null result or one without tracks hides the content and shows the result layout with
		// whatever text fetchData set. The previous data field is left unchanged.
		if (totalData == null || 
				totalData.getListTrackObjects() == null || totalData.getListTrackObjects().size() <= 0) {
			contentLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			return;
		}
		contentLayout.setVisibility(View.VISIBLE);
		// The old rows and adapter are cleared before rebuilding, so repeated fetches do not stack
		// duplicate rows.
		topListLayout.removeAllViews();
		categoriesLayout.removeAllViews();
		playlistRecycler.setAdapter(null);

		// The earlier result is released through its onDestroy before the new result replaces it.
		if (data != null) {
			data.onDestroy();
			data = null;
		}
		this.data = totalData;
		// Init track layouts
		ArrayList<TrackObject> listTracks = totalData.getListTrackObjects();
		if (listTracks != null && listTracks.size() > 0) {
			// Hands the full track list to the data manager as its top tracks, not just the rows
			// shown here.
			mainActivity.dataManager.setListTopTracks(listTracks);
			recommendedTitle.setVisibility(View.VISIBLE);
			topListLayout.setVisibility(View.VISIBLE);
			int totalTrack = listTracks.size();
			int countTrack = 0;
			// Takes the first six tracks that have artwork and skips the rest. Example: if tracks
			// 0 and 2 have no artwork, rows come from tracks 1, 3, 4, 5, 6 and 7. Only the first
			// row added gets no top margin.
			for (int i = 0; i < totalTrack && countTrack < 6; i++) {
				TrackObject track = listTracks.get(i);
				if (!StringUtils.isEmpty(track.getArtworkUrl())) {
					addTrackView(track, countTrack != 0);
					countTrack++;
				}
			}
		} else {
			recommendedTitle.setVisibility(View.GONE);
			topListLayout.setVisibility(View.GONE);
		}

		// Init genre layouts
		ArrayList<GenreObject> listGenres = mainActivity.dataManager.getListGenres();
		if (listGenres != null && listGenres.size() > 0) {
			int total = listGenres.size();
			for (int i = 0; i < total; i++) {
				GenreObject genre = listGenres.get(i);
				// Every genre gets a row, and every row except the first gets the divider margin.
				addGenreView(genre, i != 0);
			}
		}

		// Init playlist recycler
		ArrayList<PlaylistObject> listPlaylists = totalData.getPlaylistObjects();
		if (listPlaylists != null && listPlaylists.size() > 0) {
			playlistTitle.setVisibility(View.VISIBLE);
			playlistRecycler.setVisibility(View.VISIBLE);
			playlistAdapter = new PlaylistAdapter(mainActivity, listPlaylists, mainActivity.normalTypeface, itemWidth, mainActivity.displayImageOptions);
			// set the adapter object to the RecyclerView
			playlistRecycler.setAdapter(playlistAdapter);
			playlistAdapter.setOnPlaylistClickListener(new PlaylistAdapter.OnPlaylistClickListener() {

				@Override
				public void onPlaylistClick(PlaylistObject playlist) {
					mainActivity.openPlaylist(playlist, 13);
				}
			});
		} else {
			playlistTitle.setVisibility(View.GONE);
			playlistRecycler.setVisibility(View.GONE);
		}
	}

	/**
	 * Ignores a null genre. The row is inflated without a parent, so its layout params are built
	 * here: full width, plus a top margin the size of the divider dimension when addMargin is
	 * true. Clicking the row opens that genre.
	 */
	private void addGenreView(final GenreObject genre, boolean addMargin) {
		if (genre != null) {
			LayoutInflater inflater = LayoutInflater.from(mainActivity);
			View view = inflater.inflate(R.layout.item_genre, null);
			TextView genreName = (TextView)view.findViewById(R.id.tv_genre_name);
			genreName.setTypeface(mainActivity.titleTypeface);
			genreName.setText(genre.getName());

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = addMargin ? getResources().getDimensionPixelOffset(R.dimen.divider) : 0;
			categoriesLayout.addView(view, layoutParams);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mainActivity.openGenre(genre);
				}
			});
		}
	}

	/**
	 * Fills one row in the top list and appends it to topListLayout. Clicking the menu icon opens
	 * the track menu for that icon. Clicking the row plays the track within the current result's
	 * list.
	 */
	private void addTrackView(final TrackObject track, boolean addMargin) {
		if (track != null) {
			LayoutInflater inflater = LayoutInflater.from(mainActivity);
			View view = inflater.inflate(R.layout.item_track, null);
			final ImageView artworkImg = (ImageView)view.findViewById(R.id.img_songs);
			final MaterialIconView menuImage = (MaterialIconView)view.findViewById(R.id.img_menu);
			TextView titleText = (TextView)view.findViewById(R.id.tv_song);
			TextView authorText = (TextView)view.findViewById(R.id.tv_singer);
			MaterialIconView favoriteImage = (MaterialIconView)view.findViewById(R.id.img_favorite);
			RelativeLayout root = (RelativeLayout)view.findViewById(R.id.layout_root);

			titleText.setTypeface(mainActivity.titleTypeface);
			authorText.setTypeface(mainActivity.subtitleTypeface);

			titleText.setText(track.getTitle());

			String author = track.getAuthor();
			// Falls back to the unknown title when the author is empty or contains "<unknown>" in
			// any letter case, because the check lowercases the author first.
			if (StringUtils.isEmpty(author) || author.toLowerCase(Locale.US).contains("<unknown>")) {
				author = mainActivity.getString(R.string.title_unknown);
			}
			authorText.setText(author);
			favoriteImage.setVisibility(mainActivity.dataManager.isFavoriteTrack(track) ? View.VISIBLE : View.INVISIBLE);

			// The tag lets refreshTrackStatus find the track behind each row later.
			root.setTag(track);
			String artwork = track.getArtworkUrl();
			if (!StringUtils.isEmpty(artwork)) {
				ImageLoader.getInstance().displayImage(artwork, artworkImg, mainActivity.displayImageOptions);
			} else {
				artworkImg.setImageResource(R.drawable.ic_rect_music_default);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = addMargin ? getResources().getDimensionPixelOffset(R.dimen.divider) : 0;
			topListLayout.addView(view, layoutParams);

			menuImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mainActivity.showTrackMenu(menuImage, track);
				}
			});
			root.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads data at click time, so playback gets the whole fetched list rather
					// than only the rows shown here.
					ArrayList<TrackObject> listCurrentTrack = data.getListTrackObjects();
					mainActivity.playTrack(track, listCurrentTrack);
				}
			});
		}
	}

	/**
	 * Walks the shown track rows and finds each track through the root tag. Rows with no track and
	 * native-ad tracks are skipped. For the others, the menu icon is swapped with the download
	 * spinner while the track is downloading, and the favourite icon is shown only for favourites.
	 * Any exception is caught and printed, and the walk ends there.
	 */
	public synchronized void refreshTrackStatus() {
		try {
			if (topListLayout.getChildCount() > 0) {
				int count = topListLayout.getChildCount();
				for (int i = 0; i < count; i++) {
					View view = topListLayout.getChildAt(i);
					RelativeLayout root = (RelativeLayout) view.findViewById(R.id.layout_root);
					TrackObject track = (TrackObject) root.getTag();
					if (track == null || track.isNativeAds()) {
						continue;
					}
					MaterialIconView menuImage = (MaterialIconView) view.findViewById(R.id.img_menu);
					CircularProgressBar downloadingImage = (CircularProgressBar) view.findViewById(R.id.img_status_download);
					MaterialIconView favoriteImage = (MaterialIconView)view.findViewById(R.id.img_favorite);
					boolean downloading = mainActivity.dataManager.isDownloading(track.getId());
					menuImage.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);
					downloadingImage.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
					favoriteImage.setVisibility(mainActivity.dataManager.isFavoriteTrack(track) ? View.VISIBLE : View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The spinner is visible only when both arguments are true. fetchData passes force as
	 * showSpinner, so a fetch from the refresh button never shows it.
	 */
	public void showProgress(boolean loading, boolean showSpinner) {
		if (loading && showSpinner) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the top-list header and the refresh button are registered to this listener; any
		// other id falls through.
		case R.id.layout_header_toplist:
			mainActivity.openTopList();
			break;
		case R.id.btn_refresh:
			fetchData(false);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any network result posted to the UI thread after this point is dropped.
		destroyed = true;
	}
}
