/*
 * Two hooks that MainActivity calls on a list: one to redraw what it already holds, one to reload
 * its data.
 */
package unnamed;

/**
 * What MainActivity asks of the lists it shows when a track's status or a playlist changes.
 */
public interface ListFragmentCallbacks {
	void notifyData();

	void onRefreshData();
}
