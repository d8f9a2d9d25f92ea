/*
 * Covers the role-choice launcher and the attendant sign-in. Picking a role records boss or waiter
 * in AppContext and opens the sign-in screen, and a stored session makes a relaunch skip straight
 * to the main screen. The sign-in tests check the values other screens read from AppContext and
 * the server store, and that bad input keeps the sign-in screen without creating a session.
 */
package com.braredex.smartlockservant;

import android.Manifest;

import com.braredex.smartlockservant.ui.LoginActivity;
import com.braredex.smartlockservant.ui.LoginByChoiseActivity;
import com.braredex.smartlockservant.ui.MainActivity;
import com.braredex.smartlockservant.util.encrypt.Base64Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The role choice and the waiter's sign-in. */
public class AttendantSignInTest extends AppTestBase {

    /**
     * Writes ISONECOME as "1" first, then returns a set-up role-choice activity from which each
     * flow starts.
     */
    private static LoginByChoiseActivity launch() {
        AppContext.setProperty(Config.ISONECOME, "1");
        return Robolectric.buildActivity(LoginByChoiseActivity.class).setup().get();
    }

    private static LoginActivity login(LoginByChoiseActivity choice, int role) throws Exception {
        choice.findViewById(role).performClick();
        return next(choice, LoginActivity.class);
    }

    @Test
    public void roleChoiceAsksPermissionsOpensSignInAndSkipsItWithASession() throws Exception {
        LoginByChoiseActivity choice = launch();
        // The permission request is recorded as an activity start with this action; containsAll
        // lets the request carry more permissions than these four.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(choice).getNextStartedActivity().getAction());
        assertTrue(Arrays.asList(shadowOf(choice).getLastRequestedPermission().requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_SMS)));
        // Each role choice sets the sign-in screen's title and writes BOSSORWAITER: true for the
        // manager layout, false for the waiter one.
        assertEquals("老板登录", text(login(choice, R.id.linManager), R.id.tvLoginTitle));
        assertEquals("true", AppContext.getProperty(Config.BOSSORWAITER));
        assertEquals("服务员登录", text(login(choice, R.id.linWaiter), R.id.tvLoginTitle));
        assertEquals("false", AppContext.getProperty(Config.BOSSORWAITER));

        // After a sign-in the session persists, so a new launcher finishes itself and starts
        // MainActivity.
        signIn(false, "zhangli", "111111", MainActivity.class);
        LoginByChoiseActivity again = launch();
        assertTrue(again.isFinishing());
        next(again, MainActivity.class);
    }

    @Test
    public void waiterSignInStoresWhatTheScreensRead() throws Exception {
        MainActivity main = signIn(false, "zhangli", "111111", MainActivity.class);
        assertEquals("张丽", text(main, R.id.tvMainTitle));
        // The stored session id must name a server session owned by user 1, and the password is
        // kept Base64-encoded through Base64Utils, not as typed.
        assertEquals("1", store.sessions.get(AppContext.getShareUserSessinid()).user_id);
        assertEquals("zhangli", AppContext.getShareUserShareAccount());
        assertEquals(Base64Utils.encodeStr("111111"), AppContext.getProperty(Config.SHARE_USERPWD));
        assertEquals("att_zhangli", AppContext.getProperty("chat_id"));
        assertEquals("false", AppContext.getProperty("is_boss_login"));
        assertEquals("1", AppContext.getProperty("is_on_duty"));
        // ISEMPTY must hold 81000001, the value BossStaffTest expects as this attendant's call
        // number.
        assertEquals("81000001", AppContext.getProperty(Config.ISEMPTY));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreToldAndKeepTheScreen() throws Exception {
        grantPermissions();
        LoginActivity login = login(launch(), R.id.linWaiter);
        // Checks run in order: user name first, then password, then the server's reply, each with
        // its own toast; a refused sign-in starts no activity and leaves no session.
        tap(login.findViewById(R.id.btnLogin), "请输入用户名");
        type(login, R.id.etLoginUser, "zhangli");
        tap(login.findViewById(R.id.btnLogin), "请输入密码");
        type(login, R.id.etLoginPwd, "000000");
        tap(login.findViewById(R.id.btnLogin), "用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(store.sessions.isEmpty());
    }
}
