package unnamed;

import android.view.GestureDetector;
import android.view.View;
import android.widget.CompoundButton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A helper class used to associate Listener for each component in the activity
 * with each method marked for each component.
 * 
 */
public final class ActionBinder {

	/**
	 * The private constructor for a helper class.
	 */
	private ActionBinder() {
		super();
	}

	/**
	 * The associator of the component listeners with their action methods.
	 * 
	 * @param actionClass
	 *            The instance of the action class
	 * @param button
	 *            The button to bind
	 * @param actionMethod
	 *            The action method to invoke
	 */
	public static void associateButtonStateChangeListenerWithActionMethod(final Object actionClass, final View button,
			final Method actionMethod) {
		// Non-CompoundButton views are skipped without error, so their annotated method never
		// runs.
		if (button instanceof CompoundButton) {
			((CompoundButton) button).setOnCheckedChangeListener(new ActionCheckedChangeListener(actionClass,
					actionMethod, button));
		}
	}

	/**
	 * The associator of the component listeners with their action methods.
	 * 
	 * @param actionClass
	 *            The instance of the action class
	 * @param button
	 *            The view to bind
	 * @param actionMethod
	 *            The action method to invoke
	 */
	public static void associateOnClickListenerWithActionMethod(final Object actionClass, final View button,
			final Method actionMethod) {
		// Replaces any click listener already on the view; when two methods bind the same id, the
		// last one bound wins.
		button.setOnClickListener(new ActionClickListener(actionClass, actionMethod, button));
	}

	/**
	 * The associator of the component listeners with their action methods.
	 * 
	 * @param actionClass
	 *            The instance of the action class
	 * @param actionMethod
	 *            The action method to invoke
	 * @param view
	 *            The view to bind
	 */
	public static void associateOnDoubleClickListenerWithActionMethod(final Object actionClass, final View view,
			final Method actionMethod) {
		// Each view gets its own detector, built from that view's context.
		final GestureDetector gestureDetector = new GestureDetector(view.getContext(),
				new DoubleTapIgnoringListener());
		// This touch listener consumes every event, so ordinary click and long-click listeners on
		// the view stop firing.
		view.setOnTouchListener(new DoubleTapTouchListener(gestureDetector, actionClass, actionMethod));
	}

	/**
	 * The associator of the component listeners with their action methods.
	 * 
	 * @param actionClass
	 *            The instance of the action class
	 * @param stateChangeComponent
	 *            The view to bind
	 * @param actionMethod
	 *            The action method to invoke
	 */
	public static void associateOnLongClickListenerWithActionMethod(final Object actionClass,
			final View stateChangeComponent, final Method actionMethod) {
		// Replaces any long-click listener already set on the view.
		stateChangeComponent.setOnLongClickListener(new ActionLongClickListener(actionClass, actionMethod,
				stateChangeComponent));
	}

	/**
	 * Invoke the corresponding action method when an action occurs on the
	 * component.
	 * 
	 * @param actionClass
	 *            The instance of the action class
	 * @param actionMethod
	 *            The action method to invoke
	 * @param view
	 *            The view passed to the action method
	 */
	static void invokeActionMethod(final Object actionClass, final Method actionMethod, final View view) {
		try {
			// The action receives the bound view, and its return value is ignored. A private
			// action method is made accessible first.
			actionMethod.setAccessible(true);
			actionMethod.invoke(actionClass, view);
		} catch (final IllegalArgumentException e) {
			throw new IllegalStateException("Error occurred while invoking the action method :"
					+ actionClass.getClass().getName() + "." + actionMethod.getName(), e);
		} catch (final IllegalAccessException e) {
			throw new IllegalStateException("Error occurred while invoking the action method :"
					+ actionClass.getClass().getName() + "." + actionMethod.getName(), e);
		} catch (final InvocationTargetException e) {
			// All three failures become unchecked and reach the event dispatch; an exception
			// thrown by the action itself is the cause of the cause.
			throw new IllegalStateException("Error occurred while invoking the action method :"
					+ actionClass.getClass().getName() + "." + actionMethod.getName(), e);
		}
	}

}
