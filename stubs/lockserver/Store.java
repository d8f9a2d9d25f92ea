/*
 * Keeps the hotel state in public lists loaded from the classpath resource /lockserver/seed.json,
 * turning seed task times given as "today" or "yesterday" into real dates; reset reloads that seed
 * and drops every session. call maps each method name to a role: the two logins need no session
 * and return a new random token of 32 hex digits, check_latest_app_version takes any session, and
 * every other known method needs a session of its own role. That method then runs against the
 * attendant or boss the session names. Unknown methods give -32601, and a missing or wrong-role
 * session gives -32001. hotelRoom and hotelTask limit a room or task id to the caller's hotel.
 * Results are LinkedHashMap rows, or lists of them, that LockServer turns into JSON; task lists
 * run newest first by time text, then by numeric id, and the done list is paged 20 to a page.
 */
package lockserver;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the real hotel server's data and rules (this is not the real server): the state
 * loaded from seed.json, the sessions, and one case per JSON-RPC method that the app calls.
 * Every public method is synchronized; tests may read the public fields between requests.
 */
public class Store {
    public static class Hotel {
        public String id, name, group;
    }

    public static class Room {
        public String id, hotel_id, room_no, status, poweron;
        public boolean power_device;
        public List<String> guests = new ArrayList<String>();
    }

    public static class Attendant {
        public String id, hotel_id, user_name, password, unlock_password, name, chat_id, voip_account,
                phone, on_duty;
        public List<String> rooms = new ArrayList<String>();
    }

    public static class Boss {
        public String id, hotel_id, user_name, password, name, chat_id, voip_account, phone;
        public byte[] head_image;
    }

    public static class Task {
        public String id, room_id, service_type, content_type, content, create_time, attendant_id,
                finish_time;
        public boolean done;
    }

    public static class AppVersion {
        public String version_code, version_name, description;
    }

    public static class Session {
        public final String role, user_id;

        Session(String role, String user_id) {
            this.role = role;
            this.user_id = user_id;
        }
    }

    /** A JSON-RPC error reply. */
    static class RpcError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Seed {
        List<Hotel> hotels;
        List<Room> rooms;
        List<Attendant> attendants;
        List<Boss> bosses;
        List<Task> tasks;
        AppVersion app_version;
    }

    static final int PAGESIZE = 20;
    static final String[] STATE_TEXT = {"", "空置，可预订", "已经预订，未入住", "已经入住", "退房，待检查",
            "检查完毕，待清洁", "清洁完毕，待主管检查", "免打扰"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String baseUrl;
    public final List<Hotel> hotels = new ArrayList<Hotel>();
    public final List<Room> rooms = new ArrayList<Room>();
    public final List<Attendant> attendants = new ArrayList<Attendant>();
    public final List<Boss> bosses = new ArrayList<Boss>();
    public final List<Task> tasks = new ArrayList<Task>();
    public AppVersion app_version;
    /** Session token -> who holds it. */
    public final Map<String, Session> sessions = new HashMap<String, Session>();

    /** baseUrl: "http://127.0.0.1:port", for the avatar and download addresses. */
    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        reset();
    }

    /** Back to the seed data; all sessions dropped. */
    public synchronized void reset() {
        Seed seed;
        try (InputStream in = Store.class.getResourceAsStream("/lockserver/seed.json")) {
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /lockserver/seed.json", e);
        }
        for (Task t : seed.tasks) {
            t.create_time = seedTime(t.create_time);
            t.finish_time = seedTime(t.finish_time);
        }
        hotels.clear();
        hotels.addAll(seed.hotels);
        rooms.clear();
        rooms.addAll(seed.rooms);
        attendants.clear();
        attendants.addAll(seed.attendants);
        bosses.clear();
        bosses.addAll(seed.bosses);
        tasks.clear();
        tasks.addAll(seed.tasks);
        app_version = seed.app_version;
        sessions.clear();
    }

    /** "today HH:mm:ss" / "yesterday HH:mm:ss" -> that date; other text unchanged. */
    private static String seedTime(String s) {
        if (s == null) return null;
        if (s.startsWith("today ")) return LocalDate.now() + s.substring(5);
        if (s.startsWith("yesterday ")) return LocalDate.now().minusDays(1) + s.substring(9);
        return s;
    }

    public synchronized Room room(String id) {
        for (Room r : rooms) if (r.id.equals(id)) return r;
        return null;
    }

