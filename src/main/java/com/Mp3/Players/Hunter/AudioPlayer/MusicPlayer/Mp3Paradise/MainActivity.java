/*
 * Hosts the Discover and Library tab fragments in one container and shows one at a time. At most
 * one track list can sit over the current tab, through the back stack, and the player panel stays
 * below them. Tab taps go through showTab, which first pops any open list. openPlaylist and
 * openGenre store their subject on dataManager before openList, and openTopList opens a list
 * directly. playTrack gives PlayerManager its queue and then starts MusicService by intent, and
 * PlayerManager's track-changed callback shows and updates the panel. The track menus change
 * favourites, downloads and saved playlists on dataManager, then rebind or reload the lists on
 * screen.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Toast;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.abtractclass.fragment.DBFragment;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.behavior.BottomNavigation;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.download.TrackDownloader;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.fragment.FragmentDetailTracks;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.fragment.FragmentDiscover;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.fragment.FragmentLibraryHome;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.fragment.FragmentPlayerListenMusic;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.GenreObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.PlaylistObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.playservice.MusicService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import unnamed.ListFragmentCallbacks;
import unnamed.MusicApi;
import unnamed.PlayerManager;
import unnamed.PlaylistCallback;
import unnamed.ThreadManager;

/**
 * The start: the Discover and Library tabs on a bottom bar, the track lists they open, the player
 * panel, and the track menus.
 */
