/*
 * Robolectric tests of recording timers: how tasks order and compare, how their states round-trip
 * through the state file, how the list fragment rejects or queues new timers, how the set-timer
 * holder steps through its date and time pickers, and how the scheduler treats a timer that is
 * already recording. setUp puts a new manager into the holder and reads the app's files before
 * each test. All times are offsets in minutes from the wall clock captured there.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.TimedRecorderActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {

    /**
     * One minute in milliseconds; every offset passed to task() is scaled by it.
     */
    private static final long MIN = 60000;
    private Application app;
    private long now;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TimerTaskManagerHolder.INSTANCE = new TimerTaskManager();
        TimerTaskManager.getInstance().initializeTaskReaderAndWriter(app);
        now = System.currentTimeMillis();
    }

    /**
     * For example, task(10, 20) starts ten minutes after now and ends twenty minutes after now.
     */
    private RecordTimerTask task(long startMin, long endMin) {
        return new RecordTimerTask(now + startMin * MIN, now + endMin * MIN);
    }

    @Test
    public void timersOrderByStartAndOverlappingOnesAreEqual() {
        assertEquals(-1, task(10, 20).compareTo(task(30, 40)));
        assertEquals(1, task(30, 40).compareTo(task(10, 20)));
        // Overlapping tasks compare as 0, and so do tasks that only touch: the end at 20 equals
        // the start at 20.
        assertEquals(0, task(10, 20).compareTo(task(15, 25)));
        assertEquals(0, task(10, 20).compareTo(task(20, 30)));
        // equals agrees with compareTo here: 5–12 overlaps 10–20, so the two count as equal.
        assertEquals(task(10, 20), task(5, 12));
        TreeSet<RecordTimerTask> set = new TreeSet<RecordTimerTask>(Arrays.asList(task(50, 60), task(10, 20), task(30, 40)));
        // The TreeSet refuses 35–55 because it compares as 0 with an overlapping member (30–40 or
        // 50–60).
        assertFalse(set.add(task(35, 55)));
        assertEquals(now + 10 * MIN, set.first().getStartTime());
        assertEquals(now + 50 * MIN, set.last().getStartTime());
    }

    @Test
    public void stateFileRoundTripAppendsAndRewrites() throws Exception {
        TimerTaskPersister persister = new TimerTaskPersister(new TimerTaskManager(), app);
        RecordTimerTask finished = task(10, 20);
        finished.setTaskState(TaskState.FINISHED);
        // Passing true appends, so both writes stay in the file.
        persister.writeTimerTaskStates(Arrays.asList(finished), true);
        persister.writeTimerTaskStates(Arrays.asList(task(30, 40)), true);
        File file = new File(app.getFilesDir(), TimerTaskManager.STATE_FILE_NAME);
        // The appended content is asserted to begin with a newline.
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("\n"));

        TimerTaskManager readBack = new TimerTaskManager();
        readBack.initializeTaskReaderAndWriter(app);
        assertEquals(2, readBack.getTimerTasks().size());
        assertEquals(TaskState.FINISHED, ((RecordTimerTask) readBack.getTimerTasks().first()).getTaskState());
        // The task written without setting a state reads back as NOT_STARTED.
        assertEquals(TaskState.NOT_STARTED, ((RecordTimerTask) readBack.getTimerTasks().last()).getTaskState());
        assertEquals(2, readBack.tasksQueue.size());

        // Passing false rewrites the file, so only the 50–60 task is left.
        persister.writeTimerTaskStates(Arrays.asList(task(50, 60)), false);
        TimerTaskManager rewritten = new TimerTaskManager();
        rewritten.initializeTaskReaderAndWriter(app);
        assertEquals(1, rewritten.getTimerTasks().size());
        assertEquals(now + 50 * MIN, ((RecordTimerTask) rewritten.getTimerTasks().first()).getStartTime());

        // Appending five tasks after the one left gives 1 + 5 = 6 tasks in the file.
        persister.writeTimerTaskStates(Arrays.asList(task(70, 80), task(90, 100), task(110, 120), task(130, 140),
                task(150, 160)), true);
        TimerTaskManager overfull = new TimerTaskManager();
        overfull.initializeTaskReaderAndWriter(app);
        assertEquals(6, overfull.getTimerTasks().size());
        // The queue is capped at MAX_TASK_QUEUE_SIZE even though all six tasks are read.
        assertEquals(TimerTaskManager.MAX_TASK_QUEUE_SIZE, overfull.tasksQueue.size());
    }

    @Test
    public void addTimerTaskRejectsAndQueues() throws Exception {
        TimedRecorderActivity activity = Robolectric.buildActivity(TimedRecorderActivity.class).setup().get();
        TimerListFragment list = new TimerListFragment();
        // Each row holds a start offset, an end offset and the expected message id: a timer
        // starting now, then a timer of zero length.
        int[][] rejected = { { 0, 10, R.string.exMsgId1 }, { 10, 10, R.string.exMsgId2 } };
        for (int[] r : rejected) {
            try {
                list.addTimerTask(now + r[0] * MIN, now + r[1] * MIN, activity);
                fail();
            } catch (MessageException e) {
                assertEquals(r[2], e.getMessageId());
            }
        }
        // Queues 100–110, 200–210, 300–310, 400–410 and 500–510.
        for (int i = 1; i <= 5; i++) {
            list.addTimerTask(now + 100 * i * MIN, now + (100 * i + 10) * MIN, activity);
        }
        assertEquals(5, TimerTaskManager.getInstance().tasksQueue.size());
        // A start of 105 overlaps 100–110 and expects exMsgId3. A start of 1000 overlaps nothing
        // but finds the queue full.
        for (long start : new long[] { 105, 1000 }) {
            try {
                list.addTimerTask(now + start * MIN, now + (start + 10) * MIN, activity);
                fail();
            } catch (MessageException e) {
                assertEquals(start == 105 ? R.string.exMsgId3 : R.string.timerTaskQueueFull, e.getMessageId());
            }
        }
        // Neither rejected timer was added.
        assertEquals(5, TimerTaskManager.getInstance().getTimerTasks().size());
    }

    @Test
    public void timerHolderStepsForwardAndBack() throws Exception {
        TimedRecorderActivity activity = Robolectric.buildActivity(TimedRecorderActivity.class).setup().get();
        SetTimerFragment form = SetTimerFragment.newInstance();
        activity.getFragmentManager().beginTransaction().add(R.id.timed_fragment_container, form).commit();
        // Runs the pending fragment transaction so that the fragment's holder field is set before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // holder is private, so it is read by reflection.
        Field field = SetTimerFragment.class.getDeclaredField("holder");
        field.setAccessible(true);
        TimerHolder holder = (TimerHolder) field.get(form);
        Calendar start = Calendar.getInstance();
        // Tomorrow, so the picked times lie in the future.
        start.add(Calendar.DAY_OF_MONTH, 1);

        BasePickerFragment step = holder.getNextDialogFragment();
        assertEquals(PickerType.START_DATE, step.getFragmentType());
        // Without a pick, asking again returns the same step.
        assertSame(step, holder.getNextDialogFragment());
        pickDate(step, start);
        BasePickerFragment time = holder.getNextDialogFragment();
        assertEquals(PickerType.START_TIME, time.getFragmentType());
        new TimePickListener((TimePickerFragment) time).onTimeSet(null, 10, 30);
        // Stepping back returns the date step and clears the time step's set flag. Going forward
        // returns the same time fragment again.
        assertSame(step, holder.getPreviousDialogFragment());
        assertFalse(time.isSet());
        assertSame(time, holder.getNextDialogFragment());
        new TimePickListener((TimePickerFragment) time).onTimeSet(null, 10, 30);
        step = holder.getNextDialogFragment();
        assertEquals(PickerType.END_DATE, step.getFragmentType());
        pickDate(step, start);
        step = holder.getNextDialogFragment();
        assertEquals(PickerType.END_TIME, step.getFragmentType());
        assertFalse(holder.isSet());
        // An end of 11:00 on the same day gives 10:30 to 11:00, which is the 30 minutes checked
        // below.
        new TimePickListener((TimePickerFragment) step).onTimeSet(null, 11, 0);
        assertTrue(holder.isSet());
        // Once every step is set, there is no next step.
        assertNull(holder.getNextDialogFragment());
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 30);
        // Both sides are divided by MIN, so seconds and milliseconds left in the Calendar do not
        // affect the comparison.
        assertEquals(start.getTimeInMillis() / MIN, holder.getStartTime() / MIN);
        assertEquals(30, (holder.getEndTime() - holder.getStartTime()) / MIN);
    }

    private static void pickDate(BasePickerFragment step, Calendar c) {
        new DatePickListener((DatePickerFragment) step).onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void schedulerSkipsTheRecordingTimerAndWaits() throws Exception {
        // Started a minute ago and ends in ten; it is queued first, then marked RUNNING.
        RecordTimerTask recording = task(-1, 10);
        TimerTaskManager.getInstance().queueTimerTask(recording);
        recording.setTaskState(TaskState.RUNNING);
        AlarmScheduler scheduler = new AlarmScheduler(app);
        scheduler.startScheduleTimers();
        // Gives the scheduler's thread time to reach its wait.
        Thread.sleep(500);
        // Any thread whose stack contains ScheduleRunnable.run must be WAITING rather than acting
        // on the running timer.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.toString(e.getValue()).contains("ScheduleRunnable.run")) {
                assertEquals(Thread.State.WAITING, e.getKey().getState());
            }
        }
        scheduler.stopScheduledTimers();
        // The scheduler left the recording timer's state unchanged.
        assertEquals(TaskState.RUNNING, recording.getTaskState());
    }
}
