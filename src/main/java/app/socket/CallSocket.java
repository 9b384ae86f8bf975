/*
 * Keeps one process-wide Socket.IO connection that carries call signalling, chat, roster and
 * session traffic between the app and its server. Constructing a CallSocket builds the OkHttp
 * clients, creates the socket from the URL held in SessionPrefs and registers every inbound event
 * handler. After that, the static socket, decryptor and listener fields are shared by all the
 * static send methods. Inbound events either call the registered WebRtcListener or become
 * broadcasts scoped to this app's package, which screens listen for. Many server replies arrive
 * through Ack callbacks as encrypted strings that are passed through AesCipher.decrypt, parsed and
 * rebroadcast. Most outgoing fields are read from SessionPrefs at call time, so the session values
 * must be stored before the matching send method runs.
 */
package app.socket;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.SplashActivity;
import com.britevan.tiacare_covid.activities.starhealth.ChatActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.CallEvent;
import com.britevan.tiacare_covid.models.ChatMessage;
import com.britevan.tiacare_covid.models.ChatRecent;
import com.britevan.tiacare_covid.models.ChatRequest;
import com.britevan.tiacare_covid.models.ContactResponse;
import com.britevan.tiacare_covid.models.OnlineUser;
import com.britevan.tiacare_covid.models.PatientListResponse;
import com.britevan.tiacare_covid.models.ResponseResult;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.constants.AppKeys;
import app.crypto.AesCipher;
import app.session.SessionPrefs;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Only the constructor, isAppInBackground and showChatNotification are instance members. An
 * instance exists mainly to run the setup that fills the static fields, and the second message
 * handler reaches showChatNotification through CallSocket.this.
 */
public class CallSocket {
    /**
     * Created in the constructor from AppKeys.TYPE_NODE. If creating it throws, the field keeps
     * its previous value, which is null on first construction. Every callback that decrypts then
     * fails inside its own try block and only prints the stack trace, so no broadcast is sent.
     */
    static AesCipher decryptor;
    /**
     * Set only through setWebRtcListener and read by the signalling handlers. Each handler checks
     * it for null first, so signalling events that arrive while no listener is registered are
     * dropped without any error.
     */
    private static WebRtcListener listener;
    /**
     * Replaced each time a CallSocket is constructed. Send methods that have no null check assume
     * a CallSocket has been built already, and throw NullPointerException otherwise. isConnected,
     * setUserForActivity, fetchOncallUsers, requestPatientList, fetchUsersList,
     * sendQuickAppointment, connect and disconnect check for null first.
     */
    static Socket socket;

    /**
     * Receives the one-to-one call signalling events. Its methods are called from inside Socket.IO
     * event handlers, so they run on the client library's event thread and not on the main thread;
     * an implementation that touches views must switch threads itself. String arguments are the
     * raw event payloads, except onRemoteHangUp and onCallRejected, which get a message taken from
     * a JSON payload or a fixed fallback.
     */
    public interface WebRtcListener {
        void onAnotherCall();
        void onAnswer(String answer);
        void onCallRejected(String msg);
        void onCandidate(String candidate);
        void onOffer(String offer);
        void onReady(String receiverId);
        void onRemoteHangUp(String msg);
        void onUpdateCallStatus();
    }