public class MainActivity extends MusicPlayerActivity {
	/**
	 * Item ids of the options menu; the track popup's ids below reuse the same numbers, which does
	 * not clash because each menu handles its own clicks.
	 */
	static final int MENU_SEARCH = 1;
	static final int MENU_PLAYLISTS = 2;
	/**
	 * Item ids of the track popup; the click handler treats any id it does not match earlier as
	 * MENU_SHARE.
	 */
	static final int MENU_FAVORITE = 1;
	static final int MENU_DOWNLOAD = 2;
	static final int MENU_ADD_PLAYLIST = 3;
	static final int MENU_SHARE = 4;
	public Typeface subtitleTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
	/**
	 * Built in onCreate: the default music picture is shown while loading and on failure, and
	 * images are cached in memory and on disk.
	 */
	public DisplayImageOptions displayImageOptions;
	private FragmentDiscover fragmentDiscover;
	private FragmentLibraryHome fragmentLibrary;
	private FragmentPlayerListenMusic fragmentPlayer;
	/**
	 * The tab currently shown; it starts as Discover to match the first transaction and the bar
	 * index 0 set in onCreate.
	 */
	private DBFragment currentTab;
	private View playerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The image loader is a process-wide singleton, so a recreated activity finds it
		// initialised and keeps the first configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		MusicApi.setBaseUrl(getString(R.string.url_catalog));
		displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_rect_music_default)
				.showImageOnFail(R.drawable.ic_rect_music_default).cacheInMemory(true).cacheOnDisk(true).build();
		requestPermissions(new String[] {Manifest.permission.READ_MEDIA_AUDIO}, 0);
		playerLayout = findViewById(R.id.layout_player);
		fragmentDiscover = new FragmentDiscover();
		fragmentLibrary = new FragmentLibraryHome();
		fragmentPlayer = new FragmentPlayerListenMusic();
		currentTab = fragmentDiscover;
		// Both tabs stay added and are swapped by hide and show, so each keeps its view and its
		// loaded state; this transaction is not on the back stack, so Back never undoes it.
		getFragmentManager().beginTransaction().add(R.id.container, fragmentDiscover).add(R.id.container, fragmentLibrary)
				.hide(fragmentLibrary).add(R.id.layout_player, fragmentPlayer).commit();
		BottomNavigation navigation = (BottomNavigation) findViewById(R.id.bottom_navigation);
		navigation.setSelectedIndex(0);
		navigation.setOnTabSelectedListener(new BottomNavigation.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int index) {
				showTab(index == 0 ? fragmentDiscover : fragmentLibrary);
			}
		});
		// PlayerManager runs this when its track changes; the panel is made visible here, and
		// nothing in this activity hides it again.
		PlayerManager.getInstance().setOnTrackChanged(new Runnable() {
			@Override
			public void run() {
				playerLayout.setVisibility(View.VISIBLE);
				fragmentPlayer.updateCurrentTrack();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the callback so the singleton PlayerManager no longer reaches the panel of this
		// destroyed activity.
		PlayerManager.getInstance().setOnTrackChanged(null);
	}

	/**
	 * Pops any open list first, since openList hid the current tab. Only for a different tab does
	 * it swap visibility and tell both fragments, so the new one can load on its first show. It
	 * then rebuilds the options menu so that search follows the Library tab. Tapping the tab
	 * already shown only closes the list.
	 */
	private void showTab(DBFragment tab) {
		closeList();
		if (tab != currentTab) {
			getFragmentManager().beginTransaction().hide(currentTab).show(tab).commit();
			currentTab.onVisibleChanged(false);
			currentTab = tab;
			tab.onVisibleChanged(true);
			invalidateOptionsMenu();
		}
	}

	private void closeList() {
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry; here that is at most the one
		// list pushed by openList, and popping it shows the tab that list hid.
		getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/** The open track list, if any. */
	private ListFragmentCallbacks findList() {
		return (ListFragmentCallbacks) getFragmentManager().findFragmentByTag(FragmentDetailTracks.TAG);
	}

	/** Opens the track list of the given type in place of the tab; Back returns to the tab. */
	private void openList(int type) {
		// Keeps at most one list on the back stack, so findList and Back both deal with a single
		// list.
		closeList();
		FragmentDetailTracks fragment = new FragmentDetailTracks();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		// The tag is what findList looks up; the tab is hidden inside the back-stack transaction,
		// so popping it shows the tab again.
		getFragmentManager().beginTransaction().hide(currentTab).add(R.id.container, fragment, FragmentDetailTracks.TAG)
				.addToBackStack(null).commit();
	}

	public void openPlaylist(PlaylistObject playlist, int type) {
		// The playlist is stored on dataManager before the list opens; the list's arguments carry
		// only the type number.
		dataManager.setCurrentPlaylist(playlist);
		openList(type);
	}

	public void openGenre(GenreObject genre) {
		dataManager.setCurrentGenre(genre);
		openList(16);
	}

	public void openTopList() {
		openList(15);
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/** Stops what plays, before a new queue. */
	public void preparePlayback() {
		PlayerManager.getInstance().release();
	}

	/** Plays the track with the list as the queue, through MusicService. */
	public void playTrack(TrackObject track, ArrayList<TrackObject> list) {
		// The queue is set after the release and before the service starts, so the PLAY command
		// runs on the new queue.
		preparePlayback();
		PlayerManager.getInstance().setTrackList(list, track);
		// MusicService strips ACTION_PREFIX from this action, leaving .action.PLAY, the case that
		// calls PlayerManager.play.
		startService(new Intent(this, MusicService.class).setAction(MusicService.ACTION_PREFIX + ".action.PLAY"));
	}

	@Override
	public void processAction(int action) {
		ListFragmentCallbacks list = findList();
		// Only action 9 does anything, and only while a track list is open; the tabs are not
		// refreshed here.
		if (action == 9 && list != null) {
			list.onRefreshData();
		}
	}

	/** Shows the favourite marks and download spinners anew. */
	private void refreshTrackStatus() {
		// Rebinds the rows instead of reloading the data, so only the favourite and download marks
		// change.
		fragmentDiscover.refreshTrackStatus();
		fragmentLibrary.notifyData();
		ListFragmentCallbacks list = findList();
		if (list != null) {
			list.notifyData();
		}
	}

	public void showTrackMenu(View view, final TrackObject track) {
		// Read once when the menu is built; the favourite item then sets the opposite of this
		// value.
		final boolean favorite = dataManager.isFavoriteTrack(track);
		PopupMenu popup = new PopupMenu(this, view);
		Menu menu = popup.getMenu();
		menu.add(0, MENU_FAVORITE, 0, favorite ? R.string.title_remove_favorite : R.string.title_favorite);
		// Only stream links can be downloaded; a library track's link is a file path, so it gets
		// no Download item.
		if (track.getLink() != null && track.getLink().startsWith("http")) {
			menu.add(0, MENU_DOWNLOAD, 0, R.string.title_download);
		}
		menu.add(0, MENU_ADD_PLAYLIST, 0, R.string.title_add_playlist);
		menu.add(0, MENU_SHARE, 0, R.string.title_share);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case MENU_FAVORITE:
					dataManager.setFavoriteTrack(track, !favorite);
					refreshTrackStatus();
					break;
				case MENU_DOWNLOAD:
					downloadTrack(track);
					break;
				case MENU_ADD_PLAYLIST:
					// The callback refreshes an open list through processAction, so a playlist
					// that is on screen shows the added track.
					addToPlaylist(track, new PlaylistCallback() {
						@Override
						public void onComplete() {
							processAction(9);
						}
					});
					break;
				default:
					shareTrack(track);
				}
				return true;
			}
		});
		popup.show();
	}

	public void showPlaylistPopupMenu(View view, final TrackObject track, final PlaylistObject playlist) {
		PopupMenu popup = new PopupMenu(this, view);
		popup.getMenu().add(R.string.title_remove_playlist);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				dataManager.removeTrackFromPlaylist(playlist, track);
				processAction(9);
				return true;
			}
		});
		popup.show();
	}

	/** Downloads on the network executor; the finished file joins the library. */
	private void downloadTrack(final TrackObject track) {
		// The track is flagged before the work starts, so the refresh below can show its spinner.
		dataManager.setDownloading(track.getId(), true);
		refreshTrackStatus();
		// The blocking download runs on the network executor, so dataManager's library methods and
		// its downloading set are reached from that thread.
		ThreadManager.getInstance().getNetworkExecutor().execute(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					dataManager.addLibraryTrack(MainActivity.this, TrackDownloader.download(MainActivity.this, track));
				} catch (Exception e) {
					// Any failure, such as an existing file or too little space, reaches the user
					// only as its message in the toast below.
					error = e.getMessage();
				}
				// Cleared before the UI refresh, so the spinner goes away whether or not the
				// download worked.
				dataManager.setDownloading(track.getId(), false);
				final String message = error;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshTrackStatus();
						if (message != null) {
							Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
						} else {
							// On success the library tab reloads, so the new file shows there.
							fragmentLibrary.reloadTracks();
						}
					}
				});
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SearchView searchView = new SearchView(this);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Search results go to the Library tab, the only tab on which onPrepareOptionsMenu
				// shows this item.
				fragmentLibrary.searchTracks(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		menu.add(0, MENU_SEARCH, 0, R.string.title_search).setActionView(searchView)
				.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
				.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						return true;
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						// Collapsing the search reloads the library's full data in place of the
						// results.
						fragmentLibrary.loadData();
						return true;
					}
				});
		menu.add(0, MENU_PLAYLISTS, 0, R.string.title_playlists);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs again after each invalidateOptionsMenu from showTab, so the search item follows the
		// tab.
		menu.findItem(MENU_SEARCH).setVisible(currentTab == fragmentLibrary);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != MENU_PLAYLISTS) {
			return super.onOptionsItemSelected(item);
		}
		// This is the cached list that playlistNames reads, in the same order, so the clicked
		// index picks the matching playlist.
		final ArrayList<PlaylistObject> playlists = dataManager.getSavedPlaylists();
		new AlertDialog.Builder(this).setTitle(R.string.title_playlists).setItems(playlistNames(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openPlaylist(playlists.get(which), 12);
			}
		}).show();
		return true;
	}
}
