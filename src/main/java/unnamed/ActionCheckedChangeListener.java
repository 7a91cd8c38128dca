package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import java.lang.reflect.Method;

/**
 * A wrapper class for a OnCheckedChangeListener.
 * 
 */
final class ActionCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * The instance of the action class to do the invocation upon.
	 */
	final Object actionClassInstance;

	/**
	 * The actual method to invoke.
	 */
	final Method actionMethod;

	/**
	 * The component to be the listener of the checked change event.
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
	 *            The component to be the listener of the checked change event
	 */
	ActionCheckedChangeListener(final Object actionClassInstance, final Method actionMethod, final View view) {
		this.actionClassInstance = actionClassInstance;
		this.actionMethod = actionMethod;
		this.view = view;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// isChecked is not forwarded, so the action method must read the state from the view. This
		// fires on every state change, including programmatic setChecked calls.
		ActionBinder.invokeActionMethod(actionClassInstance, actionMethod, view);
	}

}
