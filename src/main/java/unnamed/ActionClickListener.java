package unnamed;

import android.view.View;

import java.lang.reflect.Method;

/**
 * A wrapper class for a onClick listener.
 * 
 */
final class ActionClickListener implements View.OnClickListener {

	/**
	 * The instance of the action class to do the invocation upon.
	 */
	final Object actionClassInstance;

	/**
	 * The actual method to invoke.
	 */
	final Method actionMethod;

	/**
	 * The component to be the listener of the onClick event.
	 */
	final View view;

	/**
	 * The constructor of the wrapper listener.
	 * 
	 * @param actionClassInstance
	 *            The instance of the action class to do the invocation upon
	 * @param actionMethod
	 *            The actual method to invoke
	 * @param view
	 *            The component to be the listener of the onClick event
	 */
	ActionClickListener(final Object actionClassInstance, final Method actionMethod, final View view) {
		this.actionClassInstance = actionClassInstance;
		this.actionMethod = actionMethod;
		this.view = view;
	}

	@Override
	public void onClick(final View v) {
		// Passes the view stored at binding rather than v; both are the same view when
		// ActionBinder registers this listener.
		ActionBinder.invokeActionMethod(actionClassInstance, actionMethod, view);
	}

}
