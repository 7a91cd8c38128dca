package unnamed;

/**
 * Wraps execPendingActions so it can be passed wherever a Runnable is taken.
 */
class PendingActionRunner implements Runnable {

	final ActionController manager;

	PendingActionRunner(ActionController manager){
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.execPendingActions();
	}
}
