package unnamed;

/**
 * Simple interface for letting the implementing class to pick up the left and
 * right swipe gestures.
 * 
 */
public interface SwipeCallback {

	/**
	 * Called when a right to left swipe occurs on the viewer.
	 */
	public void onSwipeLeft();

	/**
	 * Called when a left to right swipe occurs on the viewer.
	 */
	public void onSwipeRight();

}
