/*
 * Exercises the main screen's task tab, the task detail screen and voice tasks. The tabs split the
 * signed-in attendant's own tasks from those open to claim, and claims and finishes move rows
 * between them. Each test taps through activities, then checks list counts or detail text together
 * with the store's attendant_id and done fields. Voice clips are checked end to end: a tap must
 * write the clip from the task content to temp.mp3 and start a media player on it.
 */
package com.braredex.smartlockservant;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.braredex.smartlockservant.ui.MainActivity;
import com.braredex.smartlockservant.ui.RoomTaskActivity;
import com.braredex.smartlockservant.ui.TaskInfoActivity;
import com.braredex.smartlockservant.util.encrypt.Base64Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The task tabs, a task's detail, and voice tasks played on tap. */
public class AttendantTasksTest extends AppTestBase {

    /**
     * Clicks the task tab before unwrapping, so calling this also switches the main screen to
     * tasks.
     */
    private static ListView tasks(MainActivity main) {
        main.findViewById(R.id.tvTabTask).performClick();
        return ((PullToRefreshListView) main.findViewById(R.id.pullRefreshTask)).getRefreshableView();
    }

    /**
     * Waits until the detail's task name is filled, since the detail loads after the activity
     * starts.
     */
    private static TaskInfoActivity open(MainActivity main, ListView list, int pos) throws Exception {
        tapRow(list, pos);
        final TaskInfoActivity info = next(main, TaskInfoActivity.class);
        waitUntil(() -> text(info, R.id.tv_TaskName).length() > 0);
        return info;
    }

    /**
     * Clicks a view that opens a dialog, then clicks the button with this id inside that dialog.
     */
    private static void clickInTaskDialog(View view, int id) {
        view.performClick();
        clickInDialog(id);
    }

    @Test
    public void tasksTabsSplitMineAndToClaimAndTasksAreClaimedFinishedAndOpened() throws Exception {
        MainActivity main = signIn(false, "zhangli", "111111", MainActivity.class);
        final ListView list = tasks(main);
        // The mine tab lists 3 here; a claim adds one row and a finish removes one, so it is back
        // at 3 after both.
        waitUntil(() -> list.getCount() == 3);
        assertEquals("103号房间", text(row(list, 1), R.id.tvRoomName));
        assertEquals("空调不制冷", text(row(list, 2), R.id.tvContent));

        main.findViewById(R.id.rbAddTask).performClick();
        assertEquals(3, list.getCount());
        assertEquals("送两瓶矿泉水", text(row(list, 1), R.id.tvContent));
        assertEquals("请送两条毛巾", text(row(list, 2), R.id.tvContent));
        // Claiming gives task 4 to user 1 and drops it from the claim tab, 3 rows to 2; the toast
        // points to the mine tab, where the claimed task then shows first.
        tap(row(list, 1).findViewById(R.id.ivAddOrComplete), "请到我的任务中完成任务");
        assertEquals("1", store.task("4").attendant_id);
        waitUntil(() -> list.getCount() == 2);

        main.findViewById(R.id.rbMyTask).performClick();
        assertEquals("送两瓶矿泉水", text(row(list, 1), R.id.tvContent));
        tap(row(list, 3).findViewById(R.id.ivAddOrComplete), "操作成功！");
        assertTrue(store.task("3").done);
        waitUntil(() -> list.getCount() == 3);

        assertEquals("送水", text(open(main, list, 1), R.id.tv_TaskName));
    }

    @Test
    public void markerRowIsDroppedAlsoFromAnEmptySection() throws Exception {
        MainActivity main = signIn(false, "liumei", "333333", MainActivity.class);
        final ListView list = tasks(main);
        main.findViewById(R.id.rbAddTask).performClick();
        // Waiting for the claim tab to reach 3 ensures loading has finished before the switch;
        // this account's mine tab then counts 1.
        waitUntil(() -> list.getCount() == 3);
        main.findViewById(R.id.rbMyTask).performClick();
        assertEquals(1, list.getCount());
    }

