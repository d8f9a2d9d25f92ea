/*
 * Drives the attendant's rooms list, a room's task screen and the task detail through signed-in
 * activities. Each test unwraps the pull-to-refresh lists to their inner ListView, taps rows or
 * buttons, and asserts both the screen (row text, bulb icons, toasts) and the store fields the
 * server reply changed. Store fields set before a pull or a sign-in are what the next reply
 * carries, which is how the status, power-device and duty cases are staged.
 */
package com.braredex.smartlockservant;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.braredex.smartlockservant.ui.MainActivity;
import com.braredex.smartlockservant.ui.RoomTaskActivity;
import com.braredex.smartlockservant.ui.TaskInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rooms list and a room's tasks; the duty guard and the power device replies. */
public class AttendantRoomsTest extends AppTestBase {

    /**
     * Returns the resource id the row's light-state drawable was created from, so a row's bulb can
     * be compared directly to pic_bubble_yellow or pic_bubble_black.
     */
    private static int bulb(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.ivLightState)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Lists here are PullToRefreshListView wrappers, so rows, counts and taps must go through the
     * inner refreshable ListView.
     */
    private static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /**
     * Taps room row pos on the main screen and returns the RoomTaskActivity that tap started.
     */
    private static RoomTaskActivity openRoom(MainActivity main, int pos) throws Exception {
        ListView rooms = list(main, R.id.ptgRoom);
        tapRow(rooms, pos);
        return next(main, RoomTaskActivity.class);
    }

    @Test
    public void roomsShowStateTaskAndPowerAndAreSwitchedRefreshedAndOpened() throws Exception {
        final MainActivity main = signIn(false, "zhangli", "111111", MainActivity.class);
        final ListView rooms = list(main, R.id.ptgRoom);
        // Row 1 starts unpowered with a black bulb while row 3 starts yellow; the power taps below
        // flip row 1's bulb and store.room("1").poweron together.
        View r101 = row(rooms, 1);
        assertEquals("101号房", text(r101, R.id.tvRoomName));
        assertEquals("空房", text(r101, R.id.tvState));
        assertEquals(View.VISIBLE, r101.findViewById(R.id.ivTaskSign).getVisibility());
        assertEquals(R.drawable.pic_bubble_yellow, bulb(row(rooms, 3)));
        assertEquals(R.drawable.pic_bubble_black, bulb(row(rooms, 1)));

        tap(row(rooms, 1).findViewById(R.id.tvMakePower), "取电成功");
        assertEquals("1", store.room("1").poweron);
        assertEquals(R.drawable.pic_bubble_yellow, bulb(row(rooms, 1)));
        tap(row(rooms, 1).findViewById(R.id.tvClosePower), "断电成功");
        assertEquals("0", store.room("1").poweron);

        // A status change in the store shows only after a pull, and the reload finishes
        // asynchronously, so the label is polled: status 5 must render the label asserted and
        // status 2 an empty one.
        store.room("1").status = "5";
        pull(main.findViewById(R.id.ptgRoom), 300);
        waitUntil(() -> text(row(rooms, 1), R.id.tvState).equals("待清洁"));
        store.room("1").status = "2";
        pull(main.findViewById(R.id.ptgRoom), 300);
        waitUntil(() -> text(row(rooms, 1), R.id.tvState).isEmpty());

        assertEquals(View.GONE, row(rooms, 4).findViewById(R.id.ivTaskSign).getVisibility());
        assertEquals(R.drawable.pic_bubble_black, bulb(row(rooms, 4)));

        // A wrong code is refused and leaves power at 0; the right code opens and powers the room,
        // and the bulb turns yellow only once the list has reloaded.
        openDoor(row(rooms, 4).findViewById(R.id.tvLock), "0000", true, "开门密码错误");
        assertEquals("0", store.room("4").poweron);
        openDoor(row(rooms, 4).findViewById(R.id.tvLock), "1234", true, "门已开并取电成功");
        assertEquals("1", store.room("4").poweron);
        waitUntil(() -> bulb(row(rooms, 4)) == R.drawable.pic_bubble_yellow);
    }