    /**
     * Builds the socket first, then the cipher, then all the handlers. The socket object is
     * created here but not connected; connect() starts the connection. If the URL is rejected,
     * construction stops before any handler is registered.
     */
    public CallSocket() {
        StringBuilder sb = new StringBuilder();
        sb.append("Socket Start Socket CONNECTION ");
        Log.d("TiaMD ", sb.toString());
        try {
            // createClient is called three times and builds three separate clients from the same
            // settings. If it hits a KeyManagementException it returns null, and that null is
            // passed on here as the factory.
            IO.setDefaultOkHttpWebSocketFactory(createClient());
            IO.Options options = new IO.Options();
            // Connection timeout in milliseconds: 30000 ms is 30 seconds.
            options.timeout = 30000L;
            options.callFactory = createClient();
            options.webSocketFactory = createClient();
            // Restricts the engine to the WebSocket transport, so there is no HTTP long-polling
            // fallback when a WebSocket cannot be opened.
            options.transports = new String[]{"websocket"};
            // A malformed URL raises URISyntaxException, which is rethrown unchecked and aborts
            // the constructor. In that case the static socket keeps whatever instance an earlier
            // construction left there.
            socket = IO.socket(SessionPrefs.getSocketUrl(), options);
        } catch (URISyntaxException ex) {
            throw new RuntimeException(ex);
        }
        try {
            // A failure here is only printed and construction goes on, so the socket can connect
            // while every decrypting callback fails.
            decryptor = new AesCipher(AppKeys.TYPE_NODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On each connect, the user is re-registered with setUser when one is logged in, and a
        // socketconnected broadcast is sent to the app afterwards.
        socket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_CONNECT getUserId ");
                sb.append(SessionPrefs.getUserId());
                Log.d("starhealthsocket", sb.toString());
                // With an empty stored user id no setUser is emitted, and the socket stays
                // connected without a registered user until a later call.
                if (!SessionPrefs.getUserId().isEmpty()) {
                    CallSocket.registerUser();
                }
                Intent intent = new Intent("com.britevan.rapidresponzcph.Services.socketconnected");
                // setPackage limits delivery to receivers inside this app. Every broadcast built
                // here sets it the same way, except the few noted below.
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                // FLAG_RECEIVER_FOREGROUND exists only from API 16 (JELLY_BEAN), hence the version
                // guard. It raises the scheduling priority of the broadcast; delivery still
                // happens without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        // Lifecycle events such as this one are only logged. Each extra argument is logged with
        // toString().
        socket.on("connecting", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_CONNECTING: ");
                Log.d("starhealthsocket", sb.toString());
                for (Object obj : args) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Socket EVENT_CONNECTING: ");
                    sb2.append(obj.toString());
                    Log.d("TiaMD ", sb2.toString());
                }
            }
        });
        // A connect timeout is only logged. Screens hear about failed connections only through the
        // connect_error and reconnect_error broadcasts.
        socket.on("connect_timeout", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_CONNECT_TIMEOUT: ");
                Log.d("starhealthsocket", sb.toString());
                for (Object obj : args) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Socket EVENT_CONNECT_TIMEOUT: ");
                    sb2.append(obj.toString());
                    Log.d("TiaMD ", sb2.toString());
                }
            }
        });
        // Sends socketConnectError to the app first, then logs each error argument.
        socket.on("connect_error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_CONNECT_ERROR: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("com.britevan.rapidresponzcph.Services.socketConnectError");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
                StringBuilder sb2 = new StringBuilder();
                sb2.append("SOCKET_CONNECT_ERROR BroadCast send");
                Log.d("TiaMD ", sb2.toString());
                for (Object obj : args) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("Socket EVENT_CONNECT_ERROR: ");
                    sb3.append(obj.toString());
                    Log.d("TiaMD ", sb3.toString());
                }
            }
        });
        // Every disconnect, including the one that logout and disconnect() cause, sends
        // socketdisconnected to the app.
        socket.on("disconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_DISCONNECT: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("com.britevan.rapidresponzcph.Services.socketdisconnected");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
                StringBuilder sb2 = new StringBuilder();
                sb2.append("SOCKET_DISCONNECTED BroadCast send");
                Log.d("TiaMD ", sb2.toString());
                for (Object obj : args) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("Socket EVENT_DISCONNECT: ");
                    sb3.append(obj.toString());
                    Log.d("TiaMD ", sb3.toString());
                }
            }
        });
        // Tells the app that the connection is back through socketReconnected. Anything a screen
        // needs after a reconnect is left to its receiver.
        socket.on("reconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket SOCKET_RECONNECTED: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("com.britevan.rapidresponzcph.Services.socketReconnected");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
                for (Object obj : args) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Socket EVENT_RECONNECT: ");
                    sb2.append(obj.toString());
                    Log.d("TiaMD ", sb2.toString());
                }
            }
        });
        // Each reconnection attempt is logged with its arguments and nothing else.
        socket.on("reconnect_attempt", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_RECONNECT_ATTEMPT: ");
                Log.d("TiaMD ", sb.toString());
                for (Object obj : args) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Socket EVENT_RECONNECT_ATTEMPT: ");
                    sb2.append(obj.toString());
                    Log.d("TiaMD ", sb2.toString());
                }
            }
        });
        // Reconnection failures are broadcast as socketReConnectError, which is separate from the
        // initial connect_error broadcast, so receivers must handle both.
        socket.on("reconnect_error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_RECONNECT_ERROR: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("com.britevan.rapidresponzcph.Services.socketReConnectError");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
                StringBuilder sb2 = new StringBuilder();
                sb2.append("SOCKET_RECONNECT_ERROR BroadCast send");
                Log.d("TiaMD ", sb2.toString());
                for (Object obj : args) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("Socket EVENT_RECONNECT_ERROR: ");
                    sb3.append(obj.toString());
                    Log.d("TiaMD ", sb3.toString());
                }
            }
        });
        // Only logged.
        socket.on("reconnecting", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_RECONNECTING: ");
                Log.d("starhealthsocket", sb.toString());
                for (Object obj : args) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Socket EVENT_RECONNECTING: ");
                    sb2.append(obj.toString());
                    Log.d("TiaMD ", sb2.toString());
                }
            }
        });
        // Logs only. No broadcast marks the final failure of reconnection.
        socket.on("reconnect_failed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_RECONNECT_FAILED: ");
                Log.d("TiaMD ", sb.toString());
                for (Object obj : args) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Socket EVENT_RECONNECT_FAILED: ");
                    sb2.append(obj.toString());
                    Log.d("TiaMD ", sb2.toString());
                }
            }
        });
        // Generic socket errors are logged and nothing else happens.
        socket.on("error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_ERROR: ");
                Log.d("starhealthsocket", sb.toString());
                for (Object obj : args) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Socket EVENT_ERROR: ");
                    sb2.append(obj.toString());
                    Log.d("TiaMD ", sb2.toString());
                }
            }
        });
        // The emitter keeps every listener registered for an event, so this logging listener and
        // the parsing message listener further down both run, this one first.
        socket.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_MESSAGE: ");
                Log.d("TiaMD ", sb.toString());
                for (Object obj : args) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Socket EVENT_MESSAGE: ");
                    sb2.append(obj.toString());
                    Log.d("TiaMD ", sb2.toString());
                }
            }
        });
        // ping and pong are received and ignored.
        socket.on("ping", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
            }
        });
        socket.on("pong", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
            }
        });
        // Receives the peer id for the upcoming call as the first argument and tells the listener
        // the other side is ready.
        socket.on("onReady", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("OnReady....");
                // Assumes at least one argument. An event without one throws
                // ArrayIndexOutOfBoundsException out of the handler before anything is stored.
                sb.append(args[0].toString());
                Log.d("starhealthsocket", sb.toString());
                // Both the call receiver and the chat receiver are stored before the listener
                // runs, so the listener reads the new values. They are stored even when the id is
                // empty, while the listener is called only for a non-empty id.
                SessionPrefs.setReceiver(args[0].toString());
                SessionPrefs.setChatReceiverId(args[0].toString());
                if (!TextUtils.isEmpty(args[0].toString()) && CallSocket.listener != null) {
                    CallSocket.listener.onReady(args[0].toString());
                }
            }
        });
        // Passes the raw SDP offer string to the listener. Unlike onReady and onCandidate, there
        // is no empty check here.
        socket.on("onOffer", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onOffer.... ");
                Log.d("starhealthsocket", sb.toString());
                if (CallSocket.listener != null) {
                    CallSocket.listener.onOffer(args[0].toString());
                }
            }
        });
        // Passes the raw SDP answer string on, under the same null-listener rule.
        socket.on("onAnswer", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onAnswer.... ");
                Log.d("starhealthsocket", sb.toString());
                if (CallSocket.listener != null) {
                    CallSocket.listener.onAnswer(args[0].toString());
                }
            }
        });
        // Empty candidate payloads are dropped; any other payload is passed to the listener
        // unparsed.
        socket.on("onCandidate", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("starhealthsocket", "On Candidate ....");
                if (!TextUtils.isEmpty(args[0].toString()) && CallSocket.listener != null) {
                    CallSocket.listener.onCandidate(args[0].toString());
                }
            }
        });
        // Reported only while SessionPrefs says a call is in progress. Outside a call this event
        // has no effect.
        socket.on("onAnotherCall", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("starhealthsocket", "onAnotherCall");
                if (SessionPrefs.isCalling() && CallSocket.listener != null) {
                    CallSocket.listener.onAnotherCall();
                }
            }
        });
        // Carries no data to the listener; the event alone triggers onUpdateCallStatus.
        socket.on("onUpdateCallStatus", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onUpdateCallStatus.... ");
                Log.d("starhealthsocket", sb.toString());
                if (CallSocket.listener != null) {
                    CallSocket.listener.onUpdateCallStatus();
                }
            }
        });
        // Parses the hang-up payload as JSON and reports it only during an active call.
        socket.on("onRemoteHangUp", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("starhealthsocket", "On RemoteHangUp ....");
                try {
                    String str;
                    JSONObject json = new JSONObject(args[0].toString());
                    // The call is marked dropped in SessionPrefs before the listener runs, so code
                    // the listener triggers sees the dropped state.
                    if (CallSocket.listener != null && SessionPrefs.isCalling()) {
                        SessionPrefs.setCallDropped(true);
                        WebRtcListener callListener = CallSocket.listener;
                        // A payload without a message key falls back to a fixed text. For example,
                        // {"message":"Busy"} gives "Busy" and {} gives "Call ended by
                        // participant".
                        if (json.has("message")) {
                            str = json.optString("message");
                        } else {
                            str = "Call ended by participant";
                        }
                        callListener.onRemoteHangUp(str);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        // Registered with an empty body, so this event is received and ignored.
        socket.on("onRejectCall", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
            }
        });
        // Only logged; the payload is not read.
        socket.on("notificationAlert", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("notificationAlert Event: ");
                Log.d("starhealthsocket", sb.toString());
            }
        });
        socket.on("onPatientDetailsEdited", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Action 102562 carries no extras, so receivers only learn that the event
                // happened.
                Intent intent = new Intent("102562");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        // Turns an incoming chat message into a ChatMessage, may show a notification, marks
        // messages read and broadcasts the message as action 10228.
        socket.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onMessage ");
                    sb.append(args[0].toString());
                    Log.d("starhealthsocket", sb.toString());
                    JSONObject json = new JSONObject(args[0].toString());
                    ChatMessage chatMessage = new ChatMessage();
                    // from, message, timestamp, broadcast_id and type are required. json.get
                    // throws JSONException for a missing key; the outer catch takes it, and no
                    // notification or broadcast follows.
                    chatMessage.setSender(json.get("from").toString());
                    chatMessage.setMessage(json.get("message").toString());
                    chatMessage.setTimestamp(json.get("timestamp").toString());
                    chatMessage.setBroadcastId(json.get("broadcast_id").toString());
                    chatMessage.setType(json.get("type").toString());
                    // str is first the empty default for file_path and name, then overwritten with
                    // the to value. Reading to before the two defaults would turn them into the
                    // receiver id.
                    String str = "";
                    chatMessage.setFilePath(json.has("file_path") ? json.get("file_path").toString() : str);
                    chatMessage.setSenderName(json.has("name") ? json.get("name").toString() : str);
                    if (json.has("to")) {
                        str = json.get("to").toString();
                    }
                    chatMessage.setReceiverUserId(str);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("call:");
                    sb2.append(chatMessage.getReceiverUserId());
                    Log.d("starhealthsocket", sb2.toString());
                    // Runs before the broadcast. It may return early without showing anything, and
                    // that does not stop the broadcast below.
                    CallSocket.this.showChatNotification(chatMessage);
                    Intent intent = new Intent("10228");
                    intent.putExtra("chat_receive", chatMessage);
                    intent.putExtra("to", json.get("to").toString());
                    intent.putExtra("broadcastid", json.get("broadcast_id").toString());
                    // Emits readMessage using the selected user and chat receiver stored in
                    // SessionPrefs, not the ids from this message, and does so before the
                    // broadcast is sent.
                    CallSocket.readMessage();
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Forwards the raw first argument as receiver_id in action 10229. Any failure is printed
        // and nothing is sent.
        socket.on("closeChatReceived", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("closeChatReceived ");
                    sb.append(args[0].toString());
                    Log.d("starhealthsocket", sb.toString());
                    if (args != null) {
                        Intent intent = new Intent("10229");
                        intent.putExtra("receiver_id", args[0].toString());
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The online-user payload is passed on unparsed as the online_users string extra of action
        // 111126.
        socket.on("onlineUsersApp", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onlineUsersApp : ");
                Log.d("tiateletele", sb.toString());
                Intent intent = new Intent("111126");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                intent.putExtra("online_users", args[0].toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        // Relays the server message text unparsed as the message extra of action 100111.
        socket.on("onMessageFromServer", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onMessageFromServer : ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("100111");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                intent.putExtra("message", args[0].toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        // Reports a rejected call-back request to the listener. The message comes from the
        // payload, or a fixed text when the payload has none.
        socket.on("onRejectCallBackRequest", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onRejectCallBackRequest ....");
                sb.append(args[0].toString());
                Log.d("starhealthsocket", sb.toString());
                try {
                    String str;
                    JSONObject json = new JSONObject(args[0].toString());
                    // With no listener registered, a valid payload is parsed and then dropped.
                    if (CallSocket.listener != null) {
                        WebRtcListener callListener = CallSocket.listener;
                        if (json.has("message")) {
                            str = json.optString("message");
                        } else {
                            str = "Call rejected by Doctor";
                        }
                        callListener.onCallRejected(str);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        });
        // Forwards the raw payload as the message extra of action 100007. Any exception is
        // swallowed without logging.
        socket.on("onCartUserOffline", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Socket: onCartUserOffline ");
                    sb.append(args[0].toString());
                    Log.d("starhealthsocket", sb.toString());
                    Intent intent = new Intent("100007");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    intent.putExtra("message", args[0].toString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception unused) {
                }
            }
        });
        // Handles a server-forced logout: drops the connection, clears the stored session, then
        // either restarts the UI or asks the call screen to close.
        socket.on("logout", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket: LOGOUT ");
                sb.append(SessionPrefs.isRunning());
                Log.d("TiaMD ", sb.toString());
                // Disconnects before clearing, so the socket stops delivering events for this
                // session before the ids become empty.
                CallSocket.disconnect();
                // The same six session values that the setUser code-200 path clears are reset to
                // empty strings here.
                SessionPrefs.setSessionId("");
                SessionPrefs.setUserId("");
                SessionPrefs.setDoctorIdValue("");
                SessionPrefs.setUserName("");
                SessionPrefs.setUserLevel("");
                SessionPrefs.setAdmin("");
                // When SessionPrefs reports the app as running, the current activity is replaced
                // by SplashActivity; this path needs a non-null current activity. Otherwise only
                // the closecall broadcast is sent.
                if (SessionPrefs.isRunning()) {
                    Intent intent = new Intent(TiaPerpheralApp.currentActivity, SplashActivity.class);
                    // NEW_TASK together with CLEAR_TASK discards the existing back stack, so after
                    // logout the back button cannot return to a logged-in screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    TiaPerpheralApp.currentActivity.startActivity(intent);
                    TiaPerpheralApp.currentActivity.finish();
                } else {
                    Intent intent2 = new Intent("com.britevan.rapidresponzcph.Services.closecall");
                    intent2.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent2.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent2);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("CLOSE_CALL BroadCast send");
                    Log.d("TiaMD ", sb2.toString());
                }
            }
        });
        // Only logged; the payload is ignored.
        socket.on("mappedPatDetails", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("starhealth", "mappedPatDetails");
            }
        });
        // Only logged.
        socket.on("updateEmergency", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("starhealth", "updateEmergency");
            }
        });
        // Action 100002 carries no extras.
        socket.on("cartNotAvailable", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("cartNotAvailable: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("100002");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        // Action 100005 carries no extras.
        socket.on("onNoFocusOnBrowser", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onNoFocusOnBrowser: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("100005");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        // Copies four fields from the JSON payload into action 100112. Fields that are absent
        // become empty strings through optString.
        socket.on("onRedirectToPatientVisit", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onRedirectToPatientVisit: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("100112");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                try {
                    // String.valueOf turns a null argument into the text "null", which fails to
                    // parse. The catch below then lets the broadcast go out with no extras.
                    JSONObject json = new JSONObject(String.valueOf(args[0]));
                    intent.putExtra("broadcast_id", json.optString("broadcast_id"));
                    intent.putExtra("patient_id", json.optString("patient_id"));
                    intent.putExtra("sender_display_name", json.optString("sender_display_name"));
                    intent.putExtra("mrn", json.optString("mrn"));
                    // These logs print the patient values already in SessionPrefs, not the ones in
                    // this payload.
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Share Screen :patient id :");
                    sb2.append(SessionPrefs.getPatientId());
                    Log.d("starhealthsocket", sb2.toString());
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("Share Screen : mrn : ");
                    sb3.append(SessionPrefs.getPatientName());
                    Log.d("starhealthsocket", sb3.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        // Handles acceptance of a pending chat request. It only notifies screens when the accepted
        // request is the one this device is waiting on.
        socket.on("onAcceptStarHealthChatRequest", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    JSONObject json = new JSONObject(args[0].toString());
                    // The chat receiver id is stored even when the broadcast id below does not
                    // match, so a non-matching event still changes which peer later typing events
                    // are compared against.
                    SessionPrefs.setChatReceiverId(json.optString("receiver_id"));
                    StringBuilder sb = new StringBuilder();
                    sb.append("onAcceptStarHealthChatRequest: ");
                    sb.append(args[0]);
                    Log.d("starhealthsocket", sb.toString());
                    // For example, a stored chat id of "55" and a payload broadcast_id of "55"
                    // send action 10226 with doctor_name. A payload of "56" sends nothing.
                    if (SessionPrefs.getChatId().contentEquals(json.optString("broadcast_id"))) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("onAcceptStarHealthChatRequest: Matching Confirm");
                        Log.d("starhealthsocket", sb2.toString());
                        Intent intent = new Intent("10226");
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        intent.putExtra("doctor_name", json.optString("doctor_name"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Shows the peer as typing, but only for the peer of the open chat.
        socket.on("startedTyping", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("startedTyping");
                Log.d("starhealthsocket", sb.toString());
                // The intent is built before parsing and sent only when the person in the payload
                // equals the stored chat receiver. Events about other peers are logged and
                // dropped.
                Intent intent = new Intent("10241");
                intent.putExtra("isTyping", true);
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                try {
                    JSONObject json = new JSONObject(args[0].toString());
                    // For example, a stored chat receiver of "u7" and a payload of {"person":"u7"}
                    // send action 10241 with isTyping true. A payload with no person key sends
                    // nothing.
                    if (json.has("person") && SessionPrefs.getChatReceiverId().contentEquals(json.optString("person"))) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("startedTyping Confirm");
                        Log.d("starhealthsocket", sb2.toString());
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Mirrors startedTyping on the same action, 10241, with isTyping false, so one receiver
        // can switch the typing indicator both ways.
        socket.on("stoppedTyping", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("stoppedTyping");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("10241");
                intent.putExtra("isTyping", false);
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                try {
                    JSONObject json = new JSONObject(args[0].toString());
                    if (json.has("person") && SessionPrefs.getChatReceiverId().contentEquals(json.optString("person"))) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("stoppedTyping Confirm");
                        Log.d("starhealthsocket", sb2.toString());
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Action 10339 carries no extras, and chatRequestFromDoctor sends the same action, so
        // receivers cannot tell the two events apart.
        socket.on("onChatRequestFromMobile", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onChatRequestFromMobile: ");
                sb.append(args[0]);
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("10339");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        // Reports a rejected chat request only when its broadcast_id matches the chat id stored in
        // SessionPrefs; other rejections are logged and dropped.
        socket.on("onRejectNewChatRequest", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onRejectNewChatRequest: ");
                sb.append(args[0]);
                Log.d("starhealthsocket", sb.toString());
                try {
                    JSONObject json = new JSONObject(args[0].toString());
                    if (json.has("broadcast_id") && json.optString("broadcast_id").contentEquals(SessionPrefs.getChatId())) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("onRejectNewChatRequest confirm");
                        Log.d("starhealthsocket", sb2.toString());
                        Intent intent = new Intent("10242");
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Sends the same payload-free action, 10339, as onChatRequestFromMobile.
        socket.on("chatRequestFromDoctor", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("chatRequestFromDoctor: listen");
                sb.append(args[0]);
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("10339");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        // The payload is encrypted. It is decrypted, parsed, and three fields are forwarded as
        // action 20266.
        socket.on("watermarkDetails", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    // A decrypt failure or a null decryptor lands in the generic catch below, and
                    // no broadcast is sent.
                    JSONObject json = new JSONObject(CallSocket.decryptor.decrypt(args[0].toString()));
                    StringBuilder sb = new StringBuilder();
                    sb.append("watermarkDetails: listen");
                    sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                    Log.d("starhealthsocket", sb.toString());
                    Intent intent = new Intent("20266");
                    // str is the empty default for user_name and speciality, and is then reused to
                    // hold license_number. That license value is set only after the two defaults
                    // have been used.
                    String str = "";
                    intent.putExtra("user_name", json.has("user_name") ? json.optString("user_name") : str);
                    intent.putExtra("speciality", json.has("speciality") ? json.optString("speciality") : str);
                    if (json.has("license_number")) {
                        str = json.optString("license_number");
                    }
                    intent.putExtra("license_number", str);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("watermark : ");
                    sb2.append(json.optString("user_name"));
                    Log.d("starhealthsocket", sb2.toString());
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("watermark : ");
                    sb3.append(json.optString("speciality"));
                    Log.d("starhealthsocket", sb3.toString());
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("watermark : ");
                    sb4.append(json.optString("license_number"));
                    Log.d("starhealthsocket", sb4.toString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        // Forwards the end of a group call as action 20264 with no extras. The payload must still
        // parse as JSON, or nothing is sent and the error is swallowed.
        socket.on("onEndGroupCallByModerator", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onEndGroupCallByModerator ");
                sb.append(args[0].toString());
                Log.d("starhealthsocket", sb.toString());
                try {
                    JSONObject json = new JSONObject(args[0].toString());
                    json.optString("user_id");
                    json.optString("user_name");
                    Intent intent = new Intent("20264");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception unused) {
                }
            }
        });
        // Action 102560 carries no extras.
        socket.on("onSaveTaskdetails", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onSaveTaskdetails");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("102560");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        // Action 212856 carries no extras. Any failure while sending it is swallowed.
        socket.on("onHardHangupGroupCall", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("TAG", "onHardHangupGroupCall");
                try {
                    Intent intent = new Intent("212856");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * Turns the checked JSONException into an unchecked RuntimeException. Its caller,
     * sendCandidate, catches Exception, so a failed put skips the emit.
     */
    private static void putJsonSafely(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false only when some process of this app is running at foreground importance. If
     * none is found, the default is true.
     */
    private boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean inBackground = true;
        // KITKAT_WATCH is API 20. From API 21 on, getRunningTasks only reports the caller's own
        // tasks, so newer devices check running processes instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Any foreground process whose package list includes this package counts, so
                    // one match anywhere is enough to report foreground.
                    for (String packageName : runningAppProcessInfo.pkgList) {
                        if (packageName.equals(context.getPackageName())) {
                            inBackground = false;
                        }
                    }
                }
            }
        } else if (activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            // On API 20 and below, the app counts as foreground only if it owns the activity at
            // the top of the most recent task.
            inBackground = false;
        }
        return inBackground;
    }

    /**
     * Posts a status-bar notification for an incoming chat message unless the user is already
     * looking at that conversation or sent the message. Tapping it opens ChatActivity with the
     * message attached.
     */
    private void showChatNotification(ChatMessage chatMessage) {
        StringBuilder sb = new StringBuilder();
        sb.append("chatNotificationUser");
        sb.append(SessionPrefs.getSelectedMemberId());
        Log.d("starhealthsocket", sb.toString());
        // Messages whose sender is the selected member id are skipped, so messages sent from this
        // account raise no notification.
        if (chatMessage.getSender().contentEquals(SessionPrefs.getSelectedMemberId())) {
            return;
        }
        StringBuilder sb1 = new StringBuilder();
        sb1.append("chatNotification: isAppIsInBackground :");
        sb1.append(isAppInBackground(TiaPerpheralApp.getInstance()));
        Log.d("starhealthsocket", sb1.toString());
        // A message from the peer of the open chat is shown only when the app is in the
        // background. isAppInBackground runs once for the log and again for this check.
        if (chatMessage.getSender().contentEquals(SessionPrefs.getChatReceiverId()) && !isAppInBackground(TiaPerpheralApp.getInstance())) {
            return;
        }
        // Notification channels exist from API 26 (O). Channel "1234" is created only when it is
        // missing, so repeated messages do not recreate it or reset its settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1234", "1234", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("channelDesc");
            NotificationManager notificationManager = TiaPerpheralApp.getInstance().getSystemService(NotificationManager.class);
            if (notificationManager.getNotificationChannel("1234") == null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("chatNotification: isApp:");
        Log.d("starhealthsocket", sb2.toString());
        Intent intent = new Intent(TiaPerpheralApp.getInstance(), ChatActivity.class);
        intent.putExtra("fromChatMessage", true);
        intent.putExtra("chatMessage", chatMessage);
        // Request code 0 and FLAG_ONE_SHOT are used for each message. FLAG_IMMUTABLE is added from
        // API 23 (M), the level where that flag appears.
        PendingIntent pendingIntent = PendingIntent.getActivity(TiaPerpheralApp.getInstance(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(TiaPerpheralApp.getInstance(), "1234");
        builder.setSmallIcon(com.britevan.tiacare_covid.R.drawable.tiacare_logo_icon);
        StringBuilder sb3 = new StringBuilder();
        sb3.append("You have message from ");
        sb3.append(chatMessage.getSenderName());
        builder.setContentTitle(sb3.toString());
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        // Every chat notification is posted with the same id, AppKeys.CODE_TWO, so a new message
        // replaces the previous notification instead of stacking.
        NotificationManagerCompat.from(TiaPerpheralApp.getInstance()).notify(AppKeys.CODE_TWO, builder.build());
    }

    /**
     * Accepts an incoming call: the call's broadcast id and sender are sent to the server together
     * with device and app details.
     */
    public static void acceptCallFromMobile(CallEvent callEvent) {
        try {
            JSONObject json = new JSONObject();
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(Build.MANUFACTURER);
                sb.append("-");
                sb.append(Build.MODEL);
                // Builds the device label as MANUFACTURER-MODEL, joined by a hyphen.
                String deviceModel = sb.toString();
                json.put("broadcast_id", callEvent.getBroadcastId());
                json.put("sender_id", SessionPrefs.getUserId());
                json.put("reciever_id", callEvent.getSender());
                json.put("device_type", "android".toUpperCase());
                json.put("app_name", TiaPerpheralApp.getContext().getString(R.string.app_name));
                json.put("device_id", AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
                json.put("app_version", "2.20230505");
                json.put("device_model", deviceModel);
                json.put("device_version", Build.VERSION.RELEASE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringBuilder sb3 = new StringBuilder();
            sb3.append("acceptCallFromMobile: ");
            sb3.append(json.toString());
            Log.e("TiaMD ", sb3.toString());
            // Sent as a JSON string, not as an object, with no Ack. Any failure is only printed.
            socket.emit("acceptCallFromMobile_v1", json.toString());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Joins a group call using the caller and emergency ids stored in SessionPrefs, then reports
     * this device's details for that same emergency id.
     */
    public static void acceptGroupCall() {
        StringBuilder sb = new StringBuilder();
        sb.append("acceptGroupCall: ");
        sb.append(SessionPrefs.getGroupCallerId());
        sb.append(" / ");
        sb.append(SessionPrefs.getGroupEmergencyId());
        Log.d("starhealthsocket", sb.toString());
        socket.emit("acceptGroupCall", SessionPrefs.getGroupCallerId(), SessionPrefs.getGroupEmergencyId());
        // Runs right after the accept emit without waiting for any reply, and it uses the group
        // emergency id as the broadcast id.
        updateReceiverDeviceDetails(SessionPrefs.getGroupEmergencyId());
    }

    /**
     * Re-registers the logged-in user with setUser like registerUser does, but handles an expired
     * session on the given activity's UI thread and shows a toast.
     */
    public static void setUserForActivity(Activity activity) {
        StringBuilder sb = new StringBuilder();
        sb.append("Socket: Calling set Caller ");
        sb.append(SessionPrefs.getUserId());
        sb.append(" getAdmin ");
        sb.append(SessionPrefs.isAdmin());
        Log.d("starhealthsocket", sb.toString());
        // Copies the static field into a local so the null check and the emit use the same
        // instance.
        Socket current = socket;
        if (current != null) {
            // The arguments are positional: user id, the fixed role "Doctor", the admin flag, the
            // session id, then the Ack. The reply is plain JSON and is not decrypted.
            current.emit("setUser", SessionPrefs.getUserId(), "Doctor", Boolean.valueOf(SessionPrefs.isAdmin()), SessionPrefs.getSessionId(), new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject json = new JSONObject(args[0].toString());
                        // Code "100" only logs success and code "200" ends the session. Any other
                        // code, or a reply without a code, leaves everything unchanged.
                        if (json.optString("code").contentEquals("100")) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Socket:  setUser Success ");
                            sb.append(SessionPrefs.getUserId());
                            Log.d("starhealthsocket", sb.toString());
                        } else if (json.optString("code").contentEquals("200")) {
                            SessionPrefs.setSessionId("");
                            SessionPrefs.setUserId("");
                            SessionPrefs.setDoctorIdValue("");
                            SessionPrefs.setUserName("");
                            SessionPrefs.setUserLevel("");
                            SessionPrefs.setAdmin("");
                            // Ack callbacks run on the socket thread, while the Toast and the
                            // activity start need the main thread. So the navigation is posted to
                            // the activity passed in, after the prefs have already been cleared.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(TiaPerpheralApp.appContext, "Your session has been expired. Please Login.", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(activity, SplashActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The request string is forwarded unchanged and no reply is awaited.
     */
    public static void acceptChatRequest(String request) {
        StringBuilder sb = new StringBuilder();
        sb.append("acceptChatRequestFromDoctor : ");
        sb.append(request);
        Log.d("starhealthsocket", sb.toString());
        socket.emit("acceptChatRequestFromDoctor", request);
    }

    /**
     * Starts a group call and, once the server returns a broadcast id, reports device details and
     * tells screens which call id was created.
     */
    public static void startGroupCall(String callerName, JSONArray participants, String oldBroadcast, String bookingId) {
        JSONObject json = new JSONObject();
        try {
            json.put("caller_id", SessionPrefs.getGroupCallerId());
            json.put("caller_name", callerName);
            json.put("participants", participants);
            json.put("old_broadcast", oldBroadcast);
            json.put("organization_id", SessionPrefs.getOrganizationId());
            json.put("booking_id", bookingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("newGroupCall ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.emit("newGroupCall", json.toString(), new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    // The reply is encrypted. A reply with no broadcast_id gives an empty string,
                    // and then nothing further happens.
                    String broadcastId = new JSONObject(CallSocket.decryptor.decrypt(args[0].toString())).optString("broadcast_id");
                    StringBuilder sb = new StringBuilder();
                    sb.append("newGroupCall callback - ");
                    sb.append(broadcastId);
                    Log.d("starhealthsocket", sb.toString());
                    if (!broadcastId.isEmpty()) {
                        Intent intent = new Intent("20262");
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        // Device details are sent before the broadcast, under the new broadcast
                        // id.
                        CallSocket.updateReceiverDeviceDetails(broadcastId);
                        intent.putExtra("broadcast_id", broadcastId);
                        // Here the version check guards the send itself, so below API 16 action
                        // 20262 is never sent. No foreground flag is added on any version.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            TiaPerpheralApp.appContext.sendBroadcast(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Tells the server that this user is already busy, for the given receiver and broadcast. The
     * fourth argument is always false.
     */
    public static void alreadyOnCall(String receiverId, String broadcastId) {
        StringBuilder sb = new StringBuilder();
        sb.append("alreadyOnCall: sender id:");
        sb.append(SessionPrefs.getUserId());
        sb.append(" receiver:");
        sb.append(receiverId);
        sb.append(" broadcastId: ");
        sb.append(broadcastId);
        sb.append(" flag :false");
        Log.d("starhealthsocket", sb.toString());
        socket.emit("alreadyOnCall", SessionPrefs.getUserId(), receiverId, broadcastId, Boolean.valueOf(false));
    }

    /**
     * Starts a direct call with a request string the caller has already prepared. The encrypted
     * reply gives the receiver id and call details.
     */
    public static void initiateDirectCall(String request) {
        StringBuilder sb = new StringBuilder();
        sb.append("initiateDirectCallToUser: ");
        sb.append(request);
        Log.d("starhealthsocket", sb.toString());
        socket.emit("initiateDirectCallToUser", request, new Ack() {
            @Override
            public void call(Object... args) {
                String str;
                try {
                    JSONObject json = new JSONObject(CallSocket.decryptor.decrypt(args[0].toString()));
                    StringBuilder sb = new StringBuilder();
                    sb.append("call: ");
                    sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                    Log.d("starhealthsocket", sb.toString());
                    Intent intent = new Intent("10333");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    // The receiver is stored in SessionPrefs before the broadcast, so receivers of
                    // 10333 can read it. An absent receiver_id stores an empty string.
                    SessionPrefs.setReceiver(json.optString("receiver_id"));
                    // str2 is first the empty default for broadcast_id and is then reused for
                    // message. For example, {"message":"busy"} gives broadcast_id "" and message
                    // "busy".
                    String str2 = "";
                    if (json.has("broadcast_id")) {
                        str = json.optString("broadcast_id");
                    } else {
                        str = str2;
                    }
                    intent.putExtra("broadcast_id", str);
                    if (json.has("message")) {
                        str2 = json.optString("message");
                    }
                    intent.putExtra("message", str2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for the summary of a finished call. The encrypted reply becomes action 20205 with
     * either a status or the call details.
     */
    public static void fetchCallSummary(JSONObject request) {
        StringBuilder sb = new StringBuilder();
        sb.append("fetchCallSummaryMobile : ");
        sb.append(request.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.emit("fetchCallSummaryMobile", request.toString(), new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    String str = "";
                    JSONObject json = new JSONObject(CallSocket.decryptor.decrypt(args[0].toString()));
                    StringBuilder sb = new StringBuilder();
                    sb.append("fetchCallSummaryMobile : ");
                    sb.append(json.optString("code"));
                    Log.d("starhealthsocket", sb.toString());
                    Intent intent = new Intent("20205");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    // Code "200" sends only status "200". Any other code, even one that is
                    // missing, takes the details path.
                    if (json.optString("code").contentEquals("200")) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("fetchCallSummaryMobile : go and finish");
                        Log.d("starhealthsocket", sb2.toString());
                        intent.putExtra("status", "200");
                    } else {
                        // The details path needs a data object. Without one, getJSONObject throws,
                        // the catch below takes it, and no broadcast is sent.
                        JSONObject data = json.getJSONObject("data");
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("fetchCallSummaryMobile : ");
                        sb3.append(json.optString("code"));
                        Log.d("starhealthsocket", sb3.toString());
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append("fetchCallSummaryMobile : ");
                        sb4.append(data.toString());
                        Log.d("starhealthsocket", sb4.toString());
                        intent.putExtra("broadcast_id", data.has("broadcast_id") ? data.optString("broadcast_id") : str);
                        intent.putExtra("call_start", data.has("call_start") ? data.optString("call_start") : str);
                        intent.putExtra("call_end", data.has("call_end") ? data.optString("call_end") : str);
                        intent.putExtra("call_duration", data.has("call_duration") ? data.optString("call_duration") : str);
                        // Participants are sent on as the JSON array's text under
                        // callParticipants, or as "" when the key is absent.
                        if (data.has("participants")) {
                            str = data.getJSONArray("participants").toString();
                        }
                        intent.putExtra("callParticipants", str);
                        StringBuilder sb5 = new StringBuilder();
                        sb5.append("fetchCallSummaryMobile : ");
                        sb5.append(data.toString());
                        Log.d("starhealthsocket", sb5.toString());
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads one page of the chat between the selected member and the current chat receiver. offset
     * is passed through as the caller gives it.
     */
    public static void fetchChat(String offset, boolean scroll) {
        // An empty stored chat id is sent as "0" instead of an empty string.
        String chatId = TextUtils.isEmpty(SessionPrefs.getChatId()) ? "0" : SessionPrefs.getChatId();
        JSONObject json = new JSONObject();
        try {
            json.put("from", SessionPrefs.getSelectedMemberId());
            json.put("to", SessionPrefs.getChatReceiverId());
            json.put("offset", offset);
            json.put("broadcast_id", chatId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("fetchChat:  ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.emit("fetchChat", json.toString(), new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("fetchChat callback: ");
                    sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                    Log.d("starhealthsocket", sb.toString());
                    // The decrypted reply is mapped onto ChatMessage. Its message list and data
                    // count become the extras of action 10244, and scroll is echoed back
                    // unchanged.
                    ChatMessage chatMessage = new Gson().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), new TypeToken<ChatMessage>() {
                    }.getType());
                    Intent intent = new Intent("10244");
                    intent.putExtra("chat_data", chatMessage.getMessageArrayList());
                    intent.putExtra("scroll", scroll);
                    intent.putExtra("total_count", chatMessage.getDataCount());
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads a page of a member chat for explicit from, to and broadcast ids instead of the ones in
     * SessionPrefs, and then marks messages read.
     */
    public static void fetchMemberChat(String broadcastId, String from, String to, String offset, boolean scroll) {
        JSONObject json = new JSONObject();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("fetchStarHelathChat:  ");
            sb.append(from);
            Log.d("starhealthsocket", sb.toString());
            json.put("from", from);
            json.put("to", to);
            json.put("offset", offset);
            json.put("broadcast_id", broadcastId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("fetchStarHelathChat:  ");
        sb2.append(json.toString());
        Log.d("starhealthsocket", sb2.toString());
        socket.emit("fetchStarHelathChat", json.toString(), new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("fetchStarHelathChat callback: ");
                    sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                    Log.d("starhealthsocket", sb.toString());
                    ChatMessage chatMessage = new Gson().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), new TypeToken<ChatMessage>() {
                    }.getType());
                    // readMessage runs before the broadcast, and it runs whatever the reply status
                    // is.
                    CallSocket.readMessage();
                    Intent intent = new Intent("10227");
                    intent.putExtra("status", chatMessage.getStatus());
                    // Only status "1" carries the list, scroll and total count. Any other status
                    // sends action 10227 with just the status. A null status throws, is caught,
                    // and nothing is sent.
                    if (chatMessage.getStatus().contentEquals("1")) {
                        intent.putExtra("chat_data", chatMessage.getMessageArrayList());
                        intent.putExtra("scroll", scroll);
                        intent.putExtra("total_count", chatMessage.getDataCount());
                    }
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the OkHttp client for the socket. With no certificate path stored it uses the
     * platform defaults. Otherwise it accepts servers through one certificate file read from
     * shared storage.
     */
    private static OkHttpClient createClient() {
        OkHttpClient.Builder builder;
        try {
            if (TextUtils.isEmpty(SessionPrefs.getCertFilePath())) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("CertificatePath: empty");
                Log.d("TiaMD ", sb2.toString());
                HostnameVerifier defaultVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession sSLSession) {
                        // Simply delegates to the platform's default hostname verifier, so this
                        // branch verifies hostnames exactly as the default client would.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sSLSession);
                    }
                };
                // Without a configured certificate the platform trust store checks the server
                builder = new OkHttpClient.Builder().hostnameVerifier(defaultVerifier);
            } else {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("CertificatePath:");
                sb3.append(SessionPrefs.getCertFilePath());
                Log.d("TiaMD ", sb3.toString());
                // Only the last path segment of the stored path is kept, and the file is looked
                // for under a fixed subfolder of Downloads. For example, "a/b/srv.crt" keeps
                // "/srv.crt". The stored path must contain a slash, since lastIndexOf returns -1
                // otherwise.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS, "/HealthVault" + SessionPrefs.getCertFilePath().substring(SessionPrefs.getCertFilePath().lastIndexOf("/")));
                BufferedInputStream fileStream = null;
                try {
                    fileStream = new BufferedInputStream(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The already buffered stream is wrapped a second time before it is handed to
                // CertificateFactory, which reads one X.509 certificate from it.
                BufferedInputStream bufferedInputStream = new BufferedInputStream(fileStream);
                Certificate certificate = null;
                try {
                    certificate = CertificateFactory.getInstance("X.509").generateCertificate(bufferedInputStream);
                } catch (CertificateException e) {
                    e.printStackTrace();
                }
                String defaultType = KeyStore.getDefaultType();
                KeyStore keyStore = null;
                try {
                    keyStore = KeyStore.getInstance(defaultType);
                    try {
                        // load(null, null) creates an empty in-memory key store. A KeyStore
                        // refuses setCertificateEntry until it has been loaded.
                        keyStore.load(null, null);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    } catch (NoSuchAlgorithmException e3) {
                        e3.printStackTrace();
                    } catch (CertificateException e4) {
                        e4.printStackTrace();
                    }
                    // The loaded certificate becomes the only entry, under the alias "ca", so
                    // trust decisions rest on this one certificate instead of the system store.
                    keyStore.setCertificateEntry("ca", certificate);
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                }
                SSLContext sslContext = null;
                X509TrustManager trustManager = null;
                try {
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init(keyStore);
                    TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                    // The factory must yield exactly one X509TrustManager. OkHttp needs that
                    // manager alongside the socket factory, so any other result stops here.
                    if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                        throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                    }
                    // Trust the server only through the loaded certificate
                    trustManager = (X509TrustManager) trustManagers[0];
                    sslContext = SSLContext.getInstance("SSL");
                    // Null key managers mean no client certificate is presented, and the null
                    // random source means the default one is used.
                    sslContext.init(null, trustManagers, null);
                } catch (NoSuchAlgorithmException unused) {
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the anonymous verifier below can capture it.
                final Certificate configuredCertificate = certificate;
                builder = new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession sSLSession) {
                        // A hostname the default verifier accepts passes at once. Otherwise the
                        // connection passes only if the server's leaf certificate equals the
                        // loaded one, whatever hostname it was issued for.
                        if (HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sSLSession)) {
                            return true;
                        }
                        try {
                            Certificate[] peerCertificates = sSLSession.getPeerCertificates();
                            return configuredCertificate != null && peerCertificates != null && peerCertificates.length > 0 && configuredCertificate.equals(peerCertificates[0]);
                        } catch (SSLPeerUnverifiedException e) {
                            // A session without verified peers is rejected.
                            return false;
                        }
                    }
                }).sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            }
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return null;
        }
        return builder.build();
    }

    /**
     * Fetches pending chat requests. It stores their count in two places and always sends action
     * 10340, with the list only when parsing worked.
     */
    public static void fetchChatRequestsFromDoctor() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", SessionPrefs.getUserId());
            json.put("organization_id", SessionPrefs.getOrganizationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("fetchChatRequestsFromDoctor: ");
            sb.append(json.toString());
            Log.d("starhealthsocket", sb.toString());
            socket.emit("fetchChatRequestsFromDoctor", json.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    // The intent is created outside the try block, so action 10340 goes out even
                    // when decrypting or parsing fails. In that case it has no chat_requests
                    // extra.
                    Intent intent = new Intent("10340");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append("fetchChatRequestsFromDoctor callback: ");
                        sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                        Log.d("starhealthsocket", sb.toString());
                        ResponseResult responseResult = new Gson().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), new TypeToken<ResponseResult<ChatRequest>>() {
                        }.getType());
                        intent.putExtra("chat_requests", ((ChatRequest) responseResult.getData()).getChatRequestArrayList());
                        // The count is stored as text. For example, three pending requests store
                        // "3" here and 3 on the application object.
                        SessionPrefs.setIsLimitExceedAlt(String.valueOf(((ChatRequest) responseResult.getData()).getChatRequestArrayList().size()));
                        TiaPerpheralApp.getInstance().setChatRequestCount(((ChatRequest) responseResult.getData()).getChatRequestArrayList().size());
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("ChatRequestsback");
                        sb2.append(TiaPerpheralApp.getInstance().getChatRequestCount());
                        Log.d("ChatRequestsback", sb2.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Tells the open chat's peer that this user is typing. The recipient is always the stored chat
     * receiver.
     */
    public static void sendTypingStatus(String from) {
        JSONObject json = new JSONObject();
        try {
            json.put("from", from);
            json.put("to", SessionPrefs.getChatReceiverId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("typingMobile : ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.emit("typingMobile", json.toString());
    }

    /**
     * Asks for the on-call users and adds their ids to the application's group id collection. The
     * reply is a plain JSON array and is not decrypted.
     */
    public static void fetchOncallUsers() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", SessionPrefs.getUserId());
            json.put("organization_id", SessionPrefs.getOrganizationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getOncallUsersList callback : ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        Socket current = socket;
        if (current != null) {
            current.emit("getOncallUsersList", json.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("getOncallUsersList : ");
                    sb.append(args[0].toString());
                    Log.d("starhealthsocket", sb.toString());
                    try {
                        // Each element must have an id string. One element without it throws; the
                        // loop stops, and none of the ids collected so far are added.
                        JSONArray users = new JSONArray(args[0].toString());
                        ArrayList<String> ids = new ArrayList<>();
                        for (int index = 0; index < users.length(); index++) {
                            JSONObject user = users.getJSONObject(index);
                            ids.add(user.getString("id"));
                        }
                        TiaPerpheralApp.getInstance().addGroupIds(ids);
                    } catch (JSONException e) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("ex getOncallUsersList : json");
                        sb2.append(e.getMessage());
                        Log.d("starhealthsocket", sb2.toString());
                        e.printStackTrace();
                    }
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("getOncallUsersList : ");
                    sb3.append(TiaPerpheralApp.getInstance().getGroupIds());
                    Log.d("starhealthsocket", sb3.toString());
                }
            });
        }
    }

    /**
     * Mirror of sendTypingStatus, sending stopTypingMobile to the same stored chat receiver.
     */
    public static void sendStopTyping(String from) {
        JSONObject json = new JSONObject();
        try {
            json.put("from", from);
            json.put("to", SessionPrefs.getChatReceiverId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("stopTypingMobile : ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.emit("stopTypingMobile", json.toString());
    }

    /**
     * Leaves the group call named by the caller and emergency ids stored in SessionPrefs. No reply
     * is awaited.
     */
    public static void hangupGroupCall() {
        StringBuilder sb = new StringBuilder();
        sb.append("hangupGroupCall: ");
        sb.append(SessionPrefs.getGroupCallerId());
        sb.append(" / ");
        sb.append(SessionPrefs.getGroupEmergencyId());
        Log.d("starhealthsocket", sb.toString());
        socket.emit("hangupGroupCall", SessionPrefs.getGroupCallerId(), SessionPrefs.getGroupEmergencyId());
    }

    /**
     * The userId parameter is only logged. The emitted sender is the session user id, followed by
     * the doctor id and the stored emergency id.
     */
    public static void rejectCallFromMember(String userId, String doctorId) {
        StringBuilder sb = new StringBuilder();
        sb.append("rejectCallFromMember: uset id : ");
        sb.append(userId);
        sb.append(" doctor id :");
        sb.append(doctorId);
        Log.d("starhealthsocket", sb.toString());
        socket.emit("rejectCallBackRequest", SessionPrefs.getUserId(), doctorId, SessionPrefs.getEmergencyId());
    }

    /**
     * Requests one page of patients matching searchString. clearList chooses whether the page
     * replaces the cached list or is appended to it.
     */
    public static void requestPatientList(String searchString, boolean clearList, String offset) {
        JSONObject json = new JSONObject();
        try {
            // The request uses the selected user id, not the logged-in user id.
            json.put("user_id", SessionPrefs.getSelectedUserId());
            json.put("search_string", searchString);
            json.put("offset", offset);
            json.put("organization_id", SessionPrefs.getOrganizationId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("patientsList: ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        if (socket != null) {
            socket.emit("patientsList", json.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("call back: emergencyPatientsList ");
                    Log.d("starhealthsocket", sb.toString());
                    try {
                        PatientListResponse patientListResponse = new GsonBuilder().create().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), PatientListResponse.class);
                        // The list is cleared only after the reply has been decrypted and parsed.
                        // A failed reply therefore leaves the existing patients untouched.
                        if (clearList) {
                            TiaPerpheralApp.getInstance().patients.clear();
                        }
                        TiaPerpheralApp.getInstance().addPatients(patientListResponse.getPatients());
                        Intent intent = new Intent("100000");
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Raises a new emergency call for the selected member and patient, with location and device
     * details, and stores the emergency id the server returns.
     */
    public static void newEmergencyCallRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", SessionPrefs.getSelectedMemberId());
            json.put("patient_id", SessionPrefs.getSelectedPatientId());
            json.put("latitude", SessionPrefs.getLatitude());
            json.put("longitude", SessionPrefs.getLongitude());
            json.put("organization_id", SessionPrefs.getOrganizationId());
            json.put("device_type", "android".toUpperCase());
            json.put("device_id", AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
            json.put("app_name", TiaPerpheralApp.getContext().getString(R.string.app_name));
            StringBuilder sb = new StringBuilder();
            sb.append(Build.MANUFACTURER);
            sb.append("-");
            sb.append(Build.MODEL);
            json.put("device_model", sb.toString());
            json.put("device_version", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("newEmergencyCallRequest UserId:");
            sb2.append(json.toString());
            Log.d("starhealthsocket", sb2.toString());
            socket.emit("newEmergencyCallRequest", json.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("newEmergencyCallRequest Response ");
                    // The reply is plain JSON. The cast to String assumes the server sends a
                    // string.
                    sb.append((String) args[0]);
                    Log.d("starhealthsocket", sb.toString());
                    try {
                        // optString gives "" when emergencyid is absent. That empty value still
                        // overwrites the previously stored emergency id.
                        SessionPrefs.setEmergencyId(new JSONObject(args[0].toString()).optString("emergencyid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Starts a direct chat request with a request string the caller has already prepared. The
     * stored chat id is updated according to the status in the reply.
     */
    public static void initiateDirectChatRequest(String request) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("initiateDirectChatRequestToUser:");
            sb.append(request);
            Log.d("starhealthsocket", sb.toString());
            socket.emit("initiateDirectChatRequestToUser", request, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append("initiateDirectChatRequestToUser callback : ");
                        sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                        Log.d("starhealthsocket", sb.toString());
                        JSONObject json = new JSONObject(CallSocket.decryptor.decrypt(args[0].toString()));
                        String status = json.optString("status");
                        Intent intent = new Intent("10243");
                        intent.putExtra("status", status);
                        // Status "100" or "400" stores the chat id only, and "200" stores it and
                        // adds message. "300" adds message without storing it; any other status
                        // sends just status. All of them end in action 10243.
                        if (!status.contentEquals("100") && !status.contentEquals("400")) {
                            if (!status.contentEquals("200")) {
                                if (status.contentEquals("300")) {
                                    intent.putExtra("message", json.optString("message"));
                                }
                            } else {
                                intent.putExtra("message", json.optString("message"));
                                SessionPrefs.setChatId(json.optString("broadcast_id"));
                            }
                        } else {
                            SessionPrefs.setChatId(json.optString("broadcast_id"));
                        }
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request string is forwarded unchanged and no reply is awaited.
     */
    public static void rejectChatRequestFromDoctor(String request) {
        StringBuilder sb = new StringBuilder();
        sb.append("rejectChatRequestFromDoctor : ");
        sb.append(request);
        Log.d("starhealthsocket", sb.toString());
        socket.emit("rejectChatRequestFromDoctor", request);
    }

    /**
     * Places a call that includes screening data. When the server answers, the returned ids are
     * stored and the ready step of the call flow starts at once.
     */
    public static void makeCallWithViralScreening(String senderId, String senderName, String receiverId, String patientId, String batchNo) {
        JSONObject json = new JSONObject();
        try {
            json.put("sender_id", senderId);
            json.put("reciever_id", receiverId);
            json.put("sender_name", senderName);
            json.put("patient_id", patientId);
            json.put("batch_no", batchNo);
            json.put("organization_id", SessionPrefs.getOrganizationId());
            json.put("device_type", "android".toUpperCase());
            json.put("device_id", AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
            json.put("app_name", TiaPerpheralApp.getContext().getString(R.string.app_name));
            json.put("app_version", "2.20230505");
            StringBuilder sb = new StringBuilder();
            sb.append(Build.MANUFACTURER);
            sb.append("-");
            sb.append(Build.MODEL);
            json.put("device_model", sb.toString());
            json.put("device_version", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("makeCallToUserWithViralScreening : ");
        sb2.append(json.toString());
        Log.d("starhealthsocket", sb2.toString());
        try {
            socket.emit("makeCallToUserWithViralScreening", json.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject json = new JSONObject(CallSocket.decryptor.decrypt(args[0].toString()));
                        // The receiver, the callback flag (false) and the emergency id are stored
                        // before readyForCall, because readyForCall reads all three from
                        // SessionPrefs.
                        SessionPrefs.setReceiver(json.optString("reciever_id"));
                        SessionPrefs.setCallback(false);
                        SessionPrefs.setEmergencyId(json.optString("broadcast_id"));
                        StringBuilder sb = new StringBuilder();
                        sb.append("makeCallToUser callBack: ");
                        sb.append(SessionPrefs.getReceiver());
                        sb.append(" / Emergency Id :");
                        sb.append(SessionPrefs.getEmergencyId());
                        Log.d("starhealthsocket", sb.toString());
                        CallSocket.readyForCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Proposes a new chat from the logged-in user to the selected user. Screens learn the outcome
     * through action 10223 on success or 10222 on failure.
     */
    public static void newEmergencyChatRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("proposer_user_id", SessionPrefs.getUserId());
            json.put("patient_user_id", SessionPrefs.getSelectedUserId());
            json.put("organization_id", SessionPrefs.getOrganizationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("newEmergencyChatRequest: ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.emit("newEmergencyChatRequest", json.toString(), new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("newEmergencyChatRequest: callBack broadcast id : ");
                    sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                    Log.d("starhealthsocket", sb.toString());
                    JSONObject json = new JSONObject(CallSocket.decryptor.decrypt(args[0].toString()));
                    Intent intent;
                    // Only the exact text "true" counts as success. The stored chat id is read
                    // from the camel-case key broadCastID, unlike broadcast_id elsewhere.
                    if (json.optString("status").contentEquals("true")) {
                        intent = new Intent("10223");
                        SessionPrefs.setChatId(json.optString("broadCastID"));
                    } else {
                        intent = new Intent("10222");
                        intent.putExtra("message", json.optString("message"));
                    }
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ends the current chat using the selected user, chat receiver, chat id and approval value
     * from SessionPrefs. The parsed reply is sent on as action 10224.
     */
    public static void endChatRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("sender_id", SessionPrefs.getSelectedUserId());
            json.put("receiver_id", SessionPrefs.getChatReceiverId());
            json.put("broadcast_id", SessionPrefs.getChatId());
            json.put("chat_appoval_by_doctor", SessionPrefs.getChatApproval());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("tiateleChatRequestEnd: ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.emit("tiateleChatRequestEnd", json.toString(), new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("tiateleChatRequestEnd: callBack broadcast id : ");
                    sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                    Log.d("starhealthsocket", sb.toString());
                    ChatMessage chatMessage = new Gson().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), new TypeToken<ChatMessage>() {
                    }.getType());
                    Intent intent = new Intent("10224");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    intent.putExtra("chat_message", chatMessage);
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the recent conversations. Action 10338 is always sent, with chat_recent only when
     * the encrypted reply decrypts and parses.
     */
    public static void fetchRecentChats() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", SessionPrefs.getUserId());
            json.put("organization_id", SessionPrefs.getOrganizationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("fetchRecentChats : ");
            sb.append(json.toString());
            Log.d("starhealthsocket", sb.toString());
            socket.emit("fetchRecentChats", json.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    Intent intent = new Intent("10338");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append("fetchRecentChats call: ");
                        sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                        Log.d("starhealthsocket", sb.toString());
                        intent.putExtra("chat_recent", ((ChatRecent) ((ResponseResult) new Gson().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), new TypeToken<ResponseResult<ChatRecent>>() {
                        }.getType())).getData()).getChatRecentArrayList());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Signals that this side is ready for the call, using the emergency id, user id and receiver
     * stored in SessionPrefs.
     */
    public static void readyForCall() {
        StringBuilder sb = new StringBuilder();
        sb.append("sendReady for Call : ");
        sb.append(SessionPrefs.getEmergencyId());
        sb.append(" : ");
        sb.append(SessionPrefs.getUserId());
        sb.append(" : ");
        sb.append(SessionPrefs.getReceiver());
        Log.d("starhealthsocket", sb.toString());
        try {
            // The callback flag is sent as the text "true" or "false", not as a boolean.
            socket.emit("readyForCall", SessionPrefs.getEmergencyId(), SessionPrefs.getUserId(), SessionPrefs.getReceiver(), String.valueOf(SessionPrefs.isCallback()), new Ack() {
                @Override
                public void call(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Socket: readyForCall ACK ");
                    Log.d("TiaMD ", sb.toString());
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Socket: readyForCall ACK ");
                    sb2.append((String) args[0]);
                    Log.d("starhealthsocket", sb2.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the local SDP offer. The sender argument is the selected member id, even though the
     * log line prints the user id.
     */
    public static void sendOffer(SessionDescription sessionDescription) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("sendOffer..... ");
            sb.append(SessionPrefs.getEmergencyId());
            sb.append("/");
            sb.append(SessionPrefs.getUserId());
            sb.append("/");
            sb.append(SessionPrefs.getReceiver());
            Log.d("starhealthsocket", sb.toString());
            socket.emit("sendOffer", SessionPrefs.getEmergencyId(), SessionPrefs.getSelectedMemberId(), SessionPrefs.getReceiver(), sessionDescription.description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the call status for the current emergency id. The receiver_id field is filled with
     * the stored patient id.
     */
    public static void updateCallStatus() {
        StringBuilder sb = new StringBuilder();
        sb.append("updateCallStatus : ");
        sb.append(SessionPrefs.getEmergencyId());
        sb.append(" : ");
        sb.append(SessionPrefs.getUserId());
        sb.append(" : ");
        sb.append(SessionPrefs.getPatientId());
        Log.d("starhealthsocket", sb.toString());
        JSONObject json = new JSONObject();
        try {
            json.put("sender_id", SessionPrefs.getUserId());
            json.put("receiver_id", SessionPrefs.getPatientId());
            json.put("broadcast_id", SessionPrefs.getEmergencyId());
            json.put("device_id", AppUtils.getAndroidId(TiaPerpheralApp.appContext));
            json.put("device_type", "android".toUpperCase());
            json.put("app_name", TiaPerpheralApp.getContext().getString(R.string.app_name));
            json.put("app_version", "2.20230505");
            StringBuilder sb2 = new StringBuilder();
            sb2.append(Build.MANUFACTURER);
            sb2.append("-");
            sb2.append(Build.MODEL);
            json.put("device_model", sb2.toString());
            json.put("device_version", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        socket.emit("updateCallStatus", json.toString(), new Ack() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket: updateCallStatus ACK ");
                Log.d("TiaMD ", sb.toString());
                StringBuilder sb2 = new StringBuilder();
                sb2.append("Socket: updateCallStatus ACK ");
                sb2.append((String) args[0]);
                Log.d("starhealthsocket", sb2.toString());
            }
        });
    }

    /**
     * The context must implement WebRtcListener, or the cast throws ClassCastException. The last
     * context set replaces any earlier one, since only one listener is kept.
     */
    public static void setWebRtcListener(Context context) {
        Log.d("starhealthsocket", "setOnWebRTCListeners: ");
        listener = (WebRtcListener) context;
    }

    /**
     * Fetches the user list. Each reply first starts a separate on-call users request, then sends
     * the decrypted list as action 111127.
     */
    public static void fetchUsersList(JSONObject request) {
        StringBuilder sb = new StringBuilder();
        sb.append("fetchUsersList: ");
        sb.append(request.toString());
        Log.d("starhealthsocket", sb.toString());
        if (socket != null) {
            socket.emit("fetchUsersList", request.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        // Runs before parsing, so the on-call request is sent even when this reply
                        // turns out to be unreadable.
                        CallSocket.fetchOncallUsers();
                        Log.d("starhealthsocket", "fetchOnlineUsers callback : ");
                        OnlineUser onlineUser = new Gson().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), new TypeToken<OnlineUser>() {
                        }.getType());
                        Intent intent = new Intent("111127");
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        intent.putExtra("online_user_data", onlineUser.getUserArrayList());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Delegates unchanged to changeStarHealthMember.
     */
    public static void changeMember(String userId) {
        changeStarHealthMember(userId);
    }

    public static void changeStarHealthMember(String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append("changeStarHealthMember: userId");
        sb.append(userId);
        Log.d("starhealthsocket", sb.toString());
        // The reply is only logged; no state changes when the server confirms the change of
        // member.
        socket.emit("changeStarHealthMember", userId, new Ack() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("changeStarHealthMember: callBack broadcast id : ");
                Log.d("starhealthsocket", sb.toString());
            }
        });
    }

    /**
     * Records a call log entry built from the stored broadcast, user and partner ids plus device
     * details. Every key carries the cl_ prefix, and the reply is ignored.
     */
    public static void createCallLog(String callType, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("call_broadcast_id", SessionPrefs.getBroadcastId());
            json.put("cl_user_id", SessionPrefs.getUserId());
            json.put("cl_partner_id", SessionPrefs.getPartnerId());
            json.put("cl_call_type", callType);
            json.put("cl_data", data);
            json.put("cl_device_id", AppUtils.getAndroidId(TiaPerpheralApp.appContext));
            json.put("cl_device_type", "android".toUpperCase());
            json.put("cl_app_name", TiaPerpheralApp.appContext.getString(R.string.app_name));
            json.put("cl_app_version", "2.20230505");
            StringBuilder sb = new StringBuilder();
            sb.append(Build.MANUFACTURER);
            sb.append("-");
            sb.append(Build.MODEL);
            json.put("cl_device_model", sb.toString());
            json.put("cl_device_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("createCallLog: ");
        sb2.append(json.toString());
        Log.d("starhealthsocket", sb2.toString());
        socket.emit("createCallLog", json.toString(), new Ack() {
            @Override
            public void call(Object... args) {
            }
        });
    }

    /**
     * Sends a chat message to the current chat receiver and reports the server's stored copy as
     * action 10225.
     */
    public static void sendPrivateMessage(String message, String broadcastId) {
        JSONObject json = new JSONObject();
        try {
            json.put("to", SessionPrefs.getChatReceiverId());
            json.put("from", SessionPrefs.getSelectedMemberId());
            // Newline characters are removed from the encrypted text. If encryption throws, the
            // catch below runs and the request goes out without a message field.
            json.put("message", decryptor.encrypt(message).replace("\n", ""));
            json.put("broad_id", broadcastId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("privateMessageWeb : ");
        sb.append(json);
        Log.d("starhealthsocket", sb.toString());
        try {
            socket.emit("privateMessageWeb", json.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append("privateMessageWeb callback:");
                        sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                        Log.d("starhealthsocket", sb.toString());
                        JSONObject json = new JSONObject(CallSocket.decryptor.decrypt(args[0].toString()));
                        ChatMessage chatMessage = new ChatMessage();
                        // userid, message, createdOn and type are required in the decrypted reply.
                        // A missing one throws and no broadcast is sent.
                        chatMessage.setSender(json.get("userid").toString());
                        chatMessage.setMessage(json.get("message").toString());
                        chatMessage.setTimestamp(json.get("createdOn").toString());
                        chatMessage.setType(json.get("type").toString());
                        Intent intent = new Intent("10225");
                        intent.putExtra("chat_send", chatMessage);
                        intent.putExtra("send_user", json.get("userid").toString());
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The data string is forwarded unchanged and no reply is awaited.
     */
    public static void notifyFileUpload(String data) {
        StringBuilder sb = new StringBuilder();
        sb.append("onFileUpload : ");
        sb.append(data);
        Log.d("starhealthsocket", sb.toString());
        socket.emit("onFileUpload", data);
    }

    /**
     * Reports false when no socket has been created yet, instead of throwing.
     */
    public static boolean isConnected() {
        Socket current = socket;
        if (current != null) {
            return current.connected();
        }
        return false;
    }

    /**
     * Reuses the existing socket when there is one and only connects it when it is not already
     * connected. With no socket at all, it asks the application object to start its socket
     * service.
     */
    public static void connect() {
        Log.d("starhealthsocket", "Socket: Start to Connect");
        if (socket != null) {
            Log.d("starhealthsocket", "Socket: not null");
            if (!socket.connected()) {
                Log.d("starhealthsocket", "Socket: not connected ");
                socket.connect();
                return;
            }
            return;
        }
        TiaPerpheralApp.getInstance().startSocketService();
    }

    /**
     * The socket object is kept after disconnecting, so a later connect() can reconnect it without
     * building a new one.
     */
    public static void disconnect() {
        StringBuilder sb = new StringBuilder();
        sb.append("Socket: Start to Disconnect");
        Log.d("TiaMD ", sb.toString());
        if (socket != null) {
            socket.disconnect();
        }
    }

    /**
     * Marks messages read between the selected user and the stored chat receiver. No reply is
     * awaited.
     */
    public static void readMessage() {
        new JSONObject();
        StringBuilder sb = new StringBuilder();
        sb.append("readMessage: ");
        sb.append(SessionPrefs.getSelectedUserId());
        sb.append("receiver_id");
        sb.append(SessionPrefs.getChatReceiverId());
        Log.d("starhealthsocket", sb.toString());
        socket.emit("readMessage", SessionPrefs.getSelectedUserId(), SessionPrefs.getChatReceiverId());
    }

    /**
     * Reports this device's details for a given broadcast id, with no Ack. It is used after a
     * group call is joined or created.
     */
    public static void updateReceiverDeviceDetails(String broadcastId) {
        JSONObject json = new JSONObject();
        try {
            json.put("broadcast_id", broadcastId);
            json.put("user_id", SessionPrefs.getUserId());
            json.put("device_type", "android".toUpperCase());
            json.put("device_version", Build.VERSION.RELEASE);
            StringBuilder sb = new StringBuilder();
            sb.append(Build.MANUFACTURER);
            sb.append("-");
            sb.append(Build.MODEL);
            json.put("device_model", sb.toString());
            json.put("device_id", AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("updateReceiverDeviceDetails: ");
        sb2.append(json.toString());
        Log.d("starhealthsocket", sb2.toString());
        socket.emit("updateReceiverDeviceDetails", json.toString());
    }

    /**
     * The status string is sent unchanged for the logged-in user. The reply only repeats it in the
     * log.
     */
    public static void updateUserCallBusyStatus(String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", SessionPrefs.getUserId());
            json.put("call_busy_status", status);
            StringBuilder sb = new StringBuilder();
            sb.append("status");
            sb.append(status);
            Log.d("status", sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("updateUserCallBusyStatus: ");
        sb2.append(json.toString());
        Log.d("starhealthsocket", sb2.toString());
        StringBuilder sb3 = new StringBuilder();
        sb3.append("UserCallBusyStatus: ");
        sb3.append(status);
        Log.d("starhealthsocket", sb3.toString());
        socket.emit("updateUserCallBusyStatus", json.toString(), new Ack() {
            @Override
            public void call(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("UserCallBusyStatus: ");
                sb.append(status);
                Log.d("starhealthsocket", sb.toString());
            }
        });
    }

    /**
     * Registers the logged-in user as a "Doctor" and, when the server reports an expired session,
     * clears the session and restarts at SplashActivity. It is called on every connect.
     */
    public static void registerUser() {
        StringBuilder sb = new StringBuilder();
        sb.append("Socket: Calling setUser  getUserId ");
        sb.append(SessionPrefs.getUserId());
        sb.append(" getAdmin ");
        sb.append(SessionPrefs.isAdmin());
        Log.d("starhealthsocket", sb.toString());
        socket.emit("setUser", SessionPrefs.getUserId(), "Doctor", Boolean.valueOf(SessionPrefs.isAdmin()), SessionPrefs.getSessionId(), new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    JSONObject json = new JSONObject(args[0].toString());
                    // Code "100" only logs and code "200" ends the session. Any other code leaves
                    // everything unchanged.
                    if (json.optString("code").contentEquals("100")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Socket:  setUser Success ");
                        sb.append(SessionPrefs.getUserId());
                        Log.d("TiaMD ", sb.toString());
                    } else if (json.optString("code").contentEquals("200")) {
                        SessionPrefs.setSessionId("");
                        SessionPrefs.setUserId("");
                        SessionPrefs.setDoctorIdValue("");
                        SessionPrefs.setUserName("");
                        SessionPrefs.setUserLevel("");
                        SessionPrefs.setAdmin("");
                        // The activity is started from the application context, which Android
                        // allows only with FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK also drops the old
                        // back stack.
                        Intent intent = new Intent(TiaPerpheralApp.appContext, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        TiaPerpheralApp.appContext.startActivity(intent);
                        if (TiaPerpheralApp.currentActivity != null) {
                            TiaPerpheralApp.currentActivity.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for the bandwidth limits and sends min_bitrate and max_bitrate on as text extras of
     * action 20260. The reply is plain JSON.
     */
    public static void fetchBandwidthSlabs() {
        Log.d("starhealthsocket", "fetchBandWidth: ");
        try {
            socket.emit("getBandwidthSlabs", new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject json = new JSONObject(args[0].toString());
                        StringBuilder sb = new StringBuilder();
                        sb.append("bandwidth");
                        sb.append(json);
                        Log.d("starhealthsocket", sb.toString());
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("min_bitrate");
                        sb2.append(json.get("min_bitrate"));
                        Log.d("starhealthsocket", sb2.toString());
                        Intent intent = new Intent("20260");
                        String str = "";
                        intent.putExtra("min_bitrate", json.has("min_bitrate") ? json.get("min_bitrate").toString() : str);
                        if (json.has("max_bitrate")) {
                            str = json.get("max_bitrate").toString();
                        }
                        intent.putExtra("max_bitrate", str);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one local ICE candidate for the stored emergency id as a JSON object with label, id
     * and candidate. The receiver argument is an empty string.
     */
    public static void sendCandidate(IceCandidate iceCandidate) {
        StringBuilder sb = new StringBuilder();
        sb.append("Send candidate....");
        sb.append(SessionPrefs.getEmergencyId());
        Log.d("starhealthsocket", sb.toString());
        try {
            JSONObject json = new JSONObject();
            // label carries the m-line index boxed as an Integer. id and candidate carry the SDP
            // mid and the candidate line.
            putJsonSafely(json, "label", Integer.valueOf(iceCandidate.sdpMLineIndex));
            putJsonSafely(json, "id", iceCandidate.sdpMid);
            putJsonSafely(json, "candidate", iceCandidate.sdp);
            // Unlike most payloads here, the candidate is emitted as a JSON object and not as its
            // string form.
            socket.emit("sendCandidate", SessionPrefs.getEmergencyId(), SessionPrefs.getUserId(), "", json, new Ack() {
                @Override
                public void call(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Socket: sendCandidate ");
                    sb.append((String) args[0]);
                    Log.d("TiaMD ", sb.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the location string for the logged-in user. The reply is ignored and errors are only
     * printed.
     */
    public static void updateCartLocation(String location) {
        try {
            socket.emit("updateCartLocation", SessionPrefs.getUserId(), location, new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no socket exists yet. The reply is ignored.
     */
    public static void sendQuickAppointment(String bookingId) {
        if (socket != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("quickAppointment: bookingId :");
            sb.append(bookingId);
            Log.d("starhealthsocket", sb.toString());
            try {
                socket.emit("onQuickAppointment", bookingId, new Ack() {
                    @Override
                    public void call(Object... args) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the contact lists from the encrypted reply and tells screens through action 100003.
     */
    public static void fetchUserGroupContacts() {
        try {
            socket.emit("userGroupContacts", SessionPrefs.getUserId(), new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        // Both contact lists are cleared before decrypting. A reply that fails to
                        // decrypt or parse therefore leaves them empty instead of keeping the old
                        // contents.
                        TiaPerpheralApp.getInstance().resetContacts();
                        TiaPerpheralApp.getInstance().resetGroupContacts();
                        ContactResponse contactResponse = gson.fromJson(CallSocket.decryptor.decrypt(args[0].toString()), ContactResponse.class);
                        TiaPerpheralApp.getInstance().addContacts(contactResponse.getAllList());
                        TiaPerpheralApp.getInstance().initGroupContacts(contactResponse.getGroup_array());
                        Intent intent = new Intent("100003");
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply only logs success, and nothing here clears local session data.
     */
    public static void userLogout() {
        try {
            socket.emit("userLogout", new Ack() {
                @Override
                public void call(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Success");
                    Log.d("Logout", sb.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the local SDP answer. The argument order differs from sendOffer: user id, an empty
     * receiver, the SDP, then the emergency id.
     */
    public static void sendAnswer(SessionDescription sessionDescription) {
        try {
            socket.emit("sendAnswer", SessionPrefs.getUserId(), "", sessionDescription.description, SessionPrefs.getEmergencyId(), new Ack() {
                @Override
                public void call(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Socket: sendAnswer ");
                    sb.append(args[0].toString());
                    Log.d("TiaMD ", sb.toString());
                }
            });
            // Logged right after the emit, not after the Ack arrives.
            StringBuilder sb = new StringBuilder();
            sb.append("CALL_CONNECTED BroadCast send");
            Log.d("TiaMD ", sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hangs up a call using the stored emergency id, user id and receiver. No reply is awaited.
     */
    public static void callFromMobileHangup() {
        StringBuilder sb = new StringBuilder();
        sb.append("socket check : callFromMobileHangup ");
        sb.append(SessionPrefs.getEmergencyId());
        sb.append("/");
        sb.append(SessionPrefs.getSelectedUserId());
        sb.append("/");
        sb.append(SessionPrefs.getReceiver());
        Log.d("starhealthsocket", sb.toString());
        try {
            JSONObject json = new JSONObject();
            try {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(Build.MANUFACTURER);
                sb2.append("-");
                sb2.append(Build.MODEL);
                String deviceModel = sb2.toString();
                json.put("broadcast_id", SessionPrefs.getEmergencyId());
                json.put("sender_id", SessionPrefs.getUserId());
                json.put("reciever_id", SessionPrefs.getReceiver());
                json.put("device_id", AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
                json.put("device_type", "android".toUpperCase());
                json.put("app_name", TiaPerpheralApp.getContext().getString(R.string.app_name));
                json.put("app_version", "2.20230505");
                json.put("device_model", deviceModel);
                json.put("device_version", Build.VERSION.RELEASE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringBuilder sb4 = new StringBuilder();
            sb4.append("callFromMobileHangup_v1 : ");
            sb4.append(json.toString());
            Log.e("TiaMD ", sb4.toString());
            socket.emit("callFromMobileHangup_v1", json.toString());
            // The cart-call, calling and connected flags are cleared right after the emit, but not
            // while call forwarding is active, so a forwarded call keeps its state.
            if (!SessionPrefs.isCallForwarding()) {
                SessionPrefs.setCartCall(false);
                SessionPrefs.setCalling(false);
                SessionPrefs.setCallConnected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends an emergency call. On a call-back the broadcast id gets a suffix, and the local call
     * flags are cleared without waiting for the server.
     */
    public static void rapidEmergencyHangUp() {
        String broadcastId;
        // For example, an emergency id of "E42" is sent as "E42_callback" when SessionPrefs marks
        // the call as a callback, and as "E42" otherwise.
        if (SessionPrefs.isCallback()) {
            StringBuilder sb = new StringBuilder();
            sb.append(SessionPrefs.getEmergencyId());
            sb.append("_callback");
            broadcastId = sb.toString();
        } else {
            broadcastId = SessionPrefs.getEmergencyId();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("rapidEmergencyHangUp ");
        sb2.append(broadcastId);
        sb2.append(" / ");
        sb2.append(SessionPrefs.getSelectedUserId());
        sb2.append(" / ");
        sb2.append(SessionPrefs.getReceiver());
        Log.d("starhealthsocket", sb2.toString());
        StringBuilder sb3 = new StringBuilder();
        sb3.append("Socket: Calling hangUp  To getPartnerId ");
        sb3.append(SessionPrefs.getReceiver());
        sb3.append(" getEmergencyId ");
        sb3.append(SessionPrefs.getEmergencyId());
        Log.d("TiaMD ", sb3.toString());
        try {
            JSONObject json = new JSONObject();
            try {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(Build.MANUFACTURER);
                sb4.append("-");
                sb4.append(Build.MODEL);
                String deviceModel = sb4.toString();
                json.put("broadcast_id", broadcastId);
                json.put("sender_id", SessionPrefs.getUserId());
                // The receiver sent here is the stored partner id, not the receiver that the log
                // lines above print.
                json.put("reciever_id", SessionPrefs.getPartnerId());
                json.put("device_id", AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
                json.put("device_type", "android".toUpperCase());
                json.put("app_name", TiaPerpheralApp.getContext().getString(R.string.app_name));
                json.put("app_version", "2.20230505");
                json.put("device_model", deviceModel);
                json.put("device_version", Build.VERSION.RELEASE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringBuilder sb6 = new StringBuilder();
            sb6.append("rapidEmergencyHangUp_v1 : ");
            sb6.append(json.toString());
            Log.e("TiaMD ", sb6.toString());
            socket.emit("rapidEmergencyHangUp_v1", json.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Socket: hangUp ");
                    sb.append((String) args[0]);
                    Log.d("TiaMD ", sb.toString());
                }
            });
            // As in callFromMobileHangup, the flags are reset right after the emit unless call
            // forwarding is active. The Ack only logs the server's reply.
            if (!SessionPrefs.isCallForwarding()) {
                SessionPrefs.setCartCall(false);
                SessionPrefs.setCalling(false);
                SessionPrefs.setCallConnected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
