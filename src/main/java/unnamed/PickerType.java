/*
 * Picker steps, which TimerHolder queues in this order; their names also serve as dialog tags.
 */
package unnamed;

public enum PickerType
{
    START_DATE,
    START_TIME,
    END_DATE,
    END_TIME

}
