// Stand-in for the app's socket.io server (the real one can't be had): netty-socketio speaking to the
// app's socket.io-client 1.x (EIO 3, websocket). Handles the events the app emits (user
// registration, chat, chat requests, typing, call signalling relays, lists, logout) from the Store,
// and pushes the events the app listens to. Encrypted payloads use the app's AES ("node").
package stubs.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Sockets {
    interface Ev {
        void on(SocketIOClient c, List<Object> a, AckRequest ack) throws Exception;
    }

    private final Store s;
    private final SocketIOServer io;
    /** socket session -> user id given in setUser. */
    private final Map<java.util.UUID, String> users = new ConcurrentHashMap<>();

    Sockets(Store store, int port) throws Exception {
        s = store;
        Configuration cfg = new Configuration();
        cfg.setHostname("127.0.0.1");
        cfg.setPort(port);
        cfg.setPingInterval(25000);
        cfg.setPingTimeout(60000);
        SocketConfig sc = new SocketConfig();
        sc.setReuseAddress(true);
        cfg.setSocketConfig(sc);
        io = new SocketIOServer(cfg);
        io.addDisconnectListener(c -> users.remove(c.getSessionId()));
        events();
    }

    void start() {
        io.start();
    }

    void stop() {
        io.stop();
    }

    private void on(String name, Ev ev) throws Exception {
        io.addMultiTypeEventListener(name, (c, args, ack) -> {
            List<Object> a = new ArrayList<>(args.getArgs());
            s.add("socket_events", Api.o("event", name, "user_id", String.valueOf(users.get(c.getSessionId())), "args", new JSONArray(str(a))));
            ev.on(c, a, ack);
        }, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    private static List<String> str(List<Object> a) {
        List<String> out = new ArrayList<>();
        for (Object o : a) out.add(o instanceof Map ? new JSONObject((Map<?, ?>) o).toString() : String.valueOf(o));
        return out;
    }

    private static JSONObject obj(List<Object> a, int i) throws Exception {
        if (a.size() <= i || a.get(i) == null) return new JSONObject();
        Object o = a.get(i);
        if (o instanceof Map) return new JSONObject((Map<?, ?>) o);
        String t = String.valueOf(o).trim();
        return t.startsWith("{") ? new JSONObject(t) : new JSONObject();
    }

    private static String arg(List<Object> a, int i) {
        return a.size() <= i || a.get(i) == null ? "" : String.valueOf(a.get(i));
    }

    private static void ack(AckRequest ack, Object data) throws Exception {
        if (ack.isAckRequested()) ack.sendAckData(data == null ? "" : data.toString());
    }

    private static String enc(Object json) throws Exception {
        return StubServer.Aes.encrypt(json.toString());
    }

    /** Is the user connected (setUser done)? */
    public boolean online(String userId) {
        return users.containsValue(userId);
    }

    /** Pushes an event to every socket of a user. */
    public void toUser(String userId, String event, Object... data) throws Exception {
        if (userId == null || userId.isEmpty()) return;
        io.getRoomOperations("u:" + userId).sendEvent(event, data);
    }

    private String who(SocketIOClient c) {
        String u = users.get(c.getSessionId());
        return u == null ? "" : u;
    }

    private String name(String userId) throws Exception {
        JSONObject d = s.find("doctors", "doctor_user_id", userId);
        if (d != null) return d.optString("name");
        JSONObject p = s.find("patients", "user_id", userId);
        return p == null ? "" : (p.optString("first_name") + " " + p.optString("last_name")).trim();
    }

    // ---- chat ----

    /** Stores a chat message (text already AES-encrypted by the sender, or a file). */
    public JSONObject chat(String from, String to, String broadcastId, String message, String type, String filePath) throws Exception {
        return s.add("chat_messages", Api.o("from", from, "to", to, "broadcast_id", broadcastId, "message", message, "type", type,
                "file_path", filePath, "name", name(from), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "read", "0")); // the app reads epoch seconds
    }

    /** A chat message as the app's ChatMessage reads it. */
    public JSONObject chatJson(JSONObject m) throws Exception {
        return Api.o("from", m.optString("from"), "name", m.optString("name"), "to", m.optString("to"), "message", m.optString("message"),
                "timestamp", m.optString("timestamp"), "broadcast_id", m.optString("broadcast_id"), "type", m.optString("type"),
                "file_path", m.optString("file_path"), "id", m.optString("id"));
    }

    /** The "message" event the app listens to. */
    private void deliver(JSONObject m) throws Exception {
        toUser(m.optString("to"), "message", chatJson(m).toString());
    }

    private JSONObject newChat(String patient, String doctor, String org, String status, String appointment) throws Exception {
        return s.add("chats", Api.o("broadcast_id", s.newId(), "member_id", patient, "member_name", name(patient), "doctor_id", doctor,
                "doctor_name", name(doctor), "organization_id", org, "status", status, "appointment_id", appointment, "created_at", Api.now()));
    }

    /** Doctor side (tests): a doctor accepts a patient's chat request. */
    public void acceptChat(String broadcastId) throws Exception {
        JSONObject ch = s.find("chats", "broadcast_id", broadcastId);
        if (ch == null) return;
        ch.put("status", "active");
        toUser(ch.optString("member_id"), "onAcceptStarHealthChatRequest", Api.o("receiver_id", ch.optString("doctor_id"),
                "broadcast_id", broadcastId, "doctor_name", ch.optString("doctor_name")).toString());
    }

    /** Doctor side (tests): a doctor asks a patient to chat. */
    public JSONObject requestChatFromDoctor(String doctorUserId, String patientUserId, String org) throws Exception {
        JSONObject ch = newChat(patientUserId, doctorUserId, org, "doctor_request", "");
        toUser(patientUserId, "chatRequestFromDoctor", ch.toString());
        return ch;
    }

    private JSONObject call(String caller, String receiver, String kind, JSONObject extra) throws Exception {
        JSONObject c = s.add("calls", Api.o("broadcast_id", s.newId(), "caller_id", caller, "receiver_id", receiver, "kind", kind,
                "status", "ringing", "call_start", "", "call_end", "", "created_at", Api.now()));
        Api.merge(c, extra);
        c.put("emergencyid", c.optString("broadcast_id"));
        return c;
    }

    private String other(String broadcastId, String me) throws Exception {
        JSONObject c = s.find("calls", "broadcast_id", broadcastId);
        if (c == null) return "";
        return me.equals(c.optString("caller_id")) ? c.optString("receiver_id") : c.optString("caller_id");
    }

    private void endCall(String broadcastId, String by, String message) throws Exception {
        JSONObject c = s.find("calls", "broadcast_id", broadcastId);
        if (c == null || c.optString("status").equals("ended")) return;
        c.put("status", "ended").put("call_end", Api.now()).put("ended_by", by);
        JSONObject b = s.find("bookings", "booking_id", c.optString("appointment_id"));
        if (b != null && !c.optString("call_start").isEmpty()) b.put("visit_status", "completed");
        toUser(other(broadcastId, by), "onRemoteHangUp", Api.o("message", message).toString());
    }

    private void events() throws Exception {
        on("setUser", (c, a, ack) -> {
            String uid = arg(a, 0), session = arg(a, 3);
            JSONObject u = s.find("users", "user_id", uid);
            boolean doctor = s.find("doctors", "doctor_user_id", uid) != null;
            boolean valid = doctor || (u != null && (session.isEmpty() || session.equals(u.optString("session_token"))));
            if (valid) {
                users.put(c.getSessionId(), uid);
                c.joinRoom("u:" + uid);
            }
            ack(ack, Api.o("code", valid ? "100" : "200", "message", valid ? "User registered" : "Session expired"));
        });
        on("userLogout", (c, a, ack) -> {
            JSONObject u = s.find("users", "user_id", who(c));
            if (u != null) u.put("session_token", "");
            c.leaveRoom("u:" + who(c));
            users.remove(c.getSessionId());
            ack(ack, Api.o("code", "100"));
        });
        on("changeStarHealthMember", (c, a, ack) -> {
            s.add("member_switches", Api.o("user_id", who(c), "member_user_id", arg(a, 0)));
            ack(ack, Api.o("code", "100"));
        });

        // chat
        on("privateMessageWeb", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            JSONObject m = chat(j.optString("from"), j.optString("to"), j.optString("broad_id"), j.optString("message"), "text", "");
            deliver(m);
            ack(ack, enc(Api.o("userid", m.optString("from"), "message", m.optString("message"), "createdOn", m.optString("timestamp"),
                    "type", "text")));
        });
        on("onFileUpload", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            List<JSONObject> same = s.where("chat_messages", x -> !j.optString("file_path").isEmpty() && x.optString("file_path").equals(j.optString("file_path")));
            JSONObject m = same.isEmpty() ? null : same.get(0);
            if (m == null) m = chat(j.optString("from", who(c)), j.optString("to"), j.optString("broadcast_id"), j.optString("message"), j.optString("type",
                    "file"), j.optString("file_path"));
            deliver(m);
        });
        Ev fetch = (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            String from = j.optString("from"), to = j.optString("to"), b = j.optString("broadcast_id");
            List<JSONObject> l = s.where("chat_messages", m -> ((m.optString("from").equals(from) && m.optString("to").equals(to))
                    || (m.optString("from").equals(to) && m.optString("to").equals(from))) && (b.isEmpty() || b.equals("0") || m.optString("broadcast_id").equals(b)));
            int off = Api.num(j.optString("offset"), 0);
            JSONArray page = new JSONArray();
            for (int i = Math.max(0, l.size() - off - 20); i < l.size() - off; i++) page.put(chatJson(l.get(i)));
            ack(ack, enc(Api.o("status", "1", "total_count", String.valueOf(l.size()), "chat_list", page)));
        };
        on("fetchChat", fetch);
        on("fetchStarHelathChat", fetch);
        on("readMessage", (c, a, ack) -> {
            for (JSONObject m : s.where("chat_messages", m -> m.optString("from").equals(arg(a, 1)) && m.optString("to").equals(arg(a, 0)))) m.put("read",
                    "1");
        });
        on("typingMobile", (c, a, ack) -> toUser(obj(a, 0).optString("to"), "startedTyping", Api.o("person", obj(a, 0).optString("from")).toString()));
        on("stopTypingMobile", (c, a, ack) -> toUser(obj(a, 0).optString("to"), "stoppedTyping", Api.o("person", obj(a, 0).optString("from")).toString()));
        on("initiateDirectChatRequestToUser", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            String patient = j.optString("sender_id"), doctor = j.optString("receiver_id");
            List<JSONObject> open = s.where("chats", x -> x.optString("member_id").equals(patient) && x.optString("doctor_id").equals(doctor) && x.optString("status").equals("active"));
            if (!open.isEmpty()) {
                ack(ack, enc(Api.o("status", "400", "broadcast_id", open.get(0).optString("broadcast_id"), "message", "")));
                return;
            }
            if (s.find("doctors", "doctor_user_id", doctor) == null) {
                ack(ack, enc(Api.o("status", "300", "message", "This doctor is not available for chat")));
                return;
            }
            boolean approval = "1".equals(j.optString("chat_appoval_by_doctor"));
            JSONObject ch = newChat(patient, doctor, j.optString("organization_id"), approval ? "pending" : "active", j.optString("appointment_id"));
            toUser(doctor, "onChatRequestFromMobile", ch.toString());
            ack(ack, enc(Api.o("status", approval ? "200" : "100", "broadcast_id", ch.optString("broadcast_id"), "message", approval ? "Your chat request was sent to the doctor" : "")));
        });
        on("newEmergencyChatRequest", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            JSONObject doc = null;
            for (JSONObject d : s.where("doctors", "organization_id", j.optString("organization_id"))) if (doc == null && online(d.optString("doctor_user_id"))) doc = d;
            if (doc == null) {
                ack(ack, enc(Api.o("status", "false", "message", "No doctor is available right now. Please try again later.")));
                return;
            }
            JSONObject ch = newChat(j.optString("patient_user_id"), doc.optString("doctor_user_id"), j.optString("organization_id"), "pending", "");
            toUser(doc.optString("doctor_user_id"), "onChatRequestFromMobile", ch.toString());
            ack(ack, enc(Api.o("status", "true", "broadCastID", ch.optString("broadcast_id"), "message", "")));
        });
        on("acceptNewChatRequest", (c, a, ack) -> acceptChat(obj(a, 0).optString("broadcast_id")));
        on("rejectNewChatRequest", (c, a, ack) -> {
            JSONObject ch = s.find("chats", "broadcast_id", obj(a, 0).optString("broadcast_id"));
            if (ch == null) return;
            ch.put("status", "rejected");
            toUser(ch.optString("member_id"), "onRejectNewChatRequest", Api.o("broadcast_id", ch.optString("broadcast_id")).toString());
        });
        on("fetchChatRequestsFromDoctor", (c, a, ack) -> {
            String uid = obj(a, 0).optString("user_id");
            List<JSONObject> l = s.where("chats", x -> x.optString("member_id").equals(uid) && x.optString("status").equals("doctor_request"));
            ack(ack, enc(Api.ok(Api.o("chat_request_list", new JSONArray(l)))));
        });
        on("acceptChatRequestFromDoctor", (c, a, ack) -> answerRequest(obj(a, 0), true));
        on("rejectChatRequestFromDoctor", (c, a, ack) -> answerRequest(obj(a, 0), false));
        on("fetchRecentChats", (c, a, ack) -> {
            String uid = obj(a, 0).optString("user_id");
            JSONArray out = new JSONArray();
            for (JSONObject ch : s.where("chats", x -> x.optString("member_id").equals(uid) && !x.optString("status").equals("doctor_request"))) {
                List<JSONObject> ms = s.where("chat_messages", "broadcast_id", ch.optString("broadcast_id"));
                JSONObject last = ms.isEmpty() ? null : ms.get(ms.size() - 1);
                JSONObject d = s.find("doctors", "doctor_user_id", ch.optString("doctor_id"));
                out.put(Api.copy(ch).put("message", last == null ? "" : last.optString("message")).put("type", last == null ? "text" : last.optString("type"))
                        .put("file_name", last == null ? "" : last.optString("file_path")).put("created_at", last == null ? ch.optString("created_at") : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(last.optString("timestamp")) * 1000)))
                        .put("profile_image", d == null ? "" : d.optString("profile_img")));
            }
            ack(ack, enc(Api.ok(Api.o("recent_chat_list", out))));
        });
        on("tiateleChatRequestEnd", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            JSONObject ch = s.find("chats", "broadcast_id", j.optString("broadcast_id"));
            if (ch != null) ch.put("status", "ended").put("ended_at", Api.now());
            toUser(j.optString("receiver_id"), "closeChatReceived", j.optString("broadcast_id")); // the app matches it with its chat id
            JSONObject m = chat(j.optString("sender_id"), j.optString("receiver_id"), j.optString("broadcast_id"), StubServer.Aes.encrypt("Chat ended"),
                    "end", "");
            ack(ack, enc(chatJson(m).put("status", ch == null ? "0" : "1")));
        });

        // calls: signalling is relayed between the two parties of a call
        on("newEmergencyCallRequest", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            JSONObject doc = null;
            for (JSONObject d : s.where("doctors", "organization_id", j.optString("organization_id"))) if (doc == null && online(d.optString("doctor_user_id"))) doc = d;
            JSONObject call = call(j.optString("user_id"), doc == null ? "" : doc.optString("doctor_user_id"), "emergency", j);
            if (doc != null) toUser(doc.optString("doctor_user_id"), "updateEmergency", call.toString());
            ack(ack, Api.o("emergencyid", call.optString("broadcast_id")));
        });
        on("makeCallToUserWithViralScreening", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            JSONObject call = call(j.optString("sender_id"), j.optString("reciever_id"), "direct", j);
            toUser(j.optString("reciever_id"), "incomingCall", call.toString());
            ack(ack, enc(Api.o("reciever_id", j.optString("reciever_id"), "broadcast_id", call.optString("broadcast_id"))));
        });
        on("initiateDirectCallToUser", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            boolean on = online(j.optString("receiver_id"));
            JSONObject call = call(j.optString("sender_id"), j.optString("receiver_id"), "appointment", j);
            if (on) toUser(j.optString("receiver_id"), "incomingCall", call.toString());
            ack(ack, enc(Api.o("receiver_id", j.optString("receiver_id"), "broadcast_id", on ? call.optString("broadcast_id") : "0",
                    "message", on ? "" : "The doctor is offline")));
        });
        on("readyForCall", (c, a, ack) -> {
            String to = arg(a, 2).isEmpty() ? other(arg(a, 0), arg(a, 1)) : arg(a, 2);
            toUser(to, "onReady", arg(a, 1));
            ack(ack, Api.o("code", "100"));
        });
        on("sendOffer", (c, a, ack) -> toUser(arg(a, 2).isEmpty() ? other(arg(a, 0), who(c)) : arg(a, 2), "onOffer", arg(a, 3)));
        on("sendAnswer", (c, a, ack) -> {
            JSONObject call = s.find("calls", "broadcast_id", arg(a, 3));
            if (call != null) call.put("status", "connected").put("call_start", Api.now());
            toUser(other(arg(a, 3), arg(a, 0)), "onAnswer", arg(a, 2));
            ack(ack, Api.o("code", "100"));
        });
        on("sendCandidate", (c, a, ack) -> {
            toUser(other(arg(a, 0), arg(a, 1)), "onCandidate", obj(a, 3).toString());
            ack(ack, Api.o("code", "100"));
        });
        on("acceptCallFromMobile_v1", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            JSONObject call = s.find("calls", "broadcast_id", j.optString("broadcast_id"));
            if (call != null) call.put("status", "accepted");
            toUser(j.optString("reciever_id"), "onUpdateCallStatus", j.toString());
        });
        on("updateCallStatus", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            toUser(other(j.optString("broadcast_id"), j.optString("sender_id")), "onUpdateCallStatus", j.toString());
            ack(ack, Api.o("code", "100"));
        });
        Ev hang = (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            endCall(j.optString("broadcast_id"), j.optString("sender_id"), "Call ended by participant");
            ack(ack, Api.o("code", "100"));
        };
        on("callFromMobileHangup_v1", hang);
        on("rapidEmergencyHangUp_v1", hang);
        on("rejectCallBackRequest", (c, a, ack) -> {
            endCall(arg(a, 2), arg(a, 0), "Call rejected");
            toUser(arg(a, 1), "onRejectCallBackRequest", Api.o("message", "Call rejected by patient").toString());
        });
        on("updateUserCallBusyStatus", (c, a, ack) -> {
            JSONObject u = s.find("users", "user_id", obj(a, 0).optString("user_id"));
            if (u != null) u.put("call_busy_status", obj(a, 0).optString("call_busy_status"));
            ack(ack, Api.o("code", "100"));
        });
        on("updateReceiverDeviceDetails", (c, a, ack) -> {
            JSONObject call = s.find("calls", "broadcast_id", obj(a, 0).optString("broadcast_id"));
            if (call != null) call.put("receiver_device", obj(a, 0));
        });
        on("fetchCallSummaryMobile", (c, a, ack) -> {
            JSONObject call = s.find("calls", "broadcast_id", obj(a, 0).optString("broadcast_id"));
            if (call == null) {
                ack(ack, enc(Api.o("code", "200", "message", "No such call")));
                return;
            }
            JSONArray parts = new JSONArray();
            for (String u : new String[]{call.optString("caller_id"), call.optString("receiver_id")})
                if (!u.isEmpty()) parts.put(Api.o("user_id", u, "name", name(u), "call_start", call.optString("call_start"),
                        "call_end", call.optString("call_end")));
            ack(ack, enc(Api.o("code", "100", "data", new JSONObject().put("broadcast_id", call.optString("broadcast_id"))
                    .put("call_start", call.optString("call_start")).put("call_end", call.optString("call_end")).put("call_duration", duration(call)).put("participants", parts))));
        });
        on("createCallLog", (c, a, ack) -> {
            s.add("call_logs", obj(a, 0));
            ack(ack, Api.o("code", "100"));
        });
        on("alreadyOnCall", (c, a, ack) -> toUser(arg(a, 1), "onAnotherCall", arg(a, 2)));
        on("getBandwidthSlabs", (c, a, ack) -> {
            JSONObject b = s.config.optJSONObject("bandwidth");
            ack(ack, b == null ? new JSONObject() : b);
        });
        on("newGroupCall", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            JSONObject call = call(j.optString("caller_id"), "", "group", j);
            call.put("joined", new JSONArray().put(j.optString("caller_id")));
            JSONArray ps = j.optJSONArray("participants");
            for (int i = 0; ps != null && i < ps.length(); i++) {
                Object p = ps.get(i);
                toUser(p instanceof JSONObject ? ((JSONObject) p).optString("id", ((JSONObject) p).optString("user_id")) : String.valueOf(p),
                        "incomingGroupCall", call.toString());
            }
            ack(ack, enc(Api.o("broadcast_id", call.optString("broadcast_id"))));
        });
        on("acceptGroupCall", (c, a, ack) -> {
            JSONObject call = s.find("calls", "broadcast_id", arg(a, 1));
            if (call != null) call.getJSONArray("joined").put(who(c));
            if (call != null && call.optString("call_start").isEmpty()) call.put("status", "connected").put("call_start", Api.now());
        });
        on("hangupGroupCall", (c, a, ack) -> {
            JSONObject call = s.find("calls", "broadcast_id", arg(a, 1));
            if (call == null) return;
            JSONArray left = new JSONArray();
            JSONArray in = call.getJSONArray("joined");
            for (int i = 0; i < in.length(); i++) if (!in.getString(i).equals(who(c))) left.put(in.getString(i));
            call.put("joined", left);
            if (left.length() == 0) call.put("status", "ended").put("call_end", Api.now());
        });
        on("getOncallUsersList", (c, a, ack) -> {
            JSONArray out = new JSONArray();
            for (JSONObject call : s.where("calls", x -> !x.optString("status").equals("ended")))
                for (String u : new String[]{call.optString("caller_id"), call.optString("receiver_id")}) if (!u.isEmpty()) out.put(Api.o("id", u));
            ack(ack, out);
        });

        // lists
        on("fetchUsersList", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            String q = j.optString("search_string").toLowerCase(), org = j.optString("organization_id");
            JSONArray out = new JSONArray();
            for (JSONObject d : s.where("doctors", d -> (org.isEmpty() || d.optString("organization_id").equals(org)) && (q.isEmpty() || (d.optString("name") + d.optString("speciality")).toLowerCase().contains(q)))) {
                String du = d.optString("doctor_user_id");
                boolean busy = !s.where("calls", x -> !x.optString("status").equals("ended") && (du.equals(x.optString("caller_id")) || du.equals(x.optString("receiver_id")))).isEmpty();
                out.put(Api.o("user_id", du, "user_name", d.optString("name"), "doctor_id", d.optString("doctor_id"), "speciality_id", d.optString("speciality_id"),
                        "speciality", d.optString("speciality"), "qualification", d.optString("qualification"), "languages", d.optString("languages"),
                        "experience", d.optString("experience"), "about", d.optString("about"), "reg_no", d.optString("reg_no"),
                        "profile_image", d.optString("profile_img"), "online_status", online(du) ? "online" : "offline", "oncall_status", busy ? "1" : "0"));
            }
            ack(ack, enc(Api.o("user_list", out)));
        });
        on("patientsList", (c, a, ack) -> {
            JSONObject j = obj(a, 0);
            String q = j.optString("search_string").toLowerCase();
            JSONArray out = new JSONArray();
            List<JSONObject> l = s.where("patients", p -> (p.optString("first_name") + " " + p.optString("last_name") + " " + p.optString("mrn")).toLowerCase().contains(q));
            int off = Api.num(j.optString("offset"), 0);
            for (int i = off; i < Math.min(l.size(), off + 20); i++) {
                JSONObject p = l.get(i);
                out.put(Api.copy(p).put("id", p.optString("patient_id")).put("patient_name", (p.optString("first_name") + " " + p.optString("last_name")).trim()));
            }
            ack(ack, enc(Api.o("patient_data", out, "total_count", String.valueOf(l.size()))));
        });
        on("userGroupContacts", (c, a, ack) -> {
            JSONArray all = new JSONArray(), groups = new JSONArray();
            for (JSONObject d : s.list("doctors"))
                all.put(Api.o("id", d.optString("doctor_user_id"), "doctor_name", d.optString("name"), "phone", d.optString("phone"),
                        "group_id", d.optString("speciality_id"), "group_name", d.optString("speciality"), "scheduled", // scheduled: the asking user has a booking with them today
                        s.where("bookings", b -> b.optString("doctor_id").equals(d.optString("doctor_id")) && b.optString("booking_date").equals(Api.today())
                                && b.optString("user_id").equals(arg(a, 0))).isEmpty() ? "0" : "1"));
            for (JSONObject sp : s.list("specialties")) groups.put(Api.o("id", sp.optString("id"), "group_id", sp.optString("id"),
                    "group_name", sp.optString("name")));
            ack(ack, enc(Api.o("allList", all, "group_array", groups)));
        });
        on("updateCartLocation", (c, a, ack) -> {
            s.add("cart_locations", Api.o("user_id", arg(a, 0), "location", arg(a, 1)));
            ack(ack, Api.o("code", "100"));
        });
        on("onQuickAppointment", (c, a, ack) -> {
            JSONObject b = s.find("bookings", "booking_id", arg(a, 0));
            if (b != null) toUser(b.optString("doctor_user_id"), "onMessageFromServer", "New appointment " + arg(a, 0));
            ack(ack, Api.o("code", b == null ? "200" : "100"));
        });
    }

    private void answerRequest(JSONObject j, boolean accept) throws Exception {
        JSONObject ch = s.find("chats", "broadcast_id", j.optString("broadcast_id"));
        if (ch == null) return;
        ch.put("status", accept ? "active" : "rejected");
        toUser(ch.optString("doctor_id"), accept ? "chatRequestAccepted" : "chatRequestRejected", ch.toString());
    }

    private static String duration(JSONObject call) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long ms = f.parse(call.optString("call_end")).getTime() - f.parse(call.optString("call_start")).getTime();
            return String.format("%02d:%02d:%02d", ms / 3600000, (ms / 60000) % 60, (ms / 1000) % 60); // the app reads hh:mm:ss
        } catch (Exception e) {
            return "00:00:00";
        }
    }
}
