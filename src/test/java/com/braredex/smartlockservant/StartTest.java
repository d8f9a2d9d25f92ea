/*
 * Follows a fresh install from launch: the role-choice launcher finishes and starts the guide. The
 * guide's last page marks the first run done and reopens the role choice, which then stays open.
 */
package com.braredex.smartlockservant;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.braredex.smartlockservant.ui.LoginByChoiseActivity;
import com.braredex.smartlockservant.ui.WecomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A new install sees the guide, whose last page leads to the role choice. */
public class StartTest extends AppTestBase {

    @Test
    public void newInstallSeesGuideThenRoleChoice() throws Exception {
        grantPermissions();
        LoginByChoiseActivity launcher = Robolectric.buildActivity(LoginByChoiseActivity.class).setup().get();
        // On a new install the launcher finishes itself and starts the guide.
        assertTrue(launcher.isFinishing());
        WecomeActivity guide = next(launcher, WecomeActivity.class);

        ViewPager pager = (ViewPager) guide.findViewById(R.id.vpWelcome);
        // The fourth indicator jumps to page index 3 and hides the indicator row.
        guide.findViewById(R.id.ivWelcome04).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, guide.findViewById(R.id.linWelcome).getVisibility());
        View come = null;
        // Only the last page shows its come button, so the loop keeps the visible one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.ivCome);
            if (button.getVisibility() == View.VISIBLE) {
                come = button;
            }
        }
        come.performClick();
        // The first-run flag is now 1, so the second launcher stays open and shows the waiter
        // choice.
        assertEquals("1", AppContext.getProperty(Config.ISONECOME));
        assertTrue(guide.isFinishing());

        LoginByChoiseActivity choice = next(guide, LoginByChoiseActivity.class);
        assertFalse(choice.isFinishing());
        assertEquals(View.VISIBLE, choice.findViewById(R.id.linWaiter).getVisibility());
    }
}
