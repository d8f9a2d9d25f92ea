/*
 * Tests the boss's screens: a stored boss session skipping the launcher, the main screen's three
 * tabs and settings button, the hotel state web page and the per-waiter results lists. The state
 * page is checked by taking the address its web view last loaded and fetching it with a plain HTTP
 * GET, so the page text can be asserted. get and statePage are package-level so the settings tests
 * can reuse them.
 */
package com.braredex.smartlockservant;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.braredex.smartlockservant.ui.LoginByChoiseActivity;
import com.braredex.smartlockservant.ui.activity.boss.BossMainActivity;
import com.braredex.smartlockservant.ui.activity.boss.BossSettingActivity;
import com.braredex.smartlockservant.ui.activity.boss.WaiteInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The boss's sign-in, his main screen, the hotel state page and the results. */
public class BossMainTest extends AppTestBase {

    /**
     * Signs in as the stored boss account and returns the boss main screen.
     */
    private BossMainActivity signIn() throws Exception {
        return signIn(true, "laoban", "888888", BossMainActivity.class);
    }

    /** The body of a GET on the address. */
    static byte[] get(String address) throws Exception {
        // A status of 400 or above switches to the error stream, so error pages come back as
        // bodies rather than as exceptions.
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies until read returns -1 at end of stream; with a non-empty buffer a blocking
            // read does not return 0 before then.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The state page's web view and the page the server gives for the address it loaded. */
    static String statePage(BossMainActivity main) throws Exception {
        WebView web = ((PullToRefreshWebView) main.findViewById(R.id.wvState)).getRefreshableView();
        return new String(get(shadowOf(web).getLastLoadedUrl()), StandardCharsets.UTF_8);
    }

    @Test
    public void storedBossSessionGoesStraightToBossMain() throws Exception {
        signIn();
        LoginByChoiseActivity launcher = Robolectric.buildActivity(LoginByChoiseActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        BossMainActivity main = next(launcher, BossMainActivity.class);
        assertEquals("陈总", text(main, R.id.tvBossTitle));
    }

    @Test
    public void bossMainSwitchesTabsAndOpensSettings() throws Exception {
        final BossMainActivity main = signIn();
        assertEquals("陈总", text(main, R.id.tvBossTitle));
        assertTrue(main.findViewById(R.id.wvState).isShown());
        main.findViewById(R.id.rbBossTask).performClick();
        // The task tab's list is only found after the switch, so the test waits for it before
        // checking visibility; the staff tab instead hides the whole content frame.
        waitUntil(() -> main.findViewById(R.id.lv_Task) != null);
        assertTrue(main.findViewById(R.id.lv_Task).isShown());
        assertFalse(main.findViewById(R.id.wvState).isShown());
        main.findViewById(R.id.rbBossStaff).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.flBossContent).getVisibility());
        assertTrue(main.findViewById(R.id.lvStaffs).isShown());
        main.findViewById(R.id.rbBossState).performClick();
        waitUntil(() -> main.findViewById(R.id.wvState).isShown());
        assertFalse(main.findViewById(R.id.lv_Task).isShown());
        main.findViewById(R.id.ivBossSetting).performClick();
        assertEquals("陈总", text(next(main, BossSettingActivity.class), R.id.tvName));
    }

    @Test
    public void hotelStatePageSignsInWithStoredAccountAndReloadsOnPull() throws Exception {
        // A non-default password is set in the store and typed at sign-in; the state page address
        // must carry it Base64-encoded and then URL-encoded, so any '+', '/' or '=' survive the
        // query.
        store.boss("1").password = "pass>>88";
        BossMainActivity main = signIn(true, "laoban", "pass>>88", BossMainActivity.class);
        PullToRefreshWebView state = (PullToRefreshWebView) main.findViewById(R.id.wvState);
        // Strips the server script path, leaving the base the state page is served from.
        String base = server.url().replace("/smartlock/server.php", "");
        String password = URLEncoder.encode(Base64.getEncoder().encodeToString("pass>>88".getBytes(StandardCharsets.UTF_8)), "UTF-8");
        assertEquals(base + "/boss/index.php/home/index/login_request?user_name=laoban&password=" + password,
                shadowOf(state.getRefreshableView()).getLastLoadedUrl());
        String page = statePage(main);
        assertTrue(page.contains("悦途酒店（中山路店）"));
        assertTrue(page.contains("<td>103</td><td>已经入住</td>"));
        assertTrue(page.contains("<td>106</td><td>清洁完毕，待主管检查</td>"));
        // A pull on the web view wrapper reloads the current page once rather than loading a new
        // address.
        pull(state, 300);
        assertEquals(1, shadowOf(state.getRefreshableView()).getReloadInvocations());
    }

    /**
     * Clicks a results button, takes the WaiteInfoActivity it started, and waits until its list
     * has the expected row count.
     */
    private ListView results(BossMainActivity main, int button, int rows) throws Exception {
        main.findViewById(button).performClick();
        final ListView lv = (ListView) next(main, WaiteInfoActivity.class).findViewById(R.id.lvWaiter);
        waitUntil(() -> lv.getCount() == rows);
        return lv;
    }

    @Test
    public void waiterResultsForHotelAndGroup() throws Exception {
        BossMainActivity main = signIn();
        ListView hotel = results(main, R.id.tvMyResults, 3);
        // This plain ListView starts at position 0; each row shows a waiter's task count and
        // finished count.
        assertEquals("张丽", text(row(hotel, 0), R.id.tv_WaiterInfoName));
        assertEquals("任务 3", text(row(hotel, 0), R.id.tv_WaiterTaskNum));
        assertEquals("已完成 1", text(row(hotel, 0), R.id.tv_WaiterFinishNum));
        assertEquals("任务 1", text(row(hotel, 1), R.id.tv_WaiterTaskNum));
        ListView group = results(main, R.id.tvGroupResults, 4);
        assertEquals("赵磊", text(row(group, 3), R.id.tv_WaiterInfoName));
        assertEquals("已完成 1", text(row(group, 3), R.id.tv_WaiterFinishNum));
    }
}
