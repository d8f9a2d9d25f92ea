/*
 * Robolectric checks of helper code: the `UIHelper` ripple, spinner and colour helpers, the two
 * network checks under a shadowed `ConnectivityManager`, the room-state text and log file name,
 * the `HttpClient` callback sequence with and without a session, and the `TtsActivity` layout. A
 * `TtsActivity` built with `setup()` serves as the `Context` wherever one is needed. The HTTP test
 * chains its calls: the session id from a login reply is saved with `AppContext.setProperty`
 * before the next request, which then succeeds where the first one was refused.
 */
package com.braredex.smartlockservant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braredex.smartlockservant.api.base.HttpCallBack;
import com.braredex.smartlockservant.api.base.HttpClient;
import com.braredex.smartlockservant.api.base.ResponseBean;
import com.braredex.smartlockservant.helper.MyNetworkHelper;
import com.braredex.smartlockservant.model.Room;
import com.braredex.smartlockservant.speech.TtsActivity;
import com.braredex.smartlockservant.widget.MaterialRippleLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UIHelper, MyNetworkHelper, Room and Config helpers, HttpClient, TtsActivity. */
public class HelpersTest extends AppTestBase {

    @Test
    public void uiHelperWrapsViewsInRipplesGivesASpinnerAdapterAndColours() {
        TtsActivity activity = Robolectric.buildActivity(TtsActivity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        View first = new View(activity);
        View second = new View(activity);
        parent.addView(first);
        parent.addView(second);
        // `injectRipple` puts a `MaterialRippleLayout` at each view's index in its parent, holding
        // the view as its first child.
        UIHelper.injectRipple(activity, first, second);
        assertSame(first, ((MaterialRippleLayout) parent.getChildAt(0)).getChildAt(0));
        assertSame(second, ((MaterialRippleLayout) parent.getChildAt(1)).getChildAt(0));

        // The adapter's view for position 1 is a `TextView` showing the second string.
        ArrayAdapter adapter = UIHelper.getSpinnerAdapter(activity, new String[]{"早班", "晚班"});
        assertEquals("晚班", ((TextView) adapter.getView(1, null, parent)).getText().toString());
        // `getColor` returns table entries by index, and index 75 comes back to entry 0.
        assertEquals(UIHelper.color[5], UIHelper.getColor(5));
        assertEquals(UIHelper.color[0], UIHelper.getColor(75));
    }

    @Test
    public void networkChecksRoomStateTextAndLogName() {
        TtsActivity activity = Robolectric.buildActivity(TtsActivity.class).setup().get();
        // Mobile is set connected and wifi disconnected, then each is flipped, to tell the two
        // checks apart.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        // With only mobile up, the context form reports a network but the no-arg form does not.
        // Once wifi is up the no-arg form is true, even with no mobile info at all.
        assertTrue(MyNetworkHelper.isNetworkAvailable(activity));
        assertFalse(MyNetworkHelper.isNetworkAvailable());
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        assertFalse(MyNetworkHelper.isNetworkAvailable(activity));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        assertTrue(MyNetworkHelper.isNetworkAvailable());
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertTrue(MyNetworkHelper.isNetworkAvailable());

        // Codes 0 to 3 map to their state names, and an unknown code such as 7 gives an empty
        // string.
        assertEquals(Arrays.asList("免打扰", "入住", "退房待查", "已清洁", ""), Arrays.asList(Room.getRoomStateStr("0"),
                Room.getRoomStateStr("1"), Room.getRoomStateStr("2"), Room.getRoomStateStr("3"), Room.getRoomStateStr("7")));
        // The name is `error-`, the date, the time with dashes, a dash and a number, then `.log`.
        assertTrue(Config.getLogName().matches("error-\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d-\\d+\\.log"));
    }

    /**
     * `newInstance` takes state, type, subtype, availability and connectedness. Availability is
     * always true here, so only the connected flag differs.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
    }

    @Test
    public void httpClientSendsTheSessionAndReportsEachStepToTheCallback() throws Exception {
        final List<String> steps = new ArrayList<>();
        // Records each callback in order: success as its data string, failure as code and message.
        // A whole call can then be compared as one list.
        HttpCallBack callBack = new HttpCallBack() {
            public void onStart() {
                steps.add("start");
            }

            public void onSuccess(ResponseBean responseBean) {
                steps.add(responseBean.getData());
            }

            public void onFailure(String code, String message) {
                steps.add(code + " " + message);
            }

            public void onFinish() {
                steps.add("finish");
            }
        };
        // Without a session the request fails with code -32001 and a login prompt, still wrapped
        // by start and finish.
        HttpClient.instance().getAttendantWorkState(callBack);
        waitUntil(() -> steps.contains("finish"));
        assertEquals(Arrays.asList("start", "-32001 请先登录", "finish"), steps);

        steps.clear();
        // The login's success data is JSON whose `sessionid` is saved as the session property,
        // which the next request then sends.
        HttpClient.instance().login_2("liumei", "333333", "", callBack);
        waitUntil(() -> steps.contains("finish"));
        AppContext.setProperty(Config.SHARE_USERSESSIONID, new JSONObject(steps.get(1)).getString("sessionid"));
        steps.clear();
        HttpClient.instance().getAttendantWorkState(callBack);
        waitUntil(() -> steps.contains("finish"));
        // With the session, the work-state request succeeds with data 0.
        assertEquals(Arrays.asList("start", "0", "finish"), steps);
    }

    @Test
    public void ttsScreenOpensWithItsLayout() {
        TtsActivity tts = Robolectric.buildActivity(TtsActivity.class).setup().get();
        // The layout root is the first child of the content frame, and its first child is the
        // title text.
        ViewGroup content = (ViewGroup) ((ViewGroup) tts.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("语音播报", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
