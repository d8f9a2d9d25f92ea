/*
 * Exercises the attendant side of the app against the server replacement: each test signs in as
 * the seeded attendant account, reaches a screen through the main menu popup, drives it with
 * clicks, typed text and touch gestures, and then checks the views, the server's Store and the
 * app's stored properties for the result. The private helpers chain, so modify goes through
 * fromMenu, which goes through signIn and menu, and save types the three password fields and waits
 * for the expected toast. Store.attendant("1") is the signed-in account throughout.
 */
package com.braredex.smartlockservant;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.braredex.smartlockservant.ui.LoginByChoiseActivity;
import com.braredex.smartlockservant.ui.MainActivity;
import com.braredex.smartlockservant.ui.ModifyPasswordActivity;
import com.braredex.smartlockservant.ui.SettingActivity;
import com.braredex.smartlockservant.ui.TaskHistoryActivity;
import com.braredex.smartlockservant.ui.TaskInfoActivity;
import com.braredex.smartlockservant.util.encrypt.Base64Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lockserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its menu, duty, history, settings and passwords. */
public class AttendantMenuTest extends AppTestBase {

    /**
     * Returns the content of the most recent popup window; the assertion fails the test if the
     * menu click showed none.
     */
    private static View menu(MainActivity main) {
        main.findViewById(R.id.ivMainMenu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Each call signs in afresh from the launcher, so every test using it starts from a new main
     * screen.
     */
    private static <T extends Activity> T fromMenu(int button, Class<T> cls) throws Exception {
        MainActivity main = signIn(false, "zhangli", "111111", MainActivity.class);
        menu(main).findViewById(button).performClick();
        return next(main, cls);
    }

    /**
     * link picks the settings row, login or unlock password; both rows open the same
     * ModifyPasswordActivity, told apart by its title.
     */
    private static ModifyPasswordActivity modify(int link) throws Exception {
        SettingActivity setting = fromMenu(R.id.btnSetting, SettingActivity.class);
        setting.findViewById(link).performClick();
        return next(setting, ModifyPasswordActivity.class);
    }

    /**
     * tap resets the toast before clicking, so each save waits for its own message even if an
     * earlier one had the same text.
     */
    private static void save(ModifyPasswordActivity modify, String now, String pwd, String again, String toast)
            throws Exception {
        type(modify, R.id.etNowPwd, now);
        type(modify, R.id.etNewPwd, pwd);
        type(modify, R.id.etReEnterPwd, again);
        tap(modify.findViewById(R.id.btnSave), toast);
    }

    private static ListView history(TaskHistoryActivity history) {
        // The pull-to-refresh wrapper holds the real ListView, whose position 0 is a header, so
        // data rows start at 1.
        return ((PullToRefreshListView) history.findViewById(R.id.ptlHistory)).getRefreshableView();
    }

    @Test
    public void mainScreenShowsRoomsAndTasksTabsAndTheMenu() throws Exception {
        MainActivity main = signIn(false, "zhangli", "111111", MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vpMain);
        assertTrue(main.findViewById(R.id.tvTabRoom).isSelected());
        ListView rooms = ((PullToRefreshListView) main.findViewById(R.id.ptgRoom)).getRefreshableView();
        // With the header at position 0, row 4 is the fourth room of the seed data.
        assertEquals("104号房", text(row(rooms, 4), R.id.tvRoomName));
        main.findViewById(R.id.tvTabTask).performClick();
        // Clicking the task tab moves the pager to page 1 as well as selecting the tab.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tvTabTask).isSelected());
        ListView tasks = ((PullToRefreshListView) main.findViewById(R.id.pullRefreshTask)).getRefreshableView();
        assertEquals("103号房间", text(row(tasks, 1), R.id.tvRoomName));
        View menu = menu(main);
        // The seeded attendant is on duty, so the duty button offers going off duty.
        assertEquals("下班", text(menu, R.id.btnOnDuty));
        assertEquals("历史任务", text(menu, R.id.btnHistory));
        assertEquals("设置", text(menu, R.id.btnSetting));
    }

    @Test
    public void dutyButtonSwitchesStateOnServerAndInApp() throws Exception {
        MainActivity main = signIn(false, "zhangli", "111111", MainActivity.class);
        tap(menu(main).findViewById(R.id.btnOnDuty), "下班成功");
        // Both the server record and the app's local is_on_duty property flip, so the two sides
        // agree.
        assertEquals("0", store.attendant("1").on_duty);
        assertEquals("0", AppContext.getProperty("is_on_duty"));
        // A fresh popup is fetched to read the label after the change.
        View menu = menu(main);
        assertEquals("上班", text(menu, R.id.btnOnDuty));
        tap(menu.findViewById(R.id.btnOnDuty), "上班成功");
        assertEquals("1", store.attendant("1").on_duty);
        assertEquals("1", AppContext.getProperty("is_on_duty"));
    }

    @Test
    public void historyListsFinishedTasksAndOpensOneWithoutActions() throws Exception {
        TaskHistoryActivity history = fromMenu(R.id.btnHistory, TaskHistoryActivity.class);
        final ListView list = history(history);
        // Four rows are the header plus the three finished tasks of the seed data.
        waitUntil(() -> list.getCount() == 4);
        assertEquals("更换床头灯泡", text(row(list, 1), R.id.tvTaskName));
        assertEquals("请打扫房间", text(row(list, 2), R.id.tvTaskName));
        assertEquals("加一条浴巾", text(row(list, 3), R.id.tvTaskName));
        // tapRow sends touch events through the window rather than calling performClick, so the
        // list's own item click handling runs.
        tapRow(list, 1);
        final TaskInfoActivity info = next(history, TaskInfoActivity.class);
        // The task details arrive from the server after the screen opens, so the test waits for
        // the task type to appear.
        waitUntil(() -> text(info, R.id.tv_TaskName).equals("维修"));
        // A finished task shows no room state, completion button or open-door link.
        assertEquals(View.GONE, info.findViewById(R.id.lin_RoomState).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.bn_Complete).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.tv_OpenDoor).getVisibility());
    }

