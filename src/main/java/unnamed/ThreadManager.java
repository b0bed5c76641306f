/*
 * One instance, built eagerly, holds three pools for the app's lifetime: a cached pool that grows
 * as needed, a fixed pool where at most three network requests run at once, and a single thread
 * that runs database tasks one at a time in the order they were submitted.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background executors: general work, network requests, and the library's database.
 */
public class ThreadManager {
	private static final ThreadManager instance = new ThreadManager();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final ExecutorService networkExecutor = Executors.newFixedThreadPool(3);
	private final ExecutorService databaseExecutor = Executors.newSingleThreadExecutor();

	public static ThreadManager getInstance() {
		return instance;
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	public ExecutorService getNetworkExecutor() {
		return networkExecutor;
	}

	public ExecutorService getDatabaseExecutor() {
		return databaseExecutor;
	}
}
