/*
 * Tests the boss's staff tab: on-duty labels, calls that start the VoIP screen, and chat messages
 * sent to an attendant. Every test goes through staff(), which keeps the signed-in boss main
 * screen in a field for the next-activity checks.
 */
package com.braredex.smartlockservant;

import android.view.View;
import android.widget.ListView;

import com.braredex.smartlockservant.ui.activity.boss.BossMainActivity;
import com.braredex.smartlockservant.ui.applibs.activity.ChatActivity;
import com.braredex.smartlockservant.voip.ui.voip.VoIPCallActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The staff list, calling and messaging staff. */
public class BossStaffTest extends AppTestBase {
    private BossMainActivity main;

    /**
     * Opens the staff tab and waits until the list holds its 3 rows, since the staff load after
     * the tap.
     */
    private ListView staff() throws Exception {
        main = signIn(true, "laoban", "888888", BossMainActivity.class);
        main.findViewById(R.id.rbBossStaff).performClick();
        final ListView lv = (ListView) main.findViewById(R.id.lvStaffs);
        waitUntil(() -> lv.getCount() == 3);
        return lv;
    }

    /** Taps a call button and returns the title of the call choice it shows (after the presence check). */
    static String callPrompt(View call) throws Exception {
        // Clearing the recorded dialogs first means the wait below ends only when this tap's
        // choice dialog shows, not an earlier one.
        ShadowDialog.reset();
        call.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_TiItle);
    }

    @Test
    public void staffListShowsOnDutyStateEachTimeItOpens() throws Exception {
        final ListView lv = staff();
        assertEquals("张丽", text(row(lv, 0), R.id.tv_Name));
        assertEquals("在岗", text(row(lv, 0), R.id.tv_State));
        assertEquals("刘梅", text(row(lv, 2), R.id.tv_Name));
        assertEquals("不在岗", text(row(lv, 2), R.id.tv_State));
        // Putting attendant 3 on duty in the store shows only after leaving the staff tab and
        // coming back, which reloads the list.
        store.attendant("3").on_duty = "1";
        main.findViewById(R.id.rbBossState).performClick();
        main.findViewById(R.id.rbBossStaff).performClick();
        waitUntil(() -> text(row(lv, 2), R.id.tv_State).equals("在岗"));
    }

    @Test
    public void callStaffThroughVoip() throws Exception {
        ListView lv = staff();
        // Row 0's prompt suggests a landline, yet the network call option still opens the call
        // screen with the account number.
        assertEquals("对方不在线，建议使用落地电话", callPrompt(row(lv, 0).findViewById(R.id.tv_Phone)));
        clickInDialog(R.id.tv_NetPhone);
        clickInDialog(R.id.tv_Sure); // not on Wi-Fi: the app asks before a network call
        VoIPCallActivity call = next(main, VoIPCallActivity.class);
        assertEquals("张丽", text(call, R.id.tv_CallName));
        assertEquals("81000001", text(call, R.id.tv_CallNumber));
        assertEquals("正在呼叫…", text(call, R.id.tv_CallState));
        call.findViewById(R.id.btn_HangUp).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void staffWithoutVoipAccountIsOfferedLandlineOnly() throws Exception {
        ListView lv = staff();
        View phone = row(lv, 1).findViewById(R.id.tv_Phone);
        // Without a VoIP account the network option starts nothing; the phone option calls the
        // stored phone number through the same call screen.
        assertEquals("对方账户缺失，请使用落地电话", callPrompt(phone));
        clickInDialog(R.id.tv_NetPhone);
        assertNull(shadowOf(main).getNextStartedActivity());
        callPrompt(phone);
        clickInDialog(R.id.tv_Phone);
        VoIPCallActivity call = next(main, VoIPCallActivity.class);
        assertEquals("13800000002", text(call, R.id.tv_CallNumber));
        assertEquals("正在呼叫…", text(call, R.id.tv_CallState));
    }

    @Test
    public void messageStaffInChat() throws Exception {
        ListView lv = staff();
        row(lv, 0).findViewById(R.id.tv_Msg).performClick();
        ChatActivity chat = next(main, ChatActivity.class);
        assertEquals("张丽", text(chat, R.id.tv_Title));
        type(chat, R.id.et_ChatMsg, "请到103房");
        chat.findViewById(R.id.btn_ChatSend).performClick();
        // The conversation is keyed by the attendant's chat id stored at sign-in; its newest
        // message must come from the boss's id with the typed text, and the chat list's last row
        // must show it.
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("att_zhangli");
        EMMessage last = sent.get(sent.size() - 1);
        assertEquals("boss_chen", last.getFrom());
        assertEquals("请到103房", last.getText());
        ListView messages = (ListView) chat.findViewById(R.id.lv_Chat);
        assertEquals("请到103房", text(row(messages, messages.getCount() - 1), R.id.tv_ChatText));
    }
}
