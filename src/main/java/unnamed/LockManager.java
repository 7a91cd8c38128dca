package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The one lock that says a recording is being written. AudioRecorder puts it when a recording
 * starts and releases it when the recording stops.
 */
public class LockManager {

	private static final LockManager INSTANCE = new LockManager();

	private final AtomicBoolean locked = new AtomicBoolean(false);

	private LockManager() {
	}

	public static LockManager getInstance() {
		return INSTANCE;
	}

	public void putLock() {
		locked.set(true);
	}

	public void releaseLock() {
		locked.set(false);
	}

	/**
	 * True while no recording is being written.
	 */
	public boolean isLockAvailable() {
		return !locked.get();
	}
}