    @Test
    public void historyLoadsAPageOfPageSizeAtATime() throws Exception {
        // Adds PAGESIZE finished tasks for attendant 1 on top of the three seeded ones; with a
        // page size of 10 the first load shows 10 rows plus the header, 11, a pull up adds the
        // remaining 3 for 14, and a further pull finds nothing.
        for (int i = 0; i < Config.PAGESIZE; i++) {
            Store.Task t = new Store.Task();
            t.id = "10" + i;
            t.room_id = "1";
            t.content = "旧任务" + i;
            t.create_time = t.finish_time = "2020-01-01 08:00:00";
            t.attendant_id = "1";
            t.done = true;
            store.tasks.add(t);
        }
        TaskHistoryActivity history = fromMenu(R.id.btnHistory, TaskHistoryActivity.class);
        final ListView list = history(history);
        waitUntil(() -> list.getCount() == Config.PAGESIZE + 1);
        // Brings the end of the loaded list into view before pulling up from its bottom.
        row(list, Config.PAGESIZE);
        // A negative dy drags upward from the bottom edge, the gesture that asks for the next
        // page.
        pull(history.findViewById(R.id.ptlHistory), -300);
        waitUntil(() -> list.getCount() == Config.PAGESIZE + 4);
        row(list, Config.PAGESIZE + 3);
        // Reset so the wait cannot be met by a toast shown earlier.
        ShadowToast.reset();
        pull(history.findViewById(R.id.ptlHistory), -300);
        waitForToast("没有更多了");
    }

    @Test
    public void settingsOpenBothPasswordChangesAndSignOut() throws Exception {
        SettingActivity setting = fromMenu(R.id.btnSetting, SettingActivity.class);
        setting.findViewById(R.id.linModifyLoginPwd).performClick();
        ModifyPasswordActivity login = next(setting, ModifyPasswordActivity.class);
        assertEquals("修改登录密码", text(login, R.id.tvTitleBar));
        // Both password screens are opened from the same settings screen, one after the other.
        setting.findViewById(R.id.linModifyUnlockPwd).performClick();
        ModifyPasswordActivity unlock = next(setting, ModifyPasswordActivity.class);
        assertEquals("修改开门密码", text(unlock, R.id.tvTitleBar));

        // Signing out must clear every server session and the app's stored session id, and return
        // to the role choice screen.
        setting.findViewById(R.id.btnLogout).performClick();
        next(setting, LoginByChoiseActivity.class);
        assertTrue(store.sessions.isEmpty());
        assertEquals("", AppContext.getShareUserSessinid());
    }

    @Test
    public void passwordsAreChangedOnTheServer() throws Exception {
        // The app keeps the login password Base64-encoded, so the expected value is encoded the
        // same way.
        save(modify(R.id.linModifyLoginPwd), "111111", "654321", "654321", "修改成功");
        assertEquals("654321", store.attendant("1").password);
        assertEquals(Base64Utils.encodeStr("654321"), AppContext.getProperty(Config.SHARE_USERPWD));
        save(modify(R.id.linModifyUnlockPwd), "1234", "5678", "5678", "修改成功");
        assertEquals("5678", store.attendant("1").unlock_password);
        // Changing the unlock password leaves the stored login password as it was.
        assertEquals(Base64Utils.encodeStr("654321"), AppContext.getProperty(Config.SHARE_USERPWD));
    }

    @Test
    public void emptyMismatchedOrWrongPasswordsAreTold() throws Exception {
        ModifyPasswordActivity modify = modify(R.id.linModifyLoginPwd);
        save(modify, "", "1", "1", "原密码不能为空");
        save(modify, "111111", "", "1", "新密码不能为空");
        save(modify, "111111", "1", "", "确认密码不能为空");
        save(modify, "111111", "654321", "654320", "两次输入的新密码不一致");
        // After a mismatch the new-password field is cleared.
        assertEquals("", ((EditText) modify.findViewById(R.id.etNewPwd)).getText().toString());
        // A wrong current password gets the failure toast and leaves the server's password
        // unchanged.
        save(modify, "000000", "654321", "654321", "修改失败");
        assertEquals("111111", store.attendant("1").password);
    }
}
