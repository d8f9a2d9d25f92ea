package com.braredex.smartlockservant;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braredex.smartlockservant.ui.LoginActivity;
import com.braredex.smartlockservant.ui.LoginByChoiseActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import lockserver.LockServer;
import lockserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server replacement, started once and put back to its
 * seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static LockServer server;
    protected Store store;

    @Before
    public void startServer() {
        if (server == null) {
            server = LockServer.start(0);
            System.setProperty("smartlock.server", server.url());
        }
        server.reset();
        store = server.store();
    }

    /** Lets the launcher's permission request pass, as a user who allowed them before. */
    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.BODY_SENSORS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_SMS);
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the activity to start its next screen and opens that screen. */
    protected static <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
        final Intent[] intent = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                intent[0] = shadowOf(from).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    /** Signs in from the launcher as a user would and returns the role's main screen. */
    protected static <T extends Activity> T signIn(boolean boss, String user, String password,
                                                   Class<T> main) throws Exception {
        grantPermissions();
        AppContext.setProperty(Config.ISONECOME, "1");
        LoginByChoiseActivity choice = Robolectric.buildActivity(LoginByChoiseActivity.class).setup().get();
        choice.findViewById(boss ? R.id.linManager : R.id.linWaiter).performClick();
        LoginActivity login = next(choice, LoginActivity.class);
        type(login, R.id.etLoginUser, user);
        type(login, R.id.etLoginPwd, password);
        login.findViewById(R.id.btnLogin).performClick();
        return next(login, main);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the door button, types the unlock code key by key, confirms if asked, waits for the toast. */
    protected static void openDoor(View door, String code, boolean confirm, String toast) throws Exception {
        door.performClick();
        ShadowToast.reset();
        EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_pdw);
        for (char key : code.toCharArray()) {
            field.append(String.valueOf(key));
        }
        if (confirm) {
            clickInDialog(R.id.tvSure);
        }
        waitForToast(toast);
    }

    /** Clicks a view of the dialog shown last. */
    protected static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(id);
        view.performClick();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the view and waits for the toast, also when it repeats the text of the last one. */
    protected static void tap(View view, String toast) throws Exception {
        ShadowToast.reset();
        view.performClick();
        waitForToast(toast);
    }

    /** Row pos of the list (headers count) once it is there, scrolled into view when needed. */
    protected static View row(final ListView list, final int pos) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > pos;
            }
        });
        if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
            list.setSelection(pos);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** Taps row pos of the list as a finger does, on its left part, through its window. */
    protected static void tapRow(ListView list, int pos) throws Exception {
        touchRow(list, pos, 0);
    }

    /** A finger held on row pos of the list for hold ms, then lifted; the window gets the events. */
    protected static void touchRow(ListView list, int pos, long hold) throws Exception {
        View root = list.getRootView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int i = 0; i < 2; i++) { // the window draws its frames, so a pager ends its scroll
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        View row = row(list, pos);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + Math.min(20, row.getWidth() / 10), y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        long up = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** A pull: a finger dragged dy down from the view's top (dy > 0) or up from its bottom (dy < 0). */
    protected static void pull(View view, float dy) {
        float y = dy > 0 ? 1 : view.getHeight() - 1;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, i == 0 ? y : y + dy, 0));
        }
    }
}
