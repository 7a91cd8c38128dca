/*
 * Swipe callback: a left swipe steps the timer pickers forward and a right swipe steps them back,
 * both through mainFragment.
 */
package unnamed;

public class SwipeActionListener implements SwipeCallback
{

    @BindField
    private SetTimerFragment mainFragment;

    @Override
    public void onSwipeLeft()
    {
        mainFragment.showNextDialog();
    }

    @Override
    public void onSwipeRight()
    {
        mainFragment.showPreviousDialog();
    }

}
