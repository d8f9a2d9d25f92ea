/*
 * Tests the boss settings screen: avatar upload from a picked image, password change, the sound
 * and vibrate switches, the update check and sign-out. Each test opens settings from a freshly
 * signed-in boss main screen kept in a field, so later steps can return to that screen or fetch
 * its state page. Persistence is checked by building new activity instances and reading what they
 * show.
 */
package com.braredex.smartlockservant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.braredex.smartlockservant.ui.LoginByChoiseActivity;
import com.braredex.smartlockservant.ui.ModifyPasswordActivity;
import com.braredex.smartlockservant.ui.activity.boss.BossMainActivity;
import com.braredex.smartlockservant.ui.activity.boss.BossSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The boss's settings. */
public class BossSettingsTest extends AppTestBase {
    /**
     * Set by settings(), and replaced in the password test by a newly built main screen.
     */
    private BossMainActivity main;

    /**
     * Signs in, keeps the main screen in main, taps the settings icon and returns the settings
     * activity it started.
     */
    private BossSettingActivity settings() throws Exception {
        main = signIn(true, "laoban", "888888", BossMainActivity.class);
        main.findViewById(R.id.ivBossSetting).performClick();
        return next(main, BossSettingActivity.class);
    }

    @Test
    public void avatarFromGalleryIsUploadedAndServed() throws Exception {
        BossSettingActivity settings = settings();
        settings.findViewById(R.id.linImg).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvTakePhoto).performClick();
        // The picked image is 8 px wide, but the server ends up with a 100 px image that equals
        // store.boss("1").head_image byte for byte.
        File png = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // The take-photo entry starts a result request with ACTION_PICK; feeding back a result
        // with the file's Uri starts the upload, and myimg is stored once it completes.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil(() -> AppContext.getProperty("myimg") != null);
        String address = AppContext.getProperty("myimg");
        // The avatar address is the server address with server.php replaced by head/1.png.
        assertEquals(server.url().replace("server.php", "head/1.png"), address);
        byte[] served = BossMainTest.get(address);
        assertEquals(100, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
        assertArrayEquals(store.boss("1").head_image, served);
        settings.findViewById(R.id.img_back).performClick();
        main.findViewById(R.id.ivBossSetting).performClick();
        final ImageView head = (ImageView) next(main, BossSettingActivity.class).findViewById(R.id.ivHead);
        waitUntil(() -> head.getDrawable().getIntrinsicWidth() == 100); // the served avatar, not the 64 px portrait
        for (Thread t : Thread.getAllStackTraces().keySet()) { // the upload's 10 s timeout would fire in a later test
            if (Arrays.toString(t.getStackTrace()).contains(BossSettingActivity.class.getName())) {
                t.interrupt();
            }
        }
    }

    @Test
    public void changePasswordAsBossAlsoSignsTheStatePageIn() throws Exception {
        BossSettingActivity settings = settings();
        settings.findViewById(R.id.linChangPwd).performClick();
        ModifyPasswordActivity modify = next(settings, ModifyPasswordActivity.class);
        type(modify, R.id.etNowPwd, "888888");
        type(modify, R.id.etNewPwd, "999999");
        type(modify, R.id.etReEnterPwd, "999999");
        modify.findViewById(R.id.btnSave).performClick();
        waitForToast("修改成功");
        assertEquals("999999", store.boss("1").password);
        // The stored password becomes the Base64 of the new one, and the state page address is
        // built from it.
        assertEquals(Base64.getEncoder().encodeToString("999999".getBytes(StandardCharsets.UTF_8)),
                AppContext.getProperty(Config.SHARE_USERPWD));
        // The main screen opened before the change still holds the old address, so fetching it is
        // refused; a newly built main screen signs in with the new password.
        String refused = BossMainTest.statePage(main);
        assertTrue(refused.contains("登录失败"));
        assertFalse(refused.contains("悦途酒店"));
        main = Robolectric.buildActivity(BossMainActivity.class).setup().get();
        assertTrue(BossMainTest.statePage(main).contains("悦途酒店（中山路店）"));
    }

    /**
     * Returns the resource id the view's current drawable was created from.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void soundAndVibrateSwitchesAreKept() throws Exception {
        BossSettingActivity settings = settings();
        // Both switches start open; turning sound off survives a rebuild, and toggling both then
        // gives sound open and vibrate closed in the next instance.
        assertEquals(R.drawable.btn_setting_open, icon(settings, R.id.ivToVoid));
        settings.findViewById(R.id.ivToVoid).performClick();
        assertEquals(R.drawable.btn_setting_close, icon(settings, R.id.ivToVoid));
        settings = Robolectric.buildActivity(BossSettingActivity.class).setup().get();
        assertEquals(R.drawable.btn_setting_close, icon(settings, R.id.ivToVoid));
        assertEquals(R.drawable.btn_setting_open, icon(settings, R.id.ivToShock));
        settings.findViewById(R.id.ivToShock).performClick();
        settings.findViewById(R.id.ivToVoid).performClick();
        settings = Robolectric.buildActivity(BossSettingActivity.class).setup().get();
        assertEquals(R.drawable.btn_setting_open, icon(settings, R.id.ivToVoid));
        assertEquals(R.drawable.btn_setting_close, icon(settings, R.id.ivToShock));
    }

    @Test
    public void checkForUpdateOffersTheNewVersion() throws Exception {
        BossSettingActivity settings = settings();
        // The update check shows a dialog titled with the new version; once the main looper runs,
        // its positive button starts ACTION_VIEW on a download address the server answers with a
        // non-empty body.
        settings.findViewById(R.id.linUpdate).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(BossMainTest.get(download.getDataString()).length > 0);
    }

    @Test
    public void signOutEndsTheSessionAndReturnsToRoleChoice() throws Exception {
        BossSettingActivity settings = settings();
        settings.findViewById(R.id.ivLogOut).performClick();
        // Sign-out removes the server session and blanks the stored session id, so the role choice
        // opened now stays instead of finishing itself.
        LoginByChoiseActivity choice = next(settings, LoginByChoiseActivity.class);
        assertTrue(store.sessions.isEmpty());
        assertEquals("", AppContext.getShareUserSessinid());
        assertFalse(choice.isFinishing());
    }
}
