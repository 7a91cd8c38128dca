package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The actual internal implementation of the listener to detect gestures as
 * swipes.
 * 
 */
class SwipeGestureListener implements GestureDetector.OnGestureListener {

	/**
	 * Associated touch listener with actual implementation.
	 */
	final SwipeTouchListener owner;

	/**
	 * The threshold for the velocity.
	 */
	private static final int SWIPE_VELOCITY_THRESHOLD = 60;

	/**
	 * The threshold for the swipe distance.
	 */
	private static final int SWIPE_DISTANCE_THRESHOLD = 60;

	/**
	 * Default constructor.
	 * 
	 * @param owner
	 *            The associated touch listener with actual implementation
	 */
	SwipeGestureListener(final SwipeTouchListener owner) {
		this.owner = owner;
	}

	@Override
	public boolean onDown(final MotionEvent event) {
		// Must return true, otherwise the view stops receiving the rest of the gesture and onFling
		// never fires.
		return true;
	}

	@Override
	public boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX,
			final float velocityY) {
		final float diffX = event2.getX() - event1.getX();
		final float diffY = event2.getY() - event1.getY();
		boolean swiped = false;
		boolean result = false;
		// Horizontal movement must dominate; mostly vertical or exactly diagonal flings are
		// ignored.
		if (Math.abs(diffX) > Math.abs(diffY)) {
			// Both limits are strict and in pixels. For example, dx 100 with vx 80 passes, while
			// dx 60 fails.
			if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
				// Positive dx means the finger moved right.
				if (diffX > 0) {
					owner.actionInvoke.onSwipeRight();
				} else {
					owner.actionInvoke.onSwipeLeft();
				}
				swiped = true;
			}
		}

		if (swiped) {
			result = true;
		}
		return result;
	}

	@Override
	public void onLongPress(final MotionEvent event) {
	}

	@Override
	public boolean onScroll(final MotionEvent event1, final MotionEvent event2, final float distanceX, final float distanceY) {
		// Scrolls are reported as handled without any action.
		return true;
	}

	@Override
	public void onShowPress(final MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent event) {
		return false;
	}
}
