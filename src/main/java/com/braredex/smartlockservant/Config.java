/*
 * Holds app-wide constants: storage paths rooted in the external storage directory, string keys
 * and flag values shared across the app, and a builder for error log file names. The path fields
 * are computed once when the class is initialised, so each path reflects the external storage
 * directory as it was on first access. Many key fields are static but not final, so any code can
 * reassign them at runtime. getLogName reads the clock on each call, so repeated calls give
 * different names.
 */
package com.braredex.smartlockservant;

import android.os.Environment;

import com.braredex.smartlockservant.util.DateUtil;

public class Config {
    public static final String APP = "smartlockservant";
    /**
     * Every *_PAHT field below is built from this one string, so changing APP or BASE_DIR moves
     * all of them together.
     */
    public static final String BASE_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/" + APP;
    public static final String UPDATE_APK_PAHT = BASE_DIR + "/update";
    public static final String SELECT_IMAGE_SAVE_PAHT = BASE_DIR + "/camera";
    public static final String IMAGE_SAVE_PAHT = BASE_DIR + "/images";
    /**
     * Unlike the other paths this one ends with "/", so callers can append a file name directly
     * without adding a separator.
     */
    public static final String CACHE_IMAGE_SAVE_PAHT = IMAGE_SAVE_PAHT + "/cache/";
    public static final String LOG_PAHT = BASE_DIR + "/log";
    public static String SHARE_LOGIN_TAG = "MAP_SHARE_LOGIN_TAG";
    /**
     * Duty state is kept as the strings "1" and "0" rather than a boolean, so it has to be
     * compared with equals, not ==.
     */
    public static final String SERVICE_ONDUTY = "1";
    public static final String SERVICE_OFFDUTY = "0";
    public static final String VOIP_ACCOUNT = "voip_account";
    public static final String VOIP_PWD = "voip_pwd";
    public static final String ACTION_LOGIN = "modify_login";
    public static final String ACTION_UNLOCK = "action_unlock";
    public static final String KEY_MODIFY_ACTION = "modify_action";
    public static final String KEY_TASK_ID = "key_task_id";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String MY_EMID = "my_emid";
    public static final String MY_EMIDPASS = "my_messages";
    public static final String MY_MESSAGES = "mymessages";
    public static final String MYFRIENDSTR = "myfriendstr";
    public static final String MYIMG = "myimg";
    public static String SHARE_USERNAME = "SHARE_USERNAME";
    public static String SHARE_NAME = "SHARE_NAME";
    public static String SHARE_USERPWD = "SHARE_PASSWORD";
    public static String SHARE_USERSESSIONID = "SHARE_SESSIONID";
    public static String TASK_TIME = "task_time";
    public static String TASK_STATUS = "task_status";
    public static String TASK_ID = "task_id";
    public static String ROOM_ID = "room_id";
    public static String USER_ID = "user_id";
    public static String GETUI_ID = "GETUIID";
    public static String NICKNAME = "nickName";
    public static final String PHONE_NO = "phone_no";
    public static final String ROOM_NO = "room_no";
    public static String TASKHISTORY = "taskhistory";
    public static String IS_HXLOGIN_STATE = "is_hxlogin_state";
    public static String SERVICECHAT = "SERVICECHAT";
    public static final String CHAT_ID = "chat_id";
    public static String CHINCKIN_LAD = "Hotel_Latitude";
    public static String CHINCKIN_LON = "Hotel_Longitude";
    public static String DISTANCE = "distance";
    public static String ISEMPTY = "isempty";
    public static final String LOCKGROUPCHAT = "lockgroupchat";
    public static final String BOSSCHAT = "bosschat";
    public static final String IsBossReception = "IsBossReception";
    public static String BossToattendant_Id = "Bossoattendant_Id";
    public static final String IsBoss = "boss";
    public static String BOSSTASKISMYORJITUAN = "BOSSTASKISMYORJITUAN";
    public static String BOSSTASKISMY = "1";
    public static String BOSSTASKISNOTMY = "2";

    public static final String TaskAssign = "TaskAssign";
    public static final String TaskName = "TaskName";
    public static final String Task_RoomNo = "Task_RoomNo";
    public static final String TaskId = "TaskId";
    public static final String TaskServiceName = "TaskServiceName";
    public static final String IS_ON_DUTY = "is_on_duty";// 是否在值班
    public static final String HUANXINFAILURE = "huanxinfailure";
    public static final String HUANXINFAILURE_NUM = "-101";
    public static final String IS_BOSS_LOGIN = "is_boss_login";
    public static final String OPENDOOR_PWD = "opendoor_pwd";
    public static final String OPENDOOR_PWD_SAVE = "opendoor_pwd_save";
    public static final String SHARE_ACCOUNT = "SHARE_ACCOUNT";
    public static final String ISBLACK = "isBlack";
    /**是否首次进入**/
    public static String ISFIRST = "isfirst";
    public static String ISONECOME = "isonecome";
    public static String BOSSORWAITER = "bossorwaiter";
    public static String MYORCHAIN = "MYORCHAIN";
    public static String MY = "my";
    public static String CHAIN = "chain";
    public static String CONTACTPHONE = "contactphone";
    public static int CONTACTFORRESULT = 100;
    /**
     * The literal joins four segments with carriage-return characters between them, so those
     * characters are part of the stored value that readers receive.
     */
    public static String PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDE0xU6rmxNjHE9Dr5dJ9QDx4vK" +
            "\r58GwpiSAX57TNxlhLGylOKXiQXop8j7p6r6m4LJfGZM6ZxbNb9a83fP1x1NjnxyW" +
            "\rYsVcbOYrnGqU9Cm5A8em938qOnY8V3wTDweoUPBjeZeuBE9LaPW7QNEZwwQSQNYs" +
            "\rJx9MemWTYyPLiEnkeQIDAQAB";
    public static final String DESCRIPTOR = "com.umeng.share";
    public static final String APPID_WEIXIN = "YOUR_WEIXIN_APP_ID";
    public static final String SECRET_WEIXIN = "YOUR_WEIXIN_APP_SECRET";
    public static final String APPID_QZONE = "YOUR_QZONE_APP_ID";
    public static final String SECRET_QZONE = "YOUR_QZONE_APP_SECRET";
    /**
     * This fragment is not built from BASE_DIR and carries no storage root; it starts and ends
     * with "/" so it can sit between a root and a file name.
     */
    public static final String IMAGE = "/smartlockservant/images/";
    public static final int DEFAULT_LISTDIALOG_ID = 1000;
    /** 单次请求数据条数 */
    public static final int PAGESIZE = 20;

    /** 日志文件名：error-日期时间-时间戳.log */
    public static String getLogName() {
        // The millisecond timestamp sets apart two logs created within the same second, which the
        // formatted time alone cannot do.
        long timestamp = System.currentTimeMillis();
        String strTimeStamp = String.valueOf(timestamp).replace(":", "-");
        // Colons become hyphens because many file systems reject ":" in file names; the pattern
        // "yyyy-MM-dd HH:mm:ss" thus yields "yyyy-MM-dd HH-mm-ss", which still contains a space.
        String time = DateUtil.getCurrentDateStr("yyyy-MM-dd HH:mm:ss").replace(":", "-");
        // The result has the shape "error-yyyy-MM-dd HH-mm-ss-<millis>.log", with the current
        // values filled in.
        return "error-" + time + "-" + strTimeStamp + ".log";
    }

}
