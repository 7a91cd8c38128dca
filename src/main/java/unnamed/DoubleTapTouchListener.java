package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

/**
 * A wrapper class for the double tap touch event.
 * 
 */
final class DoubleTapTouchListener implements View.OnTouchListener {

	/**
	 * The internal detector.
	 */
	final GestureDetector gestureDetector;

	/**
	 * The instance of the action class to do the invocation upon.
	 */
	final Object actionClassInstance;

	/**
	 * The actual method to invoke.
	 */
	final Method actionMethod;

	/**
	 * The constructor of the wrapper listener.
	 * 
	 * @param gestureDetector
	 *            The internal detector
	 * @param actionClassInstance
	 *            The instance of the action class to do the invocation upon
	 * @param actionMethod
	 *            The actual method to invoke
	 */
	DoubleTapTouchListener(final GestureDetector gestureDetector, final Object actionClassInstance,
			final Method actionMethod) {
		this.gestureDetector = gestureDetector;
		this.actionClassInstance = actionClassInstance;
		this.actionMethod = actionMethod;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		// True only when the detector's listener reports handled, which for
		// DoubleTapIgnoringListener means a double tap.
		if (gestureDetector.onTouchEvent(event)) {
			ActionBinder.invokeActionMethod(actionClassInstance, actionMethod, view);
		}
		// Always consumes the event so the detector sees the whole gesture; as a result, the
		// view's own click handling never runs.
		return true;
	}

}
