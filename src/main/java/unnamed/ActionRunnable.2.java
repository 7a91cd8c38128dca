package unnamed;

class ActionRunnable implements Runnable {

	final ActionController controller;

	final int viewId;

	final int actionId;

	ActionRunnable(final ActionController controller, final int viewId, final int actionId) {
		this.controller = controller;
		this.viewId = viewId;
		this.actionId = actionId;
	}

	@Override
	public void run() {
		// Runs the controller action for the stored ids and the options target, passing no view.
		controller.performAction(controller.options.target, null, viewId, actionId);
	}

}
