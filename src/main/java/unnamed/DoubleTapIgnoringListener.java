package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that reports double taps as handled.
 * 
 */
final class DoubleTapIgnoringListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onDoubleTap(final MotionEvent event) {
		// Returning true makes the detector report the double tap as handled.
		return true;
	}

}