    public synchronized Task task(String id) {
        for (Task t : tasks) if (t.id.equals(id)) return t;
        return null;
    }

    public synchronized Attendant attendant(String id) {
        for (Attendant a : attendants) if (a.id.equals(id)) return a;
        return null;
    }

    public synchronized Boss boss(String id) {
        for (Boss b : bosses) if (b.id.equals(id)) return b;
        return null;
    }

    public synchronized Hotel hotel(String id) {
        for (Hotel h : hotels) if (h.id.equals(id)) return h;
        return null;
    }

    /** Runs one JSON-RPC method for the session token auth; throws RpcError for an error reply. */
    synchronized Object call(String method, Map<String, String> p, String auth) {
        String role = role(method);
        if (role == null) throw new RpcError(-32601, "Method not found");
        if (method.equals("service.login_ver_2")) return attendantLogin(p);
        if (method.equals("user.boss_login")) return bossLogin(p);
        Session s = auth == null ? null : sessions.get(auth);
        if (s == null || !(role.equals("any") || role.equals(s.role))) throw new RpcError(-32001, "请先登录");
        if (method.equals("service.check_latest_app_version")) {
            return row("version_code", app_version.version_code, "version_name", app_version.version_name,
                    "url", baseUrl + "/smartlock/download/servant.apk", "description", app_version.description);
        }
        if (role.equals("attendant")) return attendantCall(method, p, attendant(s.user_id), auth);
        return bossCall(method, p, boss(s.user_id), auth);
    }

    private static String role(String method) {
        switch (method) {
            case "service.login_ver_2":
            case "user.boss_login":
                return "none";
            case "service.check_latest_app_version":
                return "any";
            case "service.login_out":
            case "service.get_attendant_charge_room":
            case "service.get_attendant_task_and_no_list":
            case "service.add_attendant_task":
            case "service.set_attendant_task_done":
            case "service.get_task":
            case "service.get_room_task_list":
            case "service.unlock":
            case "service.attendant_take_power":
            case "service.set_attendant_workonoff":
            case "service.get_attendant_workonoff":
            case "service.modify_attendant_login_pwd":
            case "service.modify_attendant_unlock_pwd":
            case "service.get_attendant_task_done_list":
                return "attendant";
            case "user.boss_login_out":
            case "user.modify_boss_login_pwd":
            case "service.task":
            case "service.admin_task":
            case "service.finish_task":
            case "service.administrator_unlock":
            case "service.boss_get_task":
            case "user.onduty_attendant_list":
            case "user.select_task_attendant":
            case "service.administrator_delete_task":
            case "service.attendant_task_finish_state":
            case "service.group_attendant_task_finish_state":
            case "user.boss_friends_list":
            case "user.set_boss_head_image":
            case "user.get_boss_head_image":
                return "boss";
            default:
                return null;
        }
    }

    private Object attendantLogin(Map<String, String> p) {
        for (Attendant a : attendants) {
            if (a.user_name.equals(p.get("user_name")) && a.password.equals(p.get("password"))) {
                return row("sessionid", newSession("attendant", a.id), "name", a.name, "chat_id", a.chat_id,
                        "on_duty", a.on_duty, "voip_account", a.voip_account);
            }
        }
        throw new RpcError(-32002, "用户名或密码错误");
    }

    private Object bossLogin(Map<String, String> p) {
        for (Boss b : bosses) {
            if (b.user_name.equals(p.get("user_name")) && b.password.equals(p.get("password"))) {
                return row("sessionid", newSession("boss", b.id), "name", b.name, "chat_id", b.chat_id,
                        "voip_account", b.voip_account);
            }
        }
        throw new RpcError(-32002, "用户名或密码错误");
    }