    @Test
    public void roomTasksShowStateGuestsAndTasksAndAreFinishedOpenedAndPowered() throws Exception {
        MainActivity main = signIn(false, "zhangli", "111111", MainActivity.class);
        final RoomTaskActivity room = openRoom(main, 3);
        assertEquals("103", text(room, R.id.tv_Title));
        final ListView tasks = list(room, R.id.lv_Task);
        assertEquals("送毛巾", text(row(tasks, 3), R.id.tv_TaskName));
        // tv_state and tv_Name are read from the task list itself rather than from a row; here the
        // guest names are joined with a comma and a space, unlike on the task detail screen.
        assertEquals("已经入住", text(tasks, R.id.tv_state));
        assertEquals("张伟, 李娜", text(tasks, R.id.tv_Name));
        assertEquals("打扫房间", text(row(tasks, 2), R.id.tv_TaskName));
        assertEquals("请送两条毛巾", text(row(tasks, 3), R.id.tv_content));

        // Finishing a task assigns it to user 1 and marks it done, and the finished row leaves the
        // list: the count drops to 3 here and to 2 after the second finish below.
        tap(row(tasks, 3).findViewById(R.id.bn_Complete), "该任务已完成");
        assertEquals("1", store.task("1").attendant_id);
        assertTrue(store.task("1").done);
        waitUntil(() -> tasks.getCount() == 3);

        openDoor(room.findViewById(R.id.tv_OpenDoor), "1234", false, "门已开并取电成功");
        tap(room.findViewById(R.id.tvCutOff), "取电成功");
        assertEquals("断电", text(room, R.id.tvCutOff));
        tap(room.findViewById(R.id.tvCutOff), "断电成功");
        assertEquals("0", store.room("3").poweron);

        tapRow(tasks, 2);
        final TaskInfoActivity info = next(room, TaskInfoActivity.class);
        waitUntil(() -> text(info, R.id.tv_TaskName).equals("打扫房间"));
        tap(row(tasks, 2).findViewById(R.id.bn_Complete), "该任务已完成");
        waitUntil(() -> tasks.getCount() == 2);
    }

    @Test
    public void offDutyAttendantIsOnlyToldToGoOnDuty() throws Exception {
        MainActivity main = signIn(false, "liumei", "333333", MainActivity.class);
        ListView rooms = list(main, R.id.ptgRoom);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Off duty, each power and lock tap only shows the duty toast: the dialog count stays the
        // same, so no code dialog opens, and row 1 for this account is room 5, whose power stays
        // 0.
        tap(row(rooms, 1).findViewById(R.id.tvMakePower), "请先上班");
        tap(row(rooms, 1).findViewById(R.id.tvClosePower), "请先上班");
        tap(row(rooms, 1).findViewById(R.id.tvLock), "请先上班");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("0", store.room("5").poweron);

        RoomTaskActivity room = openRoom(main, 1);
        tap(room.findViewById(R.id.tv_OpenDoor), "您 还未上班，不能开门");

        // On the claim tab, a claim attempt is refused with no store change, so task 4 stays
        // unassigned; the detail's claim button shows the duty toast and again opens no dialog.
        main.findViewById(R.id.tvTabTask).performClick();
        ListView tasks = list(main, R.id.pullRefreshTask);
        main.findViewById(R.id.rbAddTask).performClick();
        tap(row(tasks, 1).findViewById(R.id.ivAddOrComplete), "请先上班");
        assertNull(store.task("4").attendant_id);
        tapRow(tasks, 1);
        TaskInfoActivity info = next(main, TaskInfoActivity.class);
        waitUntil(() -> info.findViewById(R.id.iv_add).getVisibility() == View.VISIBLE);
        dialogs = ShadowDialog.getShownDialogs().size();
        tap(info.findViewById(R.id.iv_add), "您 还未上班，不能开门");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aRoomWithoutPowerDeviceIsToldSoWhenPoweredOrOpened() throws Exception {
        // power_device is cleared before sign-in so every screen loads room 1 without a device;
        // each power tap and door open then reports the missing device, and power never turns on.
        store.room("1").power_device = false;
        MainActivity main = signIn(false, "zhangli", "111111", MainActivity.class);
        ListView rooms = list(main, R.id.ptgRoom);
        tap(row(rooms, 1).findViewById(R.id.tvMakePower), "未配置取电设备");
        openDoor(row(rooms, 1).findViewById(R.id.tvLock), "1234", true, "门已开，取电设备缺失");

        RoomTaskActivity room = openRoom(main, 1);
        tap(room.findViewById(R.id.tvCutOff), "未配置取电设备");
        openDoor(room.findViewById(R.id.tv_OpenDoor), "1234", false, "门已开，取电设备缺失");

        ListView tasks = list(room, R.id.lv_Task);
        tapRow(tasks, 2);
        TaskInfoActivity info = next(room, TaskInfoActivity.class);
        waitUntil(() -> info.findViewById(R.id.tv_OpenDoor).getVisibility() == View.VISIBLE);
        tap(info.findViewById(R.id.tvCutOff), "未配置取电设备");
        openDoor(info.findViewById(R.id.tv_OpenDoor), "1234", false, "门已开，取电设备缺失");
        assertEquals("0", store.room("1").poweron);
    }

    @Test
    public void roomsFailingAfterTheScreenClosedAreToldWithoutACrash() throws Exception {
        MainActivity main = signIn(false, "zhangli", "111111", MainActivity.class);
        row(list(main, R.id.ptgRoom), 1);
        server.reset();
        synchronized (store) { // the replies wait until the screen is gone
            // A second MainActivity is set up and destroyed while the store lock is held, so its
            // requests can only be answered after destroy; the test passes when the load-failure
            // toast appears instead of a crash.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        String failed = main.getString(R.string.load_fail);
        waitUntil(() -> ShadowToast.showedToast(failed));
    }
}
