/*
 * Robolectric tests that drive MainActivity through its views, menus and dialogs. A catalogue
 * server is started once on port 8765 before all tests. Each test waits for loading by polling
 * views while advancing the main looper, then checks rows, the player panel, toasts, stored data
 * or files. Playback goes through runServices, because service starts the app queues are only
 * recorded until a test builds the service itself. PlayerManager is a static singleton, and
 * receiverDrivesService empties its queue before it depends on the queue being empty.
 */
package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.SearchView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.abtractclass.fragment.DBFragment;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.fragment.FragmentDetailTracks;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.GenreObject;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.playservice.MusicIntentReceiver;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.playservice.MusicService;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import unnamed.DataManager;
import unnamed.MusicApi;
import unnamed.PlaybackState;
import unnamed.PlayerManager;

/** The jobs, run through MainActivity against the catalogue stand-in, which the tests start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The Robolectric application, fetched again before each test.
	 */
	Application app;

	@BeforeClass
	public static void startCatalog() throws Exception {
		try {
			// Looks the server class up by name on the class path and passes the port as its only
			// argument. If main fails with a BindException, the port is already taken and the
			// server that holds it is used; any other failure fails every test in the class.
			Class.forName("CatalogServer").getMethod("main", String[].class).invoke(null, (Object) new String[] {"8765"});
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof BindException);
		}
	}

	@Before
	public void playAnySource() {
		app = RuntimeEnvironment.getApplication();
		// Robolectric's MediaPlayer needs media info for a source before it can prepare. Every
		// source gets a duration of 1000 ms and no preparation delay, so any link plays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times. Each pass sleeps 20 ms so background threads can work, then
		// advances the main looper 20 ms. A condition therefore has about ten seconds of real time
		// before the test fails with timed out.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out", i < 500);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static MainActivity start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Returns only once the progress bar stops showing.
		waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
		return activity;
	}

	static View row(MainActivity activity, int index) {
		// Rows of Discover's top list. getChildAt gives null past the last row, which the tests
		// use to wait until a list is full.
		return ((ViewGroup) activity.findViewById(R.id.layout_top_list)).getChildAt(index);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void menu(View row, int id) {
		row.findViewById(R.id.img_menu).performClick();
		// Opens the row's popup by tapping its menu icon, then triggers the item with the given id
		// in the most recent popup.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
	}

	/** The titles that the open track list shows, once it has loaded. */
	static String listed(MainActivity activity) throws InterruptedException {
		// Idling first lets the fragment transaction started by the tap commit before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		DBFragment list = (DBFragment) activity.getFragmentManager().findFragmentByTag(FragmentDetailTracks.TAG);
		waitFor(() -> !list.isLoading());
		return titles(list.rootView);
	}

	static String titles(View root) {
		// Advancing a second lets posted list and layout updates land before the rows are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewGroup rows = root.findViewById(R.id.list_datas);
		// The result starts with none when the no-result text shows; each row title then follows
		// with a semicolon, so two rows A and B give A;B;.
		String titles = root.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE ? "none" : "";
		for (int i = 0; i < rows.getChildCount(); i++) {
			titles += text(rows.getChildAt(i), R.id.tv_song) + ";";
		}
		return titles;
	}

	void runServices() {
		// Drains every queued service start. Each one gets its own MusicService, created and
		// started with its intent, and the looper then idles so callbacks posted to the main
		// thread run.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 0);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsOnDiscover() throws Exception {
		MainActivity activity = start();
		// Before anything plays, Discover shows six top tracks, four genre tiles, three playlist
		// cards and a hidden player panel.
		assertEquals(6, ((ViewGroup) activity.findViewById(R.id.layout_top_list)).getChildCount());
		assertEquals("Summer Nights", text(row(activity, 0), R.id.tv_song));
		assertEquals("City Lights", text(row(activity, 2), R.id.tv_song));
		assertEquals(4, ((ViewGroup) activity.findViewById(R.id.layout_categories)).getChildCount());
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.recycler_playlist)).getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_player).getVisibility());
	}

	@Test
	public void discoverOfflineEmptyAndRefresh() throws Exception {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, NetworkUtils reports offline, and Discover must show the
		// lost-internet text.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity activity = start();
		View result = activity.findViewById(R.id.layout_result);
		assertEquals(activity.getString(R.string.info_lose_internet), text(result, R.id.tv_no_result));
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// After this, every request path begins with /none, and the test expects the no-songs
		// message after a refresh.
		MusicApi.setBaseUrl(activity.getString(R.string.url_catalog) + "/none");
		activity.findViewById(R.id.btn_refresh).performClick();
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.title_no_songs), text(result, R.id.tv_no_result));
		MusicApi.setBaseUrl(activity.getString(R.string.url_catalog));
		activity.findViewById(R.id.btn_refresh).performClick();
		// With the real URL back, a refresh must fill all six rows (index 5) and hide the result
		// panel.
		waitFor(() -> row(activity, 5) != null);
		assertEquals(View.GONE, result.getVisibility());
	}

	@Test
	public void opensGenrePlaylistAndTopLists() throws Exception {
		MainActivity activity = start();
		((ViewGroup) activity.findViewById(R.id.layout_categories)).getChildAt(2).performClick();
		// The third genre tile's tracks, in the order the catalogue returns them.
		assertEquals("Blue Evening;Blue Corner;Late Train;", listed(activity));
		activity.onBackPressed();
		((ViewGroup) activity.findViewById(R.id.recycler_playlist)).getChildAt(0).performClick();
		assertEquals("Summer Nights;Summer Rain;", listed(activity));
		activity.onBackPressed();
		activity.findViewById(R.id.layout_header_toplist).performClick();
		// Only the first three titles of the top list are checked.
		assertTrue(listed(activity).startsWith("Summer Nights;Summer Rain;Paper Hearts;"));
		// A genre the catalogue does not have must list as none.
		activity.openGenre(new GenreObject("Polka"));
		assertEquals("none", listed(activity));
	}

	@Test
	public void playsTappedTrackInPanel() throws Exception {
		MainActivity activity = start();
		// The tap only queues a service start; nothing plays until runServices builds the service.
		row(activity, 1).performClick();
		runServices();
		assertTrue(PlayerManager.getInstance().isPlaying());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_player).getVisibility());
		assertEquals("Summer Rain", text(activity.findViewById(R.id.layout_player), R.id.tv_current_song));
		assertEquals("Nova Lane", text(activity.findViewById(R.id.layout_player), R.id.tv_current_singer));
	}

	@Test
	public void receiverDrivesService() throws Exception {
		MusicIntentReceiver receiver = new MusicIntentReceiver();
		PlayerManager.getInstance().getTrackList().clear();
		// With an empty queue, a next button from the headset must turn into a STOP start for the
		// service.
		receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
		assertEquals(MusicService.ACTION_PREFIX + ".action.STOP", shadowOf(app).getNextStartedService().getAction());
		MainActivity activity = start();
		row(activity, 0).performClick();
		runServices();
		// Starting from the first top track: previous wraps back past the start to Night Shift,
		// next returns to Summer Nights, the first toggle pauses, the second resumes, shuffle
		// keeps playing and stop ends playback; hence the check that only steps 2 and 5 are not
		// playing.
		String[] actions = {".action.PREVIOUS", ".action.NEXT", ".action.TOGGLE_PLAYBACK", ".action.TOGGLE_PLAYBACK", ".action.SHUFFLE", ".action.STOP"};
		String[] wrapped = {"Night Shift", "Summer Nights"};
		for (int i = 0; i < actions.length; i++) {
			// Each action name is the package name followed by the suffix.
			receiver.onReceive(app, new Intent(app.getPackageName() + actions[i]));
			runServices();
			assertEquals(actions[i], i != 2 && i != 5, PlayerManager.getInstance().isPlaying());
			if (i < 2) {
				assertEquals(wrapped[i], text(activity.findViewById(R.id.layout_player), R.id.tv_current_song));
			}
		}
		// Shuffle stays on after stop, while the active flag has been cleared.
		assertTrue(PlaybackState.isShuffle(app));
		assertFalse(PlaybackState.isActive(app));
	}

	@Test
	public void favouritesSurviveRestart() throws Exception {
		// Each start() builds a new activity, so the favourite mark on the second activity's row
		// must come from stored data.
		menu(row(start(), 0), MainActivity.MENU_FAVORITE);
		View row = row(start(), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_favorite).getVisibility());
		// Choosing favourite again removes it, and the mark hides on the same row without a
		// reload.
		menu(row, MainActivity.MENU_FAVORITE);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.img_favorite).getVisibility());
	}

	/** The device's media store, with the rows a test gives it. */
	public static class MediaStore extends ContentProvider {
		/**
		 * The cursor every query returns, whatever the uri, projection or selection; a test sets
		 * it before the provider is registered.
		 */
		static Cursor rows;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return rows;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The write methods change nothing: insert returns null, and delete and update report zero
		 * rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static View showLibrary(MainActivity activity) {
		((ViewGroup) activity.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
		return (View) activity.findViewById(R.id.list_datas).getParent();
	}

	@Test
	public void libraryListsSearchesAndPlays() throws Exception {
		// The three titled rows get real files under the app's files folder, while Deleted points
		// to a path with no file, and the library must list only the three.
		MatrixCursor rows = new MatrixCursor(new String[] {"_id", "title", "artist", "_data", "album_id"});
		for (String title : new String[] {"Morning Song", "Evening Song", "Rain"}) {
			File file = new File(app.getFilesDir(), title);
			file.createNewFile();
			// Ids follow the cursor's row count, so they are 1, 2 and 3.
			rows.addRow(new Object[] {rows.getCount() + 1, title, "Local Band", file.getPath(), 1});
		}
		rows.addRow(new Object[] {4, "Deleted", "Local Band", "/sdcard/Music/Deleted.mp3", 1});
		MediaStore.rows = rows;
		// Registered under the media authority, where the app's media store queries go.
		Robolectric.setupContentProvider(MediaStore.class, "media");
		MainActivity activity = start();
		View library = showLibrary(activity);
		waitFor(() -> titles(library).equals("Morning Song;Evening Song;Rain;"));
		MenuItem search = shadowOf(activity).getOptionsMenu().findItem(MainActivity.MENU_SEARCH);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("SONG", true);
		waitFor(() -> titles(library).equals("Morning Song;Evening Song;"));
		((SearchView) search.getActionView()).setQuery("snow", true);
		// No title contains snow, so the list shows the no-result text.
		waitFor(() -> titles(library).equals("none"));
		search.collapseActionView();
		// Closing the search brings the full list back.
		waitFor(() -> titles(library).equals("Morning Song;Evening Song;Rain;"));
		((ViewGroup) library.findViewById(R.id.list_datas)).getChildAt(2).performClick();
		runServices();
		assertEquals("Rain", PlayerManager.getInstance().getCurrentTrack().getTitle());
	}

	@Test
	public void downloadsIntoLibraryOrSaysWhy() throws Exception {
		MainActivity activity = start();
		File folder = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
		// The music folder reports 100 free and available blocks, so the first download fits.
		ShadowStatFs.registerStats(folder, 100, 100, 100);
		View row = row(activity, 0);
		menu(row, MainActivity.MENU_DOWNLOAD);
		// The download mark shows at once; the menu icon coming back means the download has ended.
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_status_download).getVisibility());
		waitFor(() -> row.findViewById(R.id.img_menu).getVisibility() == View.VISIBLE);
		// The file is named after the track title with .mp3 and must have exactly the expected
		// length.
		assertEquals(2 * 8000 + 44, new File(folder, "Summer Nights.mp3").length());
		View library = showLibrary(activity);
		waitFor(() -> titles(library).equals("Summer Nights;"));
		// A second download of the same track must stop with the file-exists toast.
		menu(row, MainActivity.MENU_DOWNLOAD);
		waitFor(() -> row.findViewById(R.id.img_menu).getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.info_file_exists), ShadowToast.getTextOfLatestToast());
		// Now only one block is free, so the next download must fail with the no-memory toast and
		// leave just the first file in the folder.
		ShadowStatFs.registerStats(folder, 100, 1, 1);
		menu(row(activity, 1), MainActivity.MENU_DOWNLOAD);
		waitFor(() -> row(activity, 1).findViewById(R.id.img_menu).getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.info_no_memory), ShadowToast.getTextOfLatestToast());
		assertEquals(1, folder.list().length);
	}

	static void nameNewPlaylist(int item, String name) {
		// Picks an item in the latest dialog, types the name into the dialog that opens next,
		// confirms it, then idles so the result shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void savesPlaylistsAcrossRestart() throws Exception {
		MainActivity activity = start();
		row(activity, 0).performClick();
		runServices();
		activity.findViewById(R.id.img_add_playlist).performClick();
		// A blank name must be refused with the empty-name toast, and no playlist is saved.
		nameNewPlaylist(0, " ");
		assertEquals(activity.getString(R.string.info_empty_name), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.dataManager.getSavedPlaylists().isEmpty());
		activity.findViewById(R.id.img_add_playlist).performClick();
		// While Summer Nights plays, the new playlist Mine is created; the second top track is
		// then added to it through its row menu.
		nameNewPlaylist(0, "Mine");
		menu(row(activity, 1), MainActivity.MENU_ADD_PLAYLIST);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Opens the saved playlists from the options menu and picks the first one.
		activity.onOptionsItemSelected(new RoboMenuItem(MainActivity.MENU_PLAYLISTS));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Summer Nights;Summer Rain;", listed(activity));
		DBFragment list = (DBFragment) activity.getFragmentManager().findFragmentByTag(FragmentDetailTracks.TAG);
		// Menu item 0 on a playlist row must take that track out of the playlist.
		menu(((ViewGroup) list.rootView.findViewById(R.id.list_datas)).getChildAt(0), 0);
		assertEquals("Summer Rain;", listed(activity));
		// A new DataManager reads the stored playlists, so the removal must have been saved.
		assertEquals("Summer Rain", new DataManager(activity).getSavedPlaylists().get(0).getListTrackObjects().get(0).getTitle());
	}

	@Test
	public void sharesPlayingTrack() throws Exception {
		MainActivity activity = start();
		row(activity, 0).performClick();
		runServices();
		activity.findViewById(R.id.img_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text is the title, a dash and the author, then the track's link on its own
		// line.
		assertEquals("Summer Nights - Nova Lane\nhttp://localhost:8765/audio/1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bottomBarSwitchesTabsAndHidesOnScroll() throws Exception {
		MainActivity activity = start();
		ViewGroup bar = activity.findViewById(R.id.bottom_navigation);
		View list = showLibrary(activity).findViewById(R.id.list_datas);
		shadowOf(Looper.getMainLooper()).idle();
		// The library tab must be selected, its list showing and the bar laid out with a height
		// before scrolling.
		assertTrue(bar.getChildAt(1).isSelected() && list.isShown() && bar.getHeight() > 0);
		// A nested scroll of 40 pixels down must slide the bar off by its full height, and 40 back
		// up must return it to 0.
		for (int dy : new int[] {40, -40}) {
			list.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
			list.dispatchNestedPreScroll(0, dy, new int[2], null);
			list.stopNestedScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(dy > 0 ? bar.getHeight() : 0, bar.getTranslationY(), 0.1);
		}
	}
}