    private String newSession(String role, String userId) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        sessions.put(token.toString(), new Session(role, userId));
        return token.toString();
    }

    private Object attendantCall(String method, Map<String, String> p, Attendant me, String auth) {
        switch (method) {
            case "service.login_out":
                sessions.remove(auth);
                return true;
            case "service.get_attendant_charge_room": {
                List<Object> out = new ArrayList<Object>();
                for (String id : me.rooms) {
                    Room r = room(id);
                    if (r == null) continue;
                    out.add(row("room_id", r.id, "room_no", r.room_no, "status", r.status,
                            "task_flag", openTasks(r.id).isEmpty() ? "0" : "1", "poweron", r.poweron,
                            "no_disturb", "7".equals(r.status) ? "1" : "0"));
                }
                return out;
            }
            case "service.get_attendant_task_and_no_list": {
                List<Object> out = new ArrayList<Object>();
                out.add(row("ID", "-1", "task_content", "", "create_time", "", "room_no", "", "attendant_id", ""));
                for (Task t : newestFirst(openTasks(null))) {
                    if (me.id.equals(t.attendant_id)) out.add(taskRow(t));
                }
                out.add(row("ID", "-2", "task_content", "", "create_time", "", "room_no", "", "attendant_id", ""));
                for (Task t : newestFirst(openTasks(null))) {
                    if (t.attendant_id == null && me.hotel_id.equals(room(t.room_id).hotel_id)) out.add(taskRow(t));
                }
                return out;
            }
            case "service.add_attendant_task": {
                Task t = hotelTask(me.hotel_id, p.get("task_id"));
                if (t == null || t.done || t.attendant_id != null) return false;
                t.attendant_id = me.id;
                return true;
            }
            case "service.set_attendant_task_done": {
                Task t = hotelTask(me.hotel_id, p.get("task_id"));
                if (t == null || t.done) return false;
                if (t.attendant_id == null ? !me.rooms.contains(t.room_id) : !t.attendant_id.equals(me.id)) {
                    return false;
                }
                t.attendant_id = me.id;
                t.done = true;
                t.finish_time = LocalDateTime.now().format(TIME);
                return true;
            }
            case "service.get_task": {
                Task t = hotelTask(me.hotel_id, p.get("task_id"));
                if (t == null) throw new RpcError(-32602, "任务不存在");
                Room r = room(t.room_id);
                return row("room_id", r.id, "room_no", r.room_no, "name", join(r.guests, ","),
                        "create_time", t.create_time, "status", r.status, "content_type", t.content_type,
                        "content", t.content, "service_type", t.service_type, "attendant_id", nullText(t.attendant_id));
            }
            case "service.get_room_task_list": {
                Room r = hotelRoom(me.hotel_id, p.get("room_id"));
                if (r == null) throw new RpcError(-32602, "房间不存在");
                List<Object> items = new ArrayList<Object>();
                for (Task t : newestFirst(openTasks(r.id))) {
                    items.add(row("task_id", t.id, "service_type", t.service_type, "create_time", t.create_time,
                            "content_type", t.content_type, "content", t.content,
                            "attendant_id", nullText(t.attendant_id), "task_state", "0"));
                }
                return row("ID", r.id, "room_no", r.room_no, "status", r.status,
                        "customer_list", join(r.guests, ", "), "items", items);
            }
            case "service.unlock": {
                if (!me.unlock_password.equals(p.get("unlock_password"))) return row("code", "0", "msg", "开门密码错误");
                Room r = room(p.get("room_id"));
                if (r == null) return row("code", "-1", "msg", "房间不存在");
                if (!me.rooms.contains(r.id)) return row("code", "-2", "msg", "无权开此房门");
                if (r.power_device) r.poweron = "1";
                return row("code", "1", "msg", "开门成功", "return_value", r.power_device ? "1" : "-1");
            }
            case "service.attendant_take_power": {
                Room r = hotelRoom(me.hotel_id, p.get("room_id"));
                if (r == null) return row("code", "-1", "msg", "房间不存在", "return_value", "");
                if (!r.power_device) return row("code", "3", "msg", "未配置取电设备", "return_value", r.poweron);
                if ("1".equals(p.get("operation"))) {
                    r.poweron = "1";
                    return row("code", "1", "msg", "取电成功", "return_value", r.poweron);
                }
                if ("2".equals(p.get("operation"))) {
                    r.poweron = "0";
                    return row("code", "2", "msg", "断电成功", "return_value", r.poweron);
                }
                throw new RpcError(-32602, "operation 应为 1 或 2");
            }
            case "service.set_attendant_workonoff":
                me.on_duty = p.get("on_duty");
                return true;
            case "service.get_attendant_workonoff":
                return me.on_duty;
            case "service.modify_attendant_login_pwd":
                if (!me.password.equals(p.get("password")) || p.get("new_password") == null) return false;
                me.password = p.get("new_password");
                return true;
            case "service.modify_attendant_unlock_pwd":
                if (!me.unlock_password.equals(p.get("unlock_password")) || p.get("new_unlock_password") == null) {
                    return false;
                }
                me.unlock_password = p.get("new_unlock_password");
                return true;
            case "service.get_attendant_task_done_list": {
                List<Task> done = new ArrayList<Task>();
                for (Task t : tasks) if (t.done && me.id.equals(t.attendant_id)) done.add(t);
                Collections.sort(done, new Comparator<Task>() {
                    public int compare(Task a, Task b) {
                        int c = b.finish_time.compareTo(a.finish_time);
                        return c != 0 ? c : Long.compare(num(b.id), num(a.id));
                    }
                });
                int page = (int) Math.max(1, num(p.get("pageid")));
                List<Object> out = new ArrayList<Object>();
                for (int i = (page - 1) * PAGESIZE; i < Math.min(done.size(), page * PAGESIZE); i++) {
                    Task t = done.get(i);
                    out.add(row("ID", t.id, "task_content", listText(t), "create_time", t.create_time,
                            "attendant_id", t.attendant_id));
                }
                return out;
            }
            default:
                throw new RpcError(-32601, "Method not found");
        }
    }

    private Object bossCall(String method, Map<String, String> p, Boss me, String auth) {
        switch (method) {
            case "user.boss_login_out":
                sessions.remove(auth);
                return true;
            case "user.modify_boss_login_pwd":
                if (!me.password.equals(p.get("password")) || p.get("new_password") == null) return false;
                me.password = p.get("new_password");
                return true;
            case "service.task": {
                List<Object> out = new ArrayList<Object>();
                for (Task t : newestFirst(openTasks(null))) {
                    if (!me.hotel_id.equals(room(t.room_id).hotel_id)) continue;
                    Attendant a = t.attendant_id == null ? null : attendant(t.attendant_id);
                    out.add(row("task_id", t.id, "room_no", room(t.room_id).room_no, "content", listText(t),
                            "create_time", t.create_time, "assign", a == null ? "0" : "1",
                            "name", a == null ? "" : a.name, "emid", a == null ? "" : a.chat_id,
                            "voip_account", a == null ? "null" : a.voip_account, "phone_no", a == null ? "" : a.phone));
                }
                return out;
            }
            case "service.admin_task": {
                List<Object> out = new ArrayList<Object>();
                for (Room r : rooms) {
                    if (!me.hotel_id.equals(r.hotel_id) || !"6".equals(r.status)) continue;
                    Attendant a = inCharge(r.id);
                    out.add(row("room_id", r.id, "room_no", r.room_no, "name", a == null ? "null" : a.name,
                            "voip_account", a == null ? "null" : a.voip_account, "phone_no", a == null ? "" : a.phone));
                }
                return out;
            }
            case "service.finish_task": {
                Room r = hotelRoom(me.hotel_id, p.get("room_id"));
                if (r == null || !"6".equals(r.status)) return false;
                r.status = "1";
                return true;
            }
            case "service.administrator_unlock":
                if (hotelRoom(me.hotel_id, p.get("room_id")) == null) return row("code", "-1", "msg", "房间不存在");
                return row("code", "1", "msg", "开门成功");
            case "service.boss_get_task": {
                Task t = hotelTask(me.hotel_id, p.get("task_id"));
                if (t == null) throw new RpcError(-32602, "任务不存在");
                Room r = room(t.room_id);
                return row("room_state", stateText(r.status), "checkin_name", GSON.toJson(r.guests),
                        "task_type", t.service_type, "create_time", t.create_time, "type", t.content_type,
                        "task_content", t.content);
            }
            case "user.onduty_attendant_list": {
                List<Object> out = new ArrayList<Object>();
                for (Attendant a : attendants) {
                    if (me.hotel_id.equals(a.hotel_id) && "1".equals(a.on_duty)) {
                        out.add(row("attendant_id", a.id, "name", a.name));
                    }
                }
                return out;
            }
            case "user.select_task_attendant": {
                Attendant a = attendant(p.get("attendant_id"));
                Task t = hotelTask(me.hotel_id, p.get("task_id"));
                if (a == null || !me.hotel_id.equals(a.hotel_id) || t == null || t.done) return false;
                t.attendant_id = a.id;
                return true;
            }
            case "service.administrator_delete_task":
                return tasks.remove(hotelTask(me.hotel_id, p.get("task_id")));
            case "service.attendant_task_finish_state":
            case "service.group_attendant_task_finish_state": {
                boolean group = method.startsWith("service.group");
                String today = LocalDate.now().toString();
                List<Object> out = new ArrayList<Object>();
                for (Attendant a : attendants) {
                    boolean mine = me.hotel_id.equals(a.hotel_id);
                    if (!mine && !(group && hotel(me.hotel_id).group.equals(hotel(a.hotel_id).group))) continue;
                    int held = 0, done = 0;
                    for (Task t : tasks) {
                        if (a.id.equals(t.attendant_id) && t.create_time.startsWith(today)) {
                            held++;
                            if (t.done) done++;
                        }
                    }
                    out.add(row("name", a.name, "task_num", String.valueOf(held), "finish_num", String.valueOf(done)));
                }
                return out;
            }
            case "user.boss_friends_list": {
                List<Object> out = new ArrayList<Object>();
                for (Attendant a : attendants) {
                    if (!me.hotel_id.equals(a.hotel_id)) continue;
                    out.add(row("name", a.name, "on_duty", a.on_duty, "phone", a.phone, "emid", a.chat_id,
                            "voip_account", a.voip_account, "id_image", ""));
                }
                return out;
            }
            case "user.set_boss_head_image": {
                String text = p.get("head_image");
                if (text == null) return false;
                try {
                    byte[] bytes = Base64.getDecoder().decode(text.replaceAll("\\s", ""));
                    if (bytes.length == 0) return false;
                    me.head_image = bytes;
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
            case "user.get_boss_head_image":
                return me.head_image == null ? "" : baseUrl + "/smartlock/head/" + me.id + ".png";
            default:
                throw new RpcError(-32601, "Method not found");
        }
    }

    /** The stored avatar for a file name "<boss id>.png", or null. */
    synchronized byte[] headImage(String file) {
        for (Boss b : bosses) if (file.equals(b.id + ".png")) return b.head_image;
        return null;
    }

    /** The boss's web page for a user name and the Base64 text of the password; null when refused. */
    synchronized String bossPage(String userName, String base64Password) {
        for (Boss b : bosses) {
            if (!b.user_name.equals(userName) || base64Password == null) continue;
            String password;
            try {
                password = new String(Base64.getDecoder().decode(base64Password), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
            if (!b.password.equals(password)) return null;
            Hotel h = hotel(b.hotel_id);
            StringBuilder html = new StringBuilder();
            html.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>").append(esc(h.name))
                    .append("</title></head><body><h1>").append(esc(h.name)).append("</h1>\n")
                    .append("<table border=\"1\"><tr><th>房间号</th><th>状态</th></tr>\n");
            for (Room r : rooms) {
                if (!r.hotel_id.equals(h.id)) continue;
                html.append("<tr><td>").append(esc(r.room_no)).append("</td><td>")
                        .append(esc(stateText(r.status))).append("</td></tr>\n");
            }
            return html.append("</table></body></html>\n").toString();
        }
        return null;
    }

    private List<Task> openTasks(String roomId) {
        List<Task> out = new ArrayList<Task>();
        for (Task t : tasks) if (!t.done && (roomId == null || roomId.equals(t.room_id))) out.add(t);
        return out;
    }

    private Task hotelTask(String hotelId, String taskId) {
        Task t = taskId == null ? null : task(taskId);
        return t != null && hotelId.equals(room(t.room_id).hotel_id) ? t : null;
    }

    private Room hotelRoom(String hotelId, String roomId) {
        Room r = roomId == null ? null : room(roomId);
        return r != null && hotelId.equals(r.hotel_id) ? r : null;
    }

    private Attendant inCharge(String roomId) {
        for (Attendant a : attendants) if (a.rooms.contains(roomId)) return a;
        return null;
    }

    private Map<String, Object> taskRow(Task t) {
        return row("ID", t.id, "task_content", listText(t), "create_time", t.create_time,
                "room_no", room(t.room_id).room_no, "attendant_id", nullText(t.attendant_id));
    }

    /** A list row has no player: a voice task is named by its service type. */
    private static String listText(Task t) {
        return "2".equals(t.content_type) ? "[语音] " + t.service_type : t.content;
    }

    private static List<Task> newestFirst(List<Task> list) {
        Collections.sort(list, new Comparator<Task>() {
            public int compare(Task a, Task b) {
                int c = b.create_time.compareTo(a.create_time);
                return c != 0 ? c : Long.compare(num(b.id), num(a.id));
            }
        });
        return list;
    }

    private static String stateText(String status) {
        long s = num(status);
        return s >= 1 && s < STATE_TEXT.length ? STATE_TEXT[(int) s] : "";
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String nullText(String s) {
        return s == null ? "null" : s;
    }

    private static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) sb.append(sb.length() == 0 ? "" : sep).append(s);
        return sb.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
