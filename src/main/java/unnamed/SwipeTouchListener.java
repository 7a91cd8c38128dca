package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that detects gestures as swipes.
 * 
 */
public class SwipeTouchListener implements View.OnTouchListener {

	/**
	 * Detector of the gestures.
	 */
	private final GestureDetector gestureDetector;

	/**
	 * Actual listener implementation.
	 */
	private final SwipeGestureListener swipeListener = new SwipeGestureListener(SwipeTouchListener.this);

	/**
	 * The actual invoke when a swipe occurs.
	 */
	final SwipeCallback actionInvoke;

	/**
	 * Default constructor.
	 * 
	 * @param context
	 *            The application context
	 */
	private SwipeTouchListener(final Context context, final SwipeCallback actionInvoke) {
		// The swipeListener initializer has already run, so it is non-null for the detector below;
		// actionInvoke is read only later, on a fling.
		this.actionInvoke = actionInvoke;
		gestureDetector = new GestureDetector(context, swipeListener);
	}

	/**
	 * Creates a new instance of the SwipeTouchListener.
	 * 
	 * @param context
	 *            The application context
	 * @param actionInvoke
	 *            The actual invoke when a swipe occurs
	 * @return The newly created instance of the SwipeTouchListener
	 */
	public static SwipeTouchListener newInstance(final Context context, final SwipeCallback actionInvoke) {
		// Factory over the private constructor; actionInvoke must be non-null, because a
		// recognized fling calls it directly.
		return new SwipeTouchListener(context, actionInvoke);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Returns the detector's verdict, which is true on down so the rest of the gesture keeps
		// arriving.
		return gestureDetector.onTouchEvent(event);
	}
}
