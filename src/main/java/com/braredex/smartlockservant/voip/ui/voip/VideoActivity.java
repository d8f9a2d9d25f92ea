package com.braredex.smartlockservant.voip.ui.voip;

/**
 * 视频呼叫界面：与语音呼叫界面相同，呼叫类型为 VIDEO。
 */
public class VideoActivity extends VoIPCallActivity {
}
