/*
 * Robolectric tests of the boss's task page. The app runs against the `store` object, which the
 * tests read to check results and change to steer what the app's requests get back. Each test
 * reaches its list through `tab()`, which signs in as the boss on first use and then reuses that
 * `BossMainActivity`. It then switches tab and hands back the inner `ListView`. In these
 * pull-to-refresh lists, position 0 is the header, so the first task or room is row 1 and
 * `getCount()` includes the header. Results are checked both on screen and in `store`, waiting for
 * asynchronous replies before asserting.
 */
package com.braredex.smartlockservant;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

import com.braredex.smartlockservant.ui.activity.boss.AssignActivity;
import com.braredex.smartlockservant.ui.activity.boss.BossMainActivity;
import com.braredex.smartlockservant.ui.activity.boss.TaskDetailsActivity;
import com.braredex.smartlockservant.ui.applibs.activity.ChatActivity;
import com.braredex.smartlockservant.voip.ui.voip.VoIPCallActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The boss's tasks, rooms to check, task details and assigning. */
public class BossTasksTest extends AppTestBase {
    /**
     * Set by the first `tab()` call of a test. JUnit makes a new instance for each test method, so
     * each test signs in afresh.
     */
    private BossMainActivity main;

    /** The list of a tab of the task page (tasks or rooms to check), signed in as the boss. */
    private ListView tab(int tab, int list) throws Exception {
        // Signs in only once per test. The test waits for the task page's tab group, because
        // clicking a tab before it can be found would hit a null view.
        if (main == null) {
            main = signIn(true, "laoban", "888888", BossMainActivity.class);
            main.findViewById(R.id.rbBossTask).performClick();
            waitUntil(() -> main.findViewById(R.id.RGTab) != null);
        }
        main.findViewById(tab).performClick();
        // The inner `ListView` carries the pull-to-refresh header at position 0, so callers use
        // row 1 for the first entry.
        return ((PullToRefreshListView) main.findViewById(list)).getRefreshableView();
    }

    private ListView tasks() throws Exception {
        return tab(R.id.rbTask, R.id.lv_Task);
    }

    private void delete(ListView tasks, int pos) throws Exception {
        // Holds the touch past the tap and long-press timeouts plus a 50 ms margin, so it counts
        // as a long press and opens the popup with the delete entry. For example, timeouts of 100
        // and 500 ms give a 650 ms press.
        touchRow(tasks, pos, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50);
        // The popup is found as the latest `PopupWindow` shown, through the application's shadow,
        // and its delete item is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_PopDelete).performClick();
    }

    @Test
    public void taskListShowsAssignmentAndOpensDetails() throws Exception {
        ListView lv = tasks();
        // Row 1 is the unassigned task for room 108, which offers the assign button. Row 5 already
        // has a waiter and hides it.
        View free = row(lv, 1);
        assertEquals("108", text(free, R.id.tv_TaskRoomId));
        assertEquals("送两瓶矿泉水", text(free, R.id.tv_TaskName));
        assertEquals("服务员：未指定", text(free, R.id.tv_TaskState));
        assertEquals(View.VISIBLE, free.findViewById(R.id.tvAssign).getVisibility());
        View held = row(lv, 5);
        assertEquals("服务员：张丽", text(held, R.id.tv_TaskState));
        assertEquals(View.GONE, held.findViewById(R.id.tvAssign).getVisibility());
        // Tapping row 5 opens that task's details, for room 101.
        tapRow(lv, 5);
        TaskDetailsActivity details = next(main, TaskDetailsActivity.class);
        assertEquals("101", text(details, R.id.tv_taskTitle));
        assertEquals("空调不制冷", text(details, R.id.tv_TaskName));
    }

    @Test
    public void longPressDeletesTask() throws Exception {
        final ListView lv = tasks();
        delete(lv, 1);
        // The long press must not also count as a tap that opens the details screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        waitForToast("任务删除成功");
        assertNull(store.task("4"));
        // A count of 5 is the header plus four tasks, and the first row now shows room 103, so the
        // deleted task 4 was the room 108 row.
        waitUntil(() -> lv.getCount() == 5 && text(row(lv, 1), R.id.tv_TaskRoomId).equals("103"));
    }

