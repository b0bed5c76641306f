package com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.MusicApi;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void startCatalog() throws Exception {
		try {
			Class.forName("CatalogServer").getMethod("main", String[].class).invoke(null, (Object) new String[] {"8765"});
		} catch (java.lang.reflect.InvocationTargetException e) {
			assertTrue(e.getCause() instanceof BindException);
		}
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out", i < 500);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static MainActivity start() throws InterruptedException {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
		return activity;
	}

	@Test
	public void startsOnDiscover() throws Exception {
		MainActivity activity = start();
		ViewGroup top = activity.findViewById(R.id.layout_top_list);
		assertEquals(6, top.getChildCount());
		assertEquals("Summer Nights", ((TextView) top.getChildAt(0).findViewById(R.id.tv_song)).getText());
		assertEquals(4, ((ViewGroup) activity.findViewById(R.id.layout_categories)).getChildCount());
		assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_playlist)).getAdapter().getItemCount());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_player).getVisibility());
	}
}
