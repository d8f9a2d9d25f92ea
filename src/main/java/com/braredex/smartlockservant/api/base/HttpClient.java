/*
 * Builds JSON-RPC 2.0 requests for a room, task and door-unlock backend and posts them over HTTP.
 * Each wrapper method fills a fresh parameter map, sometimes adding fixed values, and passes it to
 * send together with a method-name string. send wraps the map in a JSONRPC2Request, attaches the
 * stored session id as a non-standard "auth" attribute, encodes the request as UTF-8 and posts it
 * to BASEPATH. The post goes through the static post reached via BaseHttpClient, with a
 * ResponseHandler around the caller's HttpCallBack. No wrapper returns data: results, and any
 * network errors that ResponseHandler reports, reach the caller only through that callback, and
 * one shared instance serves all callers.
 */
package com.braredex.smartlockservant.api.base;

import android.content.Context;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.base.BaseApplication;
import com.braredex.smartlockservant.util.LogUtil;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**用于http传输
 */
public class HttpClient extends BaseHttpClient {
	/**
	 * Created when the class loads, so instance() normally hands back this object, and its null
	 * branch only runs if the field has been cleared.
	 */
	private static HttpClient instance = new HttpClient();
	/**
	 * Every request goes to this one endpoint, and the JSON-RPC method name alone selects the
	 * operation. The system property "smartlock.server" overrides the built-in default, but it is
	 * read once, when the class initialises.
	 */
	public static final String BASEPATH = System.getProperty("smartlock.server", "http://srv1.lockservice.example:8088/smartlock/server.php");
	/**
	 * Used only by login(), which sends the user name and password; login_2() uses the _ver_2
	 * method below and also sends a push id.
	 */
	public static final String MY_LOGIN = "service.login";//老版本
	public static final String SERVICE_LOGIN_VER_2="service.login_ver_2";//新版本
	
	/**
	 * Used by versionUpfate(), which sends fixed app and system values; check_latest_app_version()
	 * targets a separate method and takes both values from its caller.
	 */
	public static final String VERSIONUPDATE="service.judge_app_update";//版本更新接口
	public static final String GET_TASK = "service.get_task";
	public static final String HUANXIN_CREATEUSER = "huanxin.createUser";
	public static final String SERVICE_UNLOCK = "service.unlock";
	public static final String LOGIN_OUT = "service.login_out";
	/**
	 * Both boss_login_out overloads post to this same method with only user_name in the map.
	 */
	public static final String BOSS_LOGIN_OUT = "user.boss_login_out";//太总退出
	public static final String GET_ATTENDANT_TASK = "service.get_attendant_task_list";
	public static final String GET_NO_ATTENDANT_TASK = "service.get_noattendant_task_list";
	public static final String CLAIM_NO_ATTENDANT_TASK = "service.add_attendant_task";//无认领领取任务
	public static final String GET_ATTENDANT_CHARGE_ROOM = "service.get_attendant_charge_room";
	public static final String GET_ATTENDANT_ALL_LIST = "service.get_attendant_task_and_no_list";
	public static final String SET_ATTENDANT_WORKONOFF = "service.set_attendant_workonoff";
	public static final String GET_ATTENDANT_WORKONOFF = "service.get_attendant_workonoff";
	public static final String MODIFY_UNLOCK_PWD = "service.modify_attendant_unlock_pwd";
	public static final String MODIFY_LOGIN_PWD = "service.modify_attendant_login_pwd";
	 public static final String GET_ATTENDANT_TASK_DONE = "service.get_attendant_task_done_list";
	 public static final String SERVICETASK = "service.task";
	 public static final String SERVICE_ADMIN_TASK= "service.admin_task";//老板用
	 public static final String BOSS_GET_TASK = "service.boss_get_task";
	 public static final String GET_ROOM_TASK_LIST = "service.get_room_task_list";
	 public static final String GETPOWER = "service.attendant_take_power";
	 public static final String GET_BOSS_HEAD_IMAGE = "user.get_boss_head_image";
	 public static final String SET_BOSS_HEAD_IMAGE = "user.set_boss_head_image";
	 public static final String GET_ATT_HEAD_IMAGE = "service.get_att_head_image";
	 public static final String BOSS_FRIENDS_LIST = "user.boss_friends_list";
	 public static final String SET_ATT_HEAD_IMAGE = "service.set_att_head_image";
	 public static final String SERVICE_SET_ATTENDANT_TASK_DONE = "service.set_attendant_task_done";
	 public static final String ATTENDANT_UNLOCK = "service.new_attendant_unlock";
	 public static final String SERVICE_FINIS_TASK= "service.finish_task";
	 public static final String ATTENDANT_UNLOCK_NOPWD = "service.attendant_unlock_no_password";//无密码开门
	 public static final String CHECK_LATEST_APP_VERSION ="service.check_latest_app_version";//版本更新接口
	 public static final String ATTENDANT_LEAVE_ROOM = "service.attendant_leave_room";//退出房间
	 /**老板接口**/
	 public static final String BOSS_STATUS= "service.hotel_business_status";//获取老板状态信息
	 public static final String BOSS_STATUS_GROUP= "service.group_business_status";//取老板集团状态信息
	 public static final String BOSS_ATTENDANT_LIST= "user.onduty_attendant_list";//老板获得上班服务员列表
	 public static final String BOSS_TASK_ATTENDANT = "user.select_task_attendant";//老板派任务给员工
	 public static final String BOSS_TASK_ATTENDANT_FINISH_STATE= "service.attendant_task_finish_state";//老板查询任务完成情况
	 public static final String BOSS_GROUP_TASK_ATTENDANT_FINISH_STATE = "service.group_attendant_task_finish_state";//老板查询任务完成情况
	 public static final String BOSS_COMMENT = "service.hotel_comment";//老板查询订单留言信息
	 public static final String BOSS_GROUP_COMMENT = "service.hotel_group_comment";//老板查询订单留言信息
	 public static final String BOSS_OPEN_DOOR= "service.administrator_unlock";//老板开房门
	 public static final String BOSS_DELETE_TASK= "service.administrator_delete_task";//老板撤销任务
	
