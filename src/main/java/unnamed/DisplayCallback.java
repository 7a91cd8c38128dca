/*
 * Lets TimerHolder ask SetTimerFragment to redraw its labels after a picker step changes.
 */
package unnamed;

class DisplayCallback
{
    final SetTimerFragment mainFragment;

    DisplayCallback(SetTimerFragment mainFragment)
    {
        this.mainFragment = mainFragment;
    }

    public void onSetCallBack()
    {
        mainFragment.updateDisplay();
    }

}