    @Test
    public void roomsToCheckConfirmAndOpenDoor() throws Exception {
        // On the rooms-to-check tab, row 1 is room 106 with its waiter. Row 2 has no waiter, so
        // its call button is invisible but keeps its space.
        final ListView lv = tab(R.id.rbMyTask, R.id.lv_CheckTask);
        View checked = row(lv, 1);
        assertEquals("106", text(checked, R.id.tvRoom));
        assertEquals("负责服务员：王强", text(checked, R.id.tvToWho));
        View noWaiter = row(lv, 2);
        assertEquals(View.INVISIBLE, noWaiter.findViewById(R.id.tvCall).getVisibility());
        // The door opens even for a room without a waiter, and `tap` is given the door-opened
        // toast text.
        tap(noWaiter.findViewById(R.id.tvOpenDoor), "开门成功");
        checked.findViewById(R.id.tvSure).performClick();
        // Polls `store` until confirming room 6 has set its status to 1, before the second confirm
        // is tapped.
        while (!"1".equals(store.room("6").status)) {
            Thread.sleep(10);
        }
        Thread.sleep(100); // the first reply waits for the screen, which takes the second tap first
        noWaiter.findViewById(R.id.tvSure).performClick();
        // A count of 1 leaves only the header, so both confirmed rooms have left the list.
        waitUntil(() -> lv.getCount() == 1);
        assertEquals("1", store.room("6").status);
        assertEquals("1", store.room("7").status);
    }

    /**
     * Opens the details of row `pos` and waits until the creation time of that task in `store` is
     * shown. That tells the test the details request has filled the screen.
     */
    private TaskDetailsActivity details(ListView lv, int pos) throws Exception {
        tapRow(lv, pos);
        final TaskDetailsActivity d = next(main, TaskDetailsActivity.class);
        final String time = store.task(d.getIntent().getStringExtra("TaskId")).create_time;
        waitUntil(() -> text(d, R.id.tv_TaskTime).equals(time));
        return d;
    }

