/*
 * A single hook that tells a caller some playlist work has completed.
 */
package unnamed;

public interface PlaylistCallback {
	void onComplete();
}
