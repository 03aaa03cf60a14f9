package hk.jalrera.epodcast.utils;

/**
 * A stopwatch: the whole seconds between start() and stop(), or until now while it runs.
 */
public class Timer {

	private long startTime = 0;
	private long stopTime = 0;
	private boolean running = false;

	public void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	public void stop() {
		// Calling stop() before start(), or a second time, keeps the earlier stop time.
		if (running) {
			stopTime = System.currentTimeMillis();
			running = false;
		}
	}

	public long getElapsedTimeSecs() {
		// Integer division truncates, so 1999 ms reads as 1 second and 999 ms as 0.
		return ((running ? System.currentTimeMillis() : stopTime) - startTime) / 1000;
	}
}