    @Test
    public void taskDetailsShowTextOrVoice() throws Exception {
        ListView lv = tasks();
        TaskDetailsActivity d = details(lv, 1);
        assertEquals("免打扰", text(d, R.id.tv_TaskRoomStatus));
        assertEquals("王芳,", text(d, R.id.tv_TaskCheckStaff));
        assertEquals("送水", text(d, R.id.tv_Taskescription));
        assertEquals("送两瓶矿泉水", text(d, R.id.tv_TaskescriptionContent));
        assertEquals("未指定,请指派服务员完成任务", text(d, R.id.tv_TaskAppointWaiter));

        // Row 2 is a voice task. Its audio is compared below with the content of task 2 in
        // `store`.
        d = details(lv, 2);
        assertEquals("已经入住", text(d, R.id.tv_TaskRoomStatus));
        assertEquals("张伟,李娜,", text(d, R.id.tv_TaskCheckStaff));
        assertEquals("张丽", text(d, R.id.tv_TaskAppointWaiter));
        assertEquals(View.VISIBLE, d.findViewById(R.id.lin_TaskMp3).getVisibility());
        assertEquals("3s", text(d, R.id.tv_Task_Mp3_Time));
        // The clip is `temp.mp3` in the parent of the cache directory. `ShadowMediaPlayer` needs
        // media info for a path before it can prepare it; here that is 1000 ms long with no
        // preparation delay.
        File clip = new File(d.getCacheDir().getParent(), "temp.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageView play = (ImageView) d.findViewById(R.id.iv_TaskMp3);
        play.performClick();
        // Playing must write the Base64-decoded audio, taken from task 2's content after its first
        // three characters, to that file.
        byte[] audio = Base64.getDecoder().decode(store.task("2").content.substring(3));
        assertArrayEquals(audio, Files.readAllBytes(clip.toPath()));
        assertTrue(((AnimationDrawable) play.getDrawable()).isRunning());
        // Two seconds of main-looper time pass the end of the 1000 ms clip, after which the icon
        // is back to the still voice drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.chatfrom_voice_playing, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /**
     * Taps assign on row 1, the unassigned task 4, and waits for the two waiters to load. The
     * `AssignActivity` list has no header, so its rows count from 0.
     */
    private ListView waiters() throws Exception {
        row(tasks(), 1).findViewById(R.id.tvAssign).performClick();
        final ListView lv = (ListView) next(main, AssignActivity.class).findViewById(R.id.lvServicer);
        waitUntil(() -> lv.getCount() == 2);
        return lv;
    }

    @Test
    public void assignTaskToOnDutyWaiter() throws Exception {
        ListView lv = waiters();
        assertEquals("张丽", text(row(lv, 0), R.id.tv_WaiterName));
        row(lv, 1).performClick();
        // Tapping waiter row 1 asks for confirmation in a dialog naming that waiter.
        assertEquals("指派服务员:王强", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        clickInDialog(R.id.tv_sure);
        waitForToast("任务指派成功");
        // `store` now gives task 4 the id of the chosen waiter, 2.
        assertEquals("2", store.task("4").attendant_id);
    }

    @Test
    public void refusedAssignDeleteAndCheckChangeNothing() throws Exception {
        ListView waiters = waiters();
        // Marking task 4 done in `store` makes the assign request fail, so its attendant stays
        // null.
        store.task("4").done = true;
        row(waiters, 0).performClick();
        clickInDialog(R.id.tv_sure);
        waitForToast("任务指派失败，请重新指派");
        assertNull(store.task("4").attendant_id);

        final ListView rooms = tab(R.id.rbMyTask, R.id.lv_CheckTask);
        // A count of 3 is the header and two rooms: 106 at row 1 and 107 at row 2.
        waitUntil(() -> rooms.getCount() == 3);
        // With room 7 at status 5 in `store`, its confirm changes nothing and its row stays.
        // Confirming row 1 succeeds and drops 106.
        store.room("7").status = "5";
        row(rooms, 2).findViewById(R.id.tvSure).performClick();
        tap(row(rooms, 1).findViewById(R.id.tvSure), "任务提交成功");
        waitUntil(() -> rooms.getCount() == 2 && text(row(rooms, 1), R.id.tvRoom).equals("107"));
        assertEquals("5", store.room("7").status);

        final ListView lv = tasks();
        // Task 1 is already gone from `store` when row 3 is deleted. No toast of its own appears,
        // so the latest toast is still the room confirm's.
        store.tasks.remove(store.task("1"));
        delete(lv, 3);
        waitUntil(() -> lv.getCount() == 4);
        assertEquals("任务提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callAndMessageFromTaskAndRoomRows() throws Exception {
        ListView lv = tasks();
        // `ECDevice.getUsersState` as shown reports every account offline, so calling the waiter
        // of task row 2 offers the landline prompt.
        assertEquals("对方不在线，建议使用落地电话", BossStaffTest.callPrompt(row(lv, 2).findViewById(R.id.tv_TaskPhone)));
        // Choosing the phone option opens the call screen with that waiter's number.
        clickInDialog(R.id.tv_Phone);
        assertEquals("13800000001", text(next(main, VoIPCallActivity.class), R.id.tv_CallNumber));
        row(lv, 2).findViewById(R.id.tv_TaskMsg).performClick();
        // The message button opens a chat keyed by the waiter's chat user id.
        assertEquals("att_zhangli", next(main, ChatActivity.class).getIntent().getStringExtra("userId"));

        ListView rooms = tab(R.id.rbMyTask, R.id.lv_CheckTask);
        // The waiter of room row 1 has no VoIP account. A prompt appears, a toast reports the
        // account error, and the phone option still dials the number.
        assertEquals("对方账户缺失，请使用落地电话", BossStaffTest.callPrompt(row(rooms, 1).findViewById(R.id.tvCall)));
        assertEquals("对方账户错误，无法连接", ShadowToast.getTextOfLatestToast());
        clickInDialog(R.id.tv_Phone);
        assertEquals("13800000002", text(next(main, VoIPCallActivity.class), R.id.tv_CallNumber));
    }
}