    @Test
    public void taskDetailIsClaimedOpenedPoweredAndFinished() throws Exception {
        MainActivity main = signIn(false, "zhangli", "111111", MainActivity.class);
        main.findViewById(R.id.rbAddTask).performClick();
        TaskInfoActivity info = open(main, tasks(main), 2);
        assertEquals("103", text(info, R.id.tv_Title));
        assertEquals("已经入住", text(info, R.id.tv_state));
        assertEquals("张伟,李娜", text(info, R.id.tv_Name));
        assertEquals("请送两条毛巾", text(info, R.id.tv_content));
        // The finish button stays hidden until the task is claimed; claiming hides the claim
        // button instead.
        assertEquals(View.GONE, info.findViewById(R.id.bn_Complete).getVisibility());

        clickInTaskDialog(info.findViewById(R.id.iv_add), R.id.tv_sure);
        waitForToast("任务添加成功");
        assertEquals("1", store.task("1").attendant_id);
        assertEquals(View.GONE, info.findViewById(R.id.iv_add).getVisibility());

        openDoor(info.findViewById(R.id.tv_OpenDoor), "1234", false, "门已开并取电成功");
        tap(info.findViewById(R.id.tvCutOff), "取电成功");
        tap(info.findViewById(R.id.tvCutOff), "断电成功");
        assertEquals("0", store.room("3").poweron);

        // Finishing from the detail closes the screen and marks task 1 done.
        info.findViewById(R.id.bn_Complete).performClick();
        waitUntil(info::isFinishing);
        assertTrue(store.task("1").done);
    }

    @Test
    public void voiceTaskClipIsWrittenAndPlayedOnTap() throws Exception {
        String clip = store.task("2").content;
        // temp.mp3 sits in the app's data directory, the parent of the cache dir; the media info
        // registered for that path gives a player a 3000 ms clip, so it can prepare and start.
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir().getParent(), "temp.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every created player's shadow is collected so the newest one can be checked as started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        MainActivity main = signIn(false, "zhangli", "111111", MainActivity.class);
        ListView rooms = ((PullToRefreshListView) main.findViewById(R.id.ptgRoom)).getRefreshableView();
        tapRow(rooms, 3);
        RoomTaskActivity room = next(main, RoomTaskActivity.class);
        ListView list = ((PullToRefreshListView) room.findViewById(R.id.lv_Task)).getRefreshableView();
        assertEquals("3s", text(row(list, 2), R.id.tv_Mp3_Time));
        playAndCheck(row(list, 2).findViewById(R.id.iv_Mp3), players, mp3, clip);

        tapRow(list, 2);
        TaskInfoActivity info = next(room, TaskInfoActivity.class);
        waitUntil(() -> info.findViewById(R.id.lin_Mp3).getVisibility() == View.VISIBLE);
        // Deleting the file between the two plays shows that the detail screen writes the clip
        // again rather than reusing the one the list wrote.
        mp3.delete();
        playAndCheck(info.findViewById(R.id.iv_Mp3), players, mp3, clip);
    }

    private static void playAndCheck(View voice, List<ShadowMediaPlayer> players, File mp3, String clip)
            throws Exception {
        voice.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        // The clip is the Base64 text after the first "-2" in the task content; the file must hold
        // exactly its decoded bytes, and the tapped icon's animation must be running.
        assertArrayEquals(Base64Utils.decode(clip.split("-2")[1]), Files.readAllBytes(mp3.toPath()));
        assertTrue(((AnimationDrawable) ((ImageView) voice).getDrawable()).isRunning());
    }

    @Test
    public void claimingOrFinishingATaskSomeoneElseHasFails() throws Exception {
        MainActivity main = signIn(false, "zhangli", "111111", MainActivity.class);
        ListView list = tasks(main);
        row(list, 2);
        // Row 2 is read before task 3 is reassigned, so the list still shows it as this
        // attendant's while the server now refuses the finish and done stays false.
        store.task("3").attendant_id = "2";
        tap(row(list, 2).findViewById(R.id.ivAddOrComplete), "任务完成失败，请稍后再试");
        assertFalse(store.task("3").done);

        main.findViewById(R.id.rbAddTask).performClick();
        store.task("4").attendant_id = "2";
        tap(row(list, 1).findViewById(R.id.ivAddOrComplete), "领取任务失败");
        assertEquals("2", store.task("4").attendant_id);

        TaskInfoActivity info = open(main, list, 2);
        store.task("1").attendant_id = "2";
        clickInTaskDialog(info.findViewById(R.id.iv_add), R.id.tv_sure);
        waitForToast("领取任务失败");
        // A failed claim from the detail keeps the claim button visible.
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_add).getVisibility());
    }
}