	/**
	 * The method name is written inline instead of taken from a constant. No parameters are sent,
	 * so the only caller-specific data in the request is the session id that send attaches.
	 */
	public void myfriends_list(HttpCallBack callBack){
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), "service.att_friends_list", params,
				callBack);
	}
	/**
	 * Plain string concatenation with no separator inserted: getUrl("a/b") returns BASEPATH
	 * immediately followed by "a/b", so subPath must bring its own leading slash or query mark.
	 */
	public static String getUrl(String subPath) {
		return HttpClient.BASEPATH + subPath;
	}

	/**
	 * Returns the shared object built at class load. The synchronized block only guards the rare
	 * rebuild after the field has become null.
	 */
	public static HttpClient instance() {
		if (instance == null) {
			synchronized (HttpClient.class) {
				instance = new HttpClient();
			}
		}
		return instance;
	}

	/**
	 * Older login variant: it sends just user_name and password, with no push id and no iOS token.
	 */
	public void login(String username, String password, HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", username);
		params.put("password", password);
		send(BaseApplication.context(), MY_LOGIN, params, callBack);
	}
	
	
	/**
	 * 太总登陆
	 * @param username
	 * @param password
	 * @param callBack
	 */
	public void boss_login(String username, String password, HttpCallBack callBack) {
		// Same parameter names as login(), but sent to the boss login method instead of an
		// attendant one.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", username);
		params.put("password", password);
		send(BaseApplication.context(), "user.boss_login", params, callBack);
	}
	/**
	 * 太总退出
	 * @param username
	 * @param password
	 * @param callBack
	 */
	public void boss_login_out(String username, String password, HttpCallBack callBack) {
		// The password argument is accepted but not put in the map, so this request is identical
		// to the one from the two-argument overload below.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", username);
		send(BaseApplication.context(), BOSS_LOGIN_OUT, params, callBack);
	}
	
	/**
	 * Adds the caller's getui_id and a fixed token_ios of "-1" to the credentials, so every login
	 * from this client carries "-1" in the iOS token field.
	 */
	public void login_2(String username, String password,String getui_id, HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", username);
		params.put("password", password);
		params.put("getui_id", getui_id);
		params.put("token_ios", "-1");
		send(BaseApplication.context(), SERVICE_LOGIN_VER_2, params, callBack);
	}

	/**
	 * Sends only user_name; the password argument never reaches the request.
	 */
	public void loginOut(String username, String password, HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", username);
		send(BaseApplication.context(), LOGIN_OUT, params, callBack);
	}

	/**
	 * Like the other attendant queries below, this sends the constant id "1" rather than a value
	 * from the caller; any distinction between users must come from the auth attribute.
	 */
	public void getAttendantTaskList(HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", "1");
		send(BaseApplication.context(), GET_ATTENDANT_TASK, params, callBack);
	}

	public void getNoAttendantTaskList(HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", "1");
		send(BaseApplication.context(), GET_NO_ATTENDANT_TASK, params,
				callBack);
	}
	

	public void getAttendantChargeRoom(HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", "1");
		send(BaseApplication.context(), GET_ATTENDANT_CHARGE_ROOM, params,
				callBack);
	}

	public void getAttendantAllList(HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", "1");
		send(BaseApplication.context(), GET_ATTENDANT_ALL_LIST, params,
				callBack);
	}

	/**
	 * The on_duty value is forwarded exactly as given, so the caller must use whatever string the
	 * server expects for on and off.
	 */
	public void setAttendantWorkState(String onduty, HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", "1");
		params.put("on_duty", onduty);
		send(BaseApplication.context(), SET_ATTENDANT_WORKONOFF, params,
				callBack);
	}

	public void getAttendantWorkState(HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", "1");
		send(BaseApplication.context(), GET_ATTENDANT_WORKONOFF, params,
				callBack);
	}

	/**
	 * The old and new unlock passwords travel under unlock_password and new_unlock_password, next
	 * to the fixed id "1".
	 */
	public void ModifyUnlockPwd(String oldPwd, String newPwd,
			HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", "1");
		params.put("unlock_password", oldPwd);
		params.put("new_unlock_password", newPwd);
		send(BaseApplication.context(), MODIFY_UNLOCK_PWD, params, callBack);
	}
	
	
	/**
	 * Same shape as ModifyUnlockPwd but with the login-password keys, password and new_password.
	 */
	public void ModifyLoginPwd(String oldPwd, String newPwd,
			HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", "1");
		params.put("password", oldPwd);
		params.put("new_password", newPwd);
		send(BaseApplication.context(), MODIFY_LOGIN_PWD, params, callBack);
	}
	
	/**
	 * The boss variant reuses the password and new_password keys but sends no id field, unlike the
	 * attendant version above.
	 */
	public void ModifyBossLoginPwd(String oldPwd, String newPwd,
			HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("password", oldPwd);
		params.put("new_password", newPwd);
		send(BaseApplication.context(), "user.modify_boss_login_pwd", params, callBack);
	}


	/**
	 * 获取历史记录
	 * @param pageid
	 * @param callBack
	 */
	public void getAttendantTaskHistory(String pageid,HttpCallBack callBack){
		// The page number is passed as a string under pageid; the code does no range or format
		// check on it.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", "1");
		params.put("pageid", pageid);
		send(BaseApplication.context(), GET_ATTENDANT_TASK_DONE,
				params, callBack);
		
	}
	/**
	 * 未分配任务领取
	 * @param taskid
	 * @param callBack
	 */
	public void claimNoAttendantTask(String taskid,HttpCallBack callBack){
		// Only the task id is sent; the claiming attendant is not named in the parameters.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("task_id", taskid);
		send(BaseApplication.context(), CLAIM_NO_ATTENDANT_TASK,
				params, callBack);
		
	}
	
	/**
	 * head_image is forwarded unchanged, so any encoding of the picture, such as a URL or an
	 * encoded string, is the caller's responsibility.
	 */
	public void set_boss_head_image(String head_image,HttpCallBack callBack){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("head_image", head_image);
		send(BaseApplication.context(), SET_BOSS_HEAD_IMAGE,
				params, callBack);
	}
	
	public void get_boss_head_image(HttpCallBack callBack){
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), GET_BOSS_HEAD_IMAGE,
				params, callBack);
	}
	
	/**
	 * Attendant counterpart of set_boss_head_image: same key, different method name.
	 */
	public void set_att_head_image(String head_image,HttpCallBack callBack){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("head_image", head_image);
		send(BaseApplication.context(), SET_ATT_HEAD_IMAGE,
				params, callBack);
	}
	
	public void get_att_head_image(HttpCallBack callBack){
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), GET_ATT_HEAD_IMAGE,
				params, callBack);
	}

	/**
	 * rpc请求
	 * @param context
	 * @param method
	 * @param params
	 * @param callBack
	 */
	public void send(Context context, String method,
			Map<String, Object> params, HttpCallBack callBack) {
		// Every request carries the fixed JSON-RPC id "123", so responses cannot be told apart by
		// id. Each post gets its own ResponseHandler, which pairs a reply with its callback. The
		// session id is read at call time, so after a login changes it, the next request uses the
		// new value.
		try {
			// 构造Rpc请求
			JSONRPC2Request reqOut = new JSONRPC2Request(method, params, "123");
			// 设置session密钥
			reqOut.appendNonStdAttribute("auth", AppContext
					.getShareUserSessinid());
			// 封装成http请求包
			StringEntity entity = new StringEntity(reqOut.toString(), "UTF-8");
			// Only the method name is logged, not the parameters, so passwords in the map stay out
			// of the log.
			LogUtil.log("paramss:" + method);
			// 执行请求；
			HttpClient.post(context, HttpClient.BASEPATH, entity,
					"application/json-rpc", new ResponseHandler(context,
							callBack));
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only printed and the callback is never invoked, so the caller
			// waits with no success or failure signal.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 注册环信ID
	 */

	public void huanxin_CreateUser(HttpCallBack callBack) {
		// Sends an empty map; any account data the server needs must come from the auth session
		// attribute.
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), HUANXIN_CREATEUSER, params,
				callBack);
	}

	/**
	 * 获取任务详情
	 */

	public void get_Task(String task_id, HttpCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("task_id", task_id);
		send(BaseApplication.context(), GET_TASK, params,
				callBack);
	}

	/**
	 * 服务员开门
	 */

	public void service_Unlock(String room_id, String unlock_password,
			HttpCallBack callBack) {
		// Besides the room and password, the request carries fixed values: source "服务员", success
		// "1", and "-1" for id, user_id and order_id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("room_id", room_id);
		params.put("source", "服务员");
		params.put("success", "1");
		params.put("unlock_password", unlock_password);
		params.put("id", "-1");
		params.put("user_id", "-1");
		params.put("order_id", "-1");
		send(BaseApplication.context(), SERVICE_UNLOCK, params,
				callBack);
	}
	

	public void set_attendant_task_done(String task_id,
			HttpCallBack callBack) {
		// Marks a task done by its task_id alone.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("task_id", task_id);
		send(BaseApplication.context(), SERVICE_SET_ATTENDANT_TASK_DONE, params,
				callBack);
	}
	public void get_room_task_list(String room_id,
			HttpCallBack callBack) {
		// Lists tasks for a single room identified by room_id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("room_id", room_id);
		send(BaseApplication.context(), GET_ROOM_TASK_LIST, params,
				callBack);
	}
	public void getPower(String room_id,String operation,
			HttpCallBack callBack) {
		// Always sends apply "1". operation and room_id come from the caller unchanged.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("room_id", room_id);
		params.put("operation", operation);
		params.put("apply", "1");
		send(BaseApplication.context(), GETPOWER, params,
				callBack);
	}
	
	public void getBoss_friends_list( HttpCallBack callBack){
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), BOSS_FRIENDS_LIST,
				params, callBack);
	}
	/**
	 * Produces the same request as the three-argument boss_login_out; Java picks between the two
	 * overloads by argument count.
	 */
	public void boss_login_out(String user_name,HttpCallBack callBack){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", user_name);
		send(BaseApplication.context(), BOSS_LOGIN_OUT, params,
				callBack);
	}
	
	/**
	 * Both values come from the caller, unlike versionUpfate(), which fixes them in the code.
	 */
	public void check_latest_app_version(String os,String app,HttpCallBack callBack){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("os", os);
		params.put("app", app);
		send(BaseApplication.context(), CHECK_LATEST_APP_VERSION, params,
				callBack);
	}
	/**
	 * The flag is sent as a string under the key "bool", not as a JSON boolean.
	 */
	public void attendant_leave_room(String bool,HttpCallBack callBack){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bool", bool);
		send(BaseApplication.context(), ATTENDANT_LEAVE_ROOM, params,
				callBack);
	}
	public void task(HttpCallBack callBack){
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), SERVICETASK, params,
				callBack);
	}
	public void boss_get_task(String task_id, HttpCallBack callBack) {//获取任务详情(老板用)
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("task_id", task_id);
		send(BaseApplication.context(), BOSS_GET_TASK, params,
				callBack);
	}
	/**
	 * The no-password unlock sends only the room and a fixed port of "1"; no password or user
	 * field is added.
	 */
	public void attendant_unlock(String room_id, HttpCallBack callBack) {//没密码开门
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("room_id", room_id);
		params.put("port", "1");
		send(BaseApplication.context(), ATTENDANT_UNLOCK_NOPWD, params,
				callBack);
	}
	/**
	 * Finishing is keyed by room_id rather than task id, unlike set_attendant_task_done.
	 */
	public void service_finis_task(String room_id, HttpCallBack callBack) {//任务完成通知接口
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("room_id", room_id);
		send(BaseApplication.context(), SERVICE_FINIS_TASK, params,
				callBack);
	}
	public void service_admin_task( HttpCallBack callBack) {//老板用
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), SERVICE_ADMIN_TASK, params,
				callBack);
	}
	/**
	 * Sends app "2" and system "1" to the VERSIONUPDATE method.
	 */
	public void versionUpfate( HttpCallBack callBack) {//版本更新
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "2");
		params.put("system", "1");
		send(BaseApplication.context(), VERSIONUPDATE, params,
				callBack);
	}
	
	/**
	 * The boss status, attendant, finish-state and comment queries send empty maps. Each
	 * hotel-level method has a group-level twin that differs only in the method name.
	 */
	public void bossStatus(HttpCallBack callBack){//获得老板实时信息
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), BOSS_STATUS, params,
				callBack);
	}
	
	public void bossGroupStatus(HttpCallBack callBack){//获得老板实时信息
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), BOSS_STATUS_GROUP, params,
				callBack);
	}
	
	public void bossAttendant(HttpCallBack callBack){//获得老板当前上班人员名单
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), BOSS_ATTENDANT_LIST, params,
				callBack);
	}
	
	/**
	 * Assigns an existing task to an attendant; both ids are forwarded as strings exactly as
	 * given.
	 */
	public void bossTaskAttendant(String attendant_id,String task_id,HttpCallBack callBack){//任务派给员工
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("attendant_id", attendant_id);
		params.put("task_id", task_id);
		send(BaseApplication.context(), BOSS_TASK_ATTENDANT, params,
				callBack);
	}	
	public void bossTaskAttendantFinish(HttpCallBack callBack){//任务完成状态
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), BOSS_TASK_ATTENDANT_FINISH_STATE, params,
				callBack);
	}
	public void bossGroupTaskAttendantFinish(HttpCallBack callBack){//任务完成状态
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), BOSS_GROUP_TASK_ATTENDANT_FINISH_STATE, params,
				callBack);
	}
	public void bossCommentInfo(HttpCallBack callBack){//留言信息
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), BOSS_COMMENT, params,
				callBack);
	}
	public void bossGroupCommentInfo(HttpCallBack callBack){//留言信息
		Map<String, Object> params = new HashMap<String, Object>();
		send(BaseApplication.context(), BOSS_GROUP_COMMENT, params,
				callBack);
	}
	/**
	 * Sends only room_id, with no password, to the administrator unlock method.
	 */
	public void bossOpenDoor(String room_id,HttpCallBack callBack){//老板开房间门
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("room_id", room_id);
		send(BaseApplication.context(), BOSS_OPEN_DOOR, params,
				callBack);
	}
	/**
	 * Withdraws a task by task_id through the administrator delete method.
	 */
	public void bossDeleteTask(String task_id,HttpCallBack callBack){//老板撤销任务
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("task_id", task_id);
		send(BaseApplication.context(), BOSS_DELETE_TASK, params,
				callBack);
	}
}
