package unnamed;

import android.view.View;

import java.lang.reflect.Method;

/**
 * A wrapper class for a onLongClick listener.
 * 
 */
final class ActionLongClickListener implements View.OnLongClickListener {

	/**
	 * The instance of the action class to do the invocation upon.
	 */
	final Object actionClassInstance;

	/**
	 * The actual method to invoke.
	 */
	final Method actionMethod;

	/**
	 * The component to be the listener of the onLongClick event.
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
	 *            The component to be the listener of the onLongClick event
	 */
	ActionLongClickListener(final Object actionClassInstance, final Method actionMethod, final View view) {
		this.actionClassInstance = actionClassInstance;
		this.actionMethod = actionMethod;
		this.view = view;
	}

	@Override
	public boolean onLongClick(final View v) {
		// Uses the view stored at binding, the same one v refers to.
		ActionBinder.invokeActionMethod(actionClassInstance, actionMethod, view);
		// True marks the long click as consumed, so no click or context menu follows it.
		return true;
	}

}
