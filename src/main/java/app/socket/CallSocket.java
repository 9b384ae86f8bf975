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
import com.karumi.dexter.R;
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

import e.a.b.a_2;
import e.a.b.b_2;
import e.a.b.e_2;
import e.a.c.a_2.a_3;

import i.a.c_2;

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

public class CallSocket {
    static AesCipher decryptor;
    private static WebRtcListener listener;
    static e_2 socket;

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

    public CallSocket() {
        StringBuilder sb = new StringBuilder();
        sb.append("Socket Start Socket CONNECTION ");
        Log.d("TiaMD ", sb.toString());
        try {
            b_2.a(createClient());
            b_2.a_2 options = new b_2.a_2();
            options.y = 30000L;
            options.k = createClient();
            options.j = createClient();
            options.l = new String[]{"websocket"};
            socket = b_2.a(SessionPrefs.getSocketUrl(), options);
        } catch (URISyntaxException ex) {
            throw new RuntimeException(ex);
        }
        try {
            decryptor = new AesCipher(AppKeys.TYPE_NODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        socket.b("connect", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_CONNECT getUserId ");
                sb.append(SessionPrefs.getUserId());
                Log.d("starhealthsocket", sb.toString());
                if (!SessionPrefs.getUserId().isEmpty()) {
                    CallSocket.registerUser();
                }
                Intent intent = new Intent("com.britevan.rapidresponzcph.Services.socketconnected");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        socket.b("connecting", new a_3() {
            @Override
            public void a(Object... args) {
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
        socket.b("connect_timeout", new a_3() {
            @Override
            public void a(Object... args) {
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
        socket.b("connect_error", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_CONNECT_ERROR: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("com.britevan.rapidresponzcph.Services.socketConnectError");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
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
        socket.b("disconnect", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_DISCONNECT: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("com.britevan.rapidresponzcph.Services.socketdisconnected");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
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
        socket.b("reconnect", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket SOCKET_RECONNECTED: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("com.britevan.rapidresponzcph.Services.socketReconnected");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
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
        socket.b("reconnect_attempt", new a_3() {
            @Override
            public void a(Object... args) {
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
        socket.b("reconnect_error", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket EVENT_RECONNECT_ERROR: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("com.britevan.rapidresponzcph.Services.socketReConnectError");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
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
        socket.b("reconnecting", new a_3() {
            @Override
            public void a(Object... args) {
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
        socket.b("reconnect_failed", new a_3() {
            @Override
            public void a(Object... args) {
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
        socket.b("error", new a_3() {
            @Override
            public void a(Object... args) {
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
        socket.b("message", new a_3() {
            @Override
            public void a(Object... args) {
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
        socket.b("ping", new a_3() {
            @Override
            public void a(Object... args) {
            }
        });
        socket.b("pong", new a_3() {
            @Override
            public void a(Object... args) {
            }
        });
        socket.b("onReady", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("OnReady....");
                sb.append(args[0].toString());
                Log.d("starhealthsocket", sb.toString());
                SessionPrefs.setReceiver(args[0].toString());
                SessionPrefs.setChatReceiverId(args[0].toString());
                if (!TextUtils.isEmpty(args[0].toString()) && CallSocket.listener != null) {
                    CallSocket.listener.onReady(args[0].toString());
                }
            }
        });
        socket.b("onOffer", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onOffer.... ");
                Log.d("starhealthsocket", sb.toString());
                if (CallSocket.listener != null) {
                    CallSocket.listener.onOffer(args[0].toString());
                }
            }
        });
        socket.b("onAnswer", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onAnswer.... ");
                Log.d("starhealthsocket", sb.toString());
                if (CallSocket.listener != null) {
                    CallSocket.listener.onAnswer(args[0].toString());
                }
            }
        });
        socket.b("onCandidate", new a_3() {
            @Override
            public void a(Object... args) {
                Log.d("starhealthsocket", "On Candidate ....");
                if (!TextUtils.isEmpty(args[0].toString()) && CallSocket.listener != null) {
                    CallSocket.listener.onCandidate(args[0].toString());
                }
            }
        });
        socket.b("onAnotherCall", new a_3() {
            @Override
            public void a(Object... args) {
                Log.d("starhealthsocket", "onAnotherCall");
                if (SessionPrefs.isCalling() && CallSocket.listener != null) {
                    CallSocket.listener.onAnotherCall();
                }
            }
        });
        socket.b("onUpdateCallStatus", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onUpdateCallStatus.... ");
                Log.d("starhealthsocket", sb.toString());
                if (CallSocket.listener != null) {
                    CallSocket.listener.onUpdateCallStatus();
                }
            }
        });
        socket.b("onRemoteHangUp", new a_3() {
            @Override
            public void a(Object... args) {
                Log.d("starhealthsocket", "On RemoteHangUp ....");
                try {
                    String str;
                    c_2 json = new c_2(args[0].toString());
                    if (CallSocket.listener != null && SessionPrefs.isCalling()) {
                        SessionPrefs.setCallDropped(true);
                        WebRtcListener callListener = CallSocket.listener;
                        if (json.i("message")) {
                            str = json.p("message");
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
        socket.b("onRejectCall", new a_3() {
            @Override
            public void a(Object... args) {
            }
        });
        socket.b("notificationAlert", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("notificationAlert Event: ");
                Log.d("starhealthsocket", sb.toString());
            }
        });
        socket.b("onPatientDetailsEdited", new a_3() {
            @Override
            public void a(Object... args) {
                Intent intent = new Intent("102562");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        socket.b("message", new a_3() {
            @Override
            public void a(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onMessage ");
                    sb.append(args[0].toString());
                    Log.d("starhealthsocket", sb.toString());
                    c_2 json = new c_2(args[0].toString());
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setSender(json.a("from").toString());
                    chatMessage.setMessage(json.a("message").toString());
                    chatMessage.setTimestamp(json.a("timestamp").toString());
                    chatMessage.setBroadcastId(json.a("broadcast_id").toString());
                    chatMessage.setType(json.a("type").toString());
                    String str = "";
                    chatMessage.setFilePath(json.i("file_path") ? json.a("file_path").toString() : str);
                    chatMessage.setSenderName(json.i("name") ? json.a("name").toString() : str);
                    if (json.i("to")) {
                        str = json.a("to").toString();
                    }
                    chatMessage.setReceiverUserId(str);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("call:");
                    sb2.append(chatMessage.getReceiverUserId());
                    Log.d("starhealthsocket", sb2.toString());
                    CallSocket.this.showChatNotification(chatMessage);
                    Intent intent = new Intent("10228");
                    intent.putExtra("chat_receive", chatMessage);
                    intent.putExtra("to", json.a("to").toString());
                    intent.putExtra("broadcastid", json.a("broadcast_id").toString());
                    CallSocket.readMessage();
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        socket.b("closeChatReceived", new a_3() {
            @Override
            public void a(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("closeChatReceived ");
                    sb.append(args[0].toString());
                    Log.d("starhealthsocket", sb.toString());
                    if (args != null) {
                        Intent intent = new Intent("10229");
                        intent.putExtra("receiver_id", args[0].toString());
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= 16) {
                            intent.addFlags(268435456);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        socket.b("onlineUsersApp", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onlineUsersApp : ");
                Log.d("tiateletele", sb.toString());
                Intent intent = new Intent("111126");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                intent.putExtra("online_users", args[0].toString());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        socket.b("onMessageFromServer", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onMessageFromServer : ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("100111");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                intent.putExtra("message", args[0].toString());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        socket.b("onRejectCallBackRequest", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onRejectCallBackRequest ....");
                sb.append(args[0].toString());
                Log.d("starhealthsocket", sb.toString());
                try {
                    String str;
                    c_2 json = new c_2(args[0].toString());
                    if (CallSocket.listener != null) {
                        WebRtcListener callListener = CallSocket.listener;
                        if (json.i("message")) {
                            str = json.p("message");
                        } else {
                            str = "Call rejected by Doctor";
                        }
                        callListener.onCallRejected(str);
                    }
                } catch (i.a.b_2 e2) {
                    e2.printStackTrace();
                }
            }
        });
        socket.b("onCartUserOffline", new a_3() {
            @Override
            public void a(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Socket: onCartUserOffline ");
                    sb.append(args[0].toString());
                    Log.d("starhealthsocket", sb.toString());
                    Intent intent = new Intent("100007");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    intent.putExtra("message", args[0].toString());
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception unused) {
                }
            }
        });
        socket.b("logout", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("Socket: LOGOUT ");
                sb.append(SessionPrefs.isRunning());
                Log.d("TiaMD ", sb.toString());
                CallSocket.disconnect();
                SessionPrefs.setSessionId("");
                SessionPrefs.setUserId("");
                SessionPrefs.setDoctorIdValue("");
                SessionPrefs.setUserName("");
                SessionPrefs.setUserLevel("");
                SessionPrefs.setAdmin("");
                if (SessionPrefs.isRunning()) {
                    Intent intent = new Intent(TiaPerpheralApp.currentActivity, SplashActivity.class);
                    intent.setFlags(268468224);
                    TiaPerpheralApp.currentActivity.startActivity(intent);
                    TiaPerpheralApp.currentActivity.finish();
                } else {
                    Intent intent2 = new Intent("com.britevan.rapidresponzcph.Services.closecall");
                    intent2.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent2.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent2);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("CLOSE_CALL BroadCast send");
                    Log.d("TiaMD ", sb2.toString());
                }
            }
        });
        socket.b("mappedPatDetails", new a_3() {
            @Override
            public void a(Object... args) {
                Log.d("starhealth", "mappedPatDetails");
            }
        });
        socket.b("updateEmergency", new a_3() {
            @Override
            public void a(Object... args) {
                Log.d("starhealth", "updateEmergency");
            }
        });
        socket.b("cartNotAvailable", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("cartNotAvailable: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("100002");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        socket.b("onNoFocusOnBrowser", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onNoFocusOnBrowser: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("100005");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        socket.b("onRedirectToPatientVisit", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onRedirectToPatientVisit: ");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("100112");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                try {
                    c_2 json = new c_2(String.valueOf(args[0]));
                    intent.putExtra("broadcast_id", json.p("broadcast_id"));
                    intent.putExtra("patient_id", json.p("patient_id"));
                    intent.putExtra("sender_display_name", json.p("sender_display_name"));
                    intent.putExtra("mrn", json.p("mrn"));
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Share Screen :patient id :");
                    sb2.append(SessionPrefs.getPatientId());
                    Log.d("starhealthsocket", sb2.toString());
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("Share Screen : mrn : ");
                    sb3.append(SessionPrefs.getPatientName());
                    Log.d("starhealthsocket", sb3.toString());
                } catch (i.a.b_2 e) {
                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        socket.b("onAcceptStarHealthChatRequest", new a_3() {
            @Override
            public void a(Object... args) {
                try {
                    c_2 json = new c_2(args[0].toString());
                    SessionPrefs.setChatReceiverId(json.p("receiver_id"));
                    StringBuilder sb = new StringBuilder();
                    sb.append("onAcceptStarHealthChatRequest: ");
                    sb.append(args[0]);
                    Log.d("starhealthsocket", sb.toString());
                    if (SessionPrefs.getChatId().contentEquals(json.p("broadcast_id"))) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("onAcceptStarHealthChatRequest: Matching Confirm");
                        Log.d("starhealthsocket", sb2.toString());
                        Intent intent = new Intent("10226");
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        intent.putExtra("doctor_name", json.p("doctor_name"));
                        if (Build.VERSION.SDK_INT >= 16) {
                            intent.addFlags(268435456);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    }
                } catch (i.a.b_2 e) {
                    e.printStackTrace();
                }
            }
        });
        socket.b("startedTyping", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("startedTyping");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("10241");
                intent.putExtra("isTyping", true);
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
                }
                try {
                    c_2 json = new c_2(args[0].toString());
                    if (json.i("person") && SessionPrefs.getChatReceiverId().contentEquals(json.p("person"))) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("startedTyping Confirm");
                        Log.d("starhealthsocket", sb2.toString());
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    }
                } catch (i.a.b_2 e) {
                    e.printStackTrace();
                }
            }
        });
        socket.b("stoppedTyping", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("stoppedTyping");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("10241");
                intent.putExtra("isTyping", false);
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
                }
                try {
                    c_2 json = new c_2(args[0].toString());
                    if (json.i("person") && SessionPrefs.getChatReceiverId().contentEquals(json.p("person"))) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("stoppedTyping Confirm");
                        Log.d("starhealthsocket", sb2.toString());
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    }
                } catch (i.a.b_2 e) {
                    e.printStackTrace();
                }
            }
        });
        socket.b("onChatRequestFromMobile", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onChatRequestFromMobile: ");
                sb.append(args[0]);
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("10339");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        socket.b("onRejectNewChatRequest", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onRejectNewChatRequest: ");
                sb.append(args[0]);
                Log.d("starhealthsocket", sb.toString());
                try {
                    c_2 json = new c_2(args[0].toString());
                    if (json.i("broadcast_id") && json.p("broadcast_id").contentEquals(SessionPrefs.getChatId())) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("onRejectNewChatRequest confirm");
                        Log.d("starhealthsocket", sb2.toString());
                        Intent intent = new Intent("10242");
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= 16) {
                            intent.addFlags(268435456);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    }
                } catch (i.a.b_2 e) {
                    e.printStackTrace();
                }
            }
        });
        socket.b("chatRequestFromDoctor", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("chatRequestFromDoctor: listen");
                sb.append(args[0]);
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("10339");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        socket.b("watermarkDetails", new a_3() {
            @Override
            public void a(Object... args) {
                try {
                    c_2 json = new c_2(CallSocket.decryptor.decrypt(args[0].toString()));
                    StringBuilder sb = new StringBuilder();
                    sb.append("watermarkDetails: listen");
                    sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                    Log.d("starhealthsocket", sb.toString());
                    Intent intent = new Intent("20266");
                    String str = "";
                    intent.putExtra("user_name", json.i("user_name") ? json.p("user_name") : str);
                    intent.putExtra("speciality", json.i("speciality") ? json.p("speciality") : str);
                    if (json.i("license_number")) {
                        str = json.p("license_number");
                    }
                    intent.putExtra("license_number", str);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("watermark : ");
                    sb2.append(json.p("user_name"));
                    Log.d("starhealthsocket", sb2.toString());
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("watermark : ");
                    sb3.append(json.p("speciality"));
                    Log.d("starhealthsocket", sb3.toString());
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("watermark : ");
                    sb4.append(json.p("license_number"));
                    Log.d("starhealthsocket", sb4.toString());
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (i.a.b_2 e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        socket.b("onEndGroupCallByModerator", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onEndGroupCallByModerator ");
                sb.append(args[0].toString());
                Log.d("starhealthsocket", sb.toString());
                try {
                    c_2 json = new c_2(args[0].toString());
                    json.p("user_id");
                    json.p("user_name");
                    Intent intent = new Intent("20264");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception unused) {
                }
            }
        });
        socket.b("onSaveTaskdetails", new a_3() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("onSaveTaskdetails");
                Log.d("starhealthsocket", sb.toString());
                Intent intent = new Intent("102560");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= 16) {
                    intent.addFlags(268435456);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intent);
            }
        });
        socket.b("onHardHangupGroupCall", new a_3() {
            @Override
            public void a(Object... args) {
                Log.e("TAG", "onHardHangupGroupCall");
                try {
                    Intent intent = new Intent("212856");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception unused) {
                }
            }
        });
    }

    private static void putJsonSafely(c_2 json, String key, Object value) {
        try {
            json.a(key, value);
        } catch (i.a.b_2 e) {
            throw new RuntimeException(e);
        }
    }

    private boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        boolean inBackground = true;
        if (Build.VERSION.SDK_INT > 20) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                if (runningAppProcessInfo.importance == 100) {
                    for (String packageName : runningAppProcessInfo.pkgList) {
                        if (packageName.equals(context.getPackageName())) {
                            inBackground = false;
                        }
                    }
                }
            }
        } else if (((ActivityManager.RunningTaskInfo) activityManager.getRunningTasks(1).get(0)).topActivity.getPackageName().equals(context.getPackageName())) {
            inBackground = false;
        }
        return inBackground;
    }

    private void showChatNotification(ChatMessage chatMessage) {
        StringBuilder sb = new StringBuilder();
        sb.append("chatNotificationUser");
        sb.append(SessionPrefs.getSelectedMemberId());
        Log.d("starhealthsocket", sb.toString());
        if (chatMessage.getSender().contentEquals(SessionPrefs.getSelectedMemberId())) {
            return;
        }
        StringBuilder sb1 = new StringBuilder();
        sb1.append("chatNotification: isAppIsInBackground :");
        sb1.append(isAppInBackground(TiaPerpheralApp.getInstance()));
        Log.d("starhealthsocket", sb1.toString());
        if (chatMessage.getSender().contentEquals(SessionPrefs.getChatReceiverId()) && !isAppInBackground(TiaPerpheralApp.getInstance())) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel("1234", "1234", 3);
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
        PendingIntent activity = PendingIntent.getActivity(TiaPerpheralApp.getInstance(), 0, intent, Build.VERSION.SDK_INT >= 23 ? 1140850688 : 1073741824);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(TiaPerpheralApp.getInstance(), "1234");
        builder.f(com.britevan.tiacare_covid.R.drawable.tiacare_logo_icon);
        StringBuilder sb3 = new StringBuilder();
        sb3.append("You have message from ");
        sb3.append(chatMessage.getSenderName());
        builder.a((CharSequence) sb3.toString());
        builder.e(0);
        builder.a(activity);
        builder.a(true);
        NotificationManagerCompat.from(TiaPerpheralApp.getInstance()).notify(AppKeys.CODE_TWO, builder.build());
    }

    public static void acceptCallFromMobile(CallEvent callEvent) {
        try {
            c_2 json = new c_2();
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(Build.MANUFACTURER);
                sb.append("-");
                sb.append(Build.MODEL);
                String deviceModel = sb.toString();
                json.a("broadcast_id", (Object) callEvent.getBroadcastId());
                json.a("sender_id", (Object) SessionPrefs.getUserId());
                json.a("reciever_id", (Object) callEvent.getSender());
                json.a("device_type", (Object) "android".toUpperCase());
                json.a("app_name", (Object) TiaPerpheralApp.getContext().getString(R.string.app_name));
                json.a("device_id", (Object) AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
                json.a("app_version", (Object) "2.20230505");
                json.a("device_model", (Object) deviceModel);
                json.a("device_version", (Object) Build.VERSION.RELEASE);
            } catch (i.a.b_2 e) {
                e.printStackTrace();
            }
            StringBuilder sb3 = new StringBuilder();
            sb3.append("acceptCallFromMobile: ");
            sb3.append(json.toString());
            Log.e("TiaMD ", sb3.toString());
            socket.a("acceptCallFromMobile_v1", json.toString());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static void acceptGroupCall() {
        StringBuilder sb = new StringBuilder();
        sb.append("acceptGroupCall: ");
        sb.append(SessionPrefs.getGroupCallerId());
        sb.append(" / ");
        sb.append(SessionPrefs.getGroupEmergencyId());
        Log.d("starhealthsocket", sb.toString());
        socket.a("acceptGroupCall", SessionPrefs.getGroupCallerId(), SessionPrefs.getGroupEmergencyId());
        updateReceiverDeviceDetails(SessionPrefs.getGroupEmergencyId());
    }

    public static void setCaller(Activity activity) {
        StringBuilder sb = new StringBuilder();
        sb.append("Socket: Calling set Caller ");
        sb.append(SessionPrefs.getUserId());
        sb.append(" getAdmin ");
        sb.append(SessionPrefs.isAdmin());
        Log.d("starhealthsocket", sb.toString());
        e_2 current = socket;
        if (current != null) {
            current.a("setUser", SessionPrefs.getUserId(), "Doctor", Boolean.valueOf(SessionPrefs.isAdmin()), SessionPrefs.getSessionId(), new a_2() {
                @Override
                public void a(Object... args) {
                    try {
                        c_2 json = new c_2(args[0].toString());
                        if (json.p("code").contentEquals("100")) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Socket:  setUser Success ");
                            sb.append(SessionPrefs.getUserId());
                            Log.d("starhealthsocket", sb.toString());
                        } else if (json.p("code").contentEquals("200")) {
                            SessionPrefs.setSessionId("");
                            SessionPrefs.setUserId("");
                            SessionPrefs.setDoctorIdValue("");
                            SessionPrefs.setUserName("");
                            SessionPrefs.setUserLevel("");
                            SessionPrefs.setAdmin("");
                            Toast.makeText(TiaPerpheralApp.appContext, "Your session has been expired. Please Login.", 1).show();
                            Intent intent = new Intent(activity, SplashActivity.class);
                            intent.setFlags(268468224);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    } catch (i.a.b_2 e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void acceptChatRequest(String request) {
        StringBuilder sb = new StringBuilder();
        sb.append("acceptChatRequestFromDoctor : ");
        sb.append(request);
        Log.d("starhealthsocket", sb.toString());
        socket.a("acceptChatRequestFromDoctor", request);
    }

    public static void newGroupCall(String callerName, i.a.a_2 participants, String oldBroadcast, String bookingId) {
        c_2 json = new c_2();
        try {
            json.a("caller_id", (Object) SessionPrefs.getGroupCallerId());
            json.a("caller_name", (Object) callerName);
            json.a("participants", participants);
            json.a("old_broadcast", (Object) oldBroadcast);
            json.a("organization_id", (Object) SessionPrefs.getOrganizationId());
            json.a("booking_id", (Object) bookingId);
        } catch (i.a.b_2 e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("newGroupCall ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.a("newGroupCall", json.toString(), new a_2() {
            @Override
            public void a(Object... args) {
                try {
                    String broadcastId = new c_2(CallSocket.decryptor.decrypt(args[0].toString())).p("broadcast_id");
                    StringBuilder sb = new StringBuilder();
                    sb.append("newGroupCall callback - ");
                    sb.append(broadcastId);
                    Log.d("starhealthsocket", sb.toString());
                    if (!broadcastId.isEmpty()) {
                        Intent intent = new Intent("20262");
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        CallSocket.updateReceiverDeviceDetails(broadcastId);
                        intent.putExtra("broadcast_id", broadcastId);
                        if (Build.VERSION.SDK_INT >= 16) {
                            TiaPerpheralApp.appContext.sendBroadcast(intent);
                        }
                    }
                } catch (i.a.b_2 e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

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
        socket.a("alreadyOnCall", SessionPrefs.getUserId(), receiverId, broadcastId, Boolean.valueOf(false));
    }

    public static void initiateDirectCall(String request) {
        StringBuilder sb = new StringBuilder();
        sb.append("initiateDirectCallToUser: ");
        sb.append(request);
        Log.d("starhealthsocket", sb.toString());
        socket.a("initiateDirectCallToUser", request, new a_2() {
            @Override
            public void a(Object... args) {
                String str;
                try {
                    c_2 json = new c_2(CallSocket.decryptor.decrypt(args[0].toString()));
                    StringBuilder sb = new StringBuilder();
                    sb.append("call: ");
                    sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                    Log.d("starhealthsocket", sb.toString());
                    Intent intent = new Intent("10333");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    SessionPrefs.setReceiver(json.p("receiver_id"));
                    String str2 = "";
                    if (json.i("broadcast_id")) {
                        str = json.p("broadcast_id");
                    } else {
                        str = str2;
                    }
                    intent.putExtra("broadcast_id", str);
                    if (json.i("message")) {
                        str2 = json.p("message");
                    }
                    intent.putExtra("message", str2);
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void fetchCallSummary(c_2 request) {
        StringBuilder sb = new StringBuilder();
        sb.append("fetchCallSummaryMobile : ");
        sb.append(request.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.a("fetchCallSummaryMobile", request.toString(), new a_2() {
            @Override
            public void a(Object... args) {
                try {
                    String str = "";
                    c_2 json = new c_2(CallSocket.decryptor.decrypt(args[0].toString()));
                    StringBuilder sb = new StringBuilder();
                    sb.append("fetchCallSummaryMobile : ");
                    sb.append(json.p("code"));
                    Log.d("starhealthsocket", sb.toString());
                    Intent intent = new Intent("20205");
                    if (json.p("code").contentEquals("200")) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("fetchCallSummaryMobile : go and finish");
                        Log.d("starhealthsocket", sb2.toString());
                        intent.putExtra("status", "200");
                    } else {
                        c_2 data = json.f("data");
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("fetchCallSummaryMobile : ");
                        sb3.append(json.p("code"));
                        Log.d("starhealthsocket", sb3.toString());
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append("fetchCallSummaryMobile : ");
                        sb4.append(data.toString());
                        Log.d("starhealthsocket", sb4.toString());
                        intent.putExtra("broadcast_id", data.i("broadcast_id") ? data.p("broadcast_id") : str);
                        intent.putExtra("call_start", data.i("call_start") ? data.p("call_start") : str);
                        intent.putExtra("call_end", data.i("call_end") ? data.p("call_end") : str);
                        intent.putExtra("call_duration", data.i("call_duration") ? data.p("call_duration") : str);
                        if (data.i("participants")) {
                            str = data.e("participants").toString();
                        }
                        intent.putExtra("callParticipants", str);
                        StringBuilder sb5 = new StringBuilder();
                        sb5.append("fetchCallSummaryMobile : ");
                        sb5.append(data.toString());
                        Log.d("starhealthsocket", sb5.toString());
                    }
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void fetchChat(String offset, boolean scroll) {
        String chatId = TextUtils.isEmpty(SessionPrefs.getChatId()) ? "0" : SessionPrefs.getChatId();
        c_2 json = new c_2();
        try {
            json.a("from", (Object) SessionPrefs.getSelectedMemberId());
            json.a("to", (Object) SessionPrefs.getChatReceiverId());
            json.a("offset", (Object) offset);
            json.a("broadcast_id", (Object) chatId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("fetchChat:  ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.a("fetchChat", json.toString(), new a_2() {
            @Override
            public void a(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("fetchChat callback: ");
                    sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                    Log.d("starhealthsocket", sb.toString());
                    ChatMessage chatMessage = (ChatMessage) new Gson().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), new TypeToken<ChatMessage>() {
                    }.getType());
                    Intent intent = new Intent("10244");
                    intent.putExtra("chat_data", chatMessage.getMessageArrayList());
                    intent.putExtra("scroll", scroll);
                    intent.putExtra("total_count", chatMessage.getDataCount());
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void fetchStarHealthChat(String broadcastId, String from, String to, String offset, boolean scroll) {
        c_2 json = new c_2();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("fetchStarHelathChat:  ");
            sb.append(from);
            Log.d("starhealthsocket", sb.toString());
            json.a("from", (Object) from);
            json.a("to", (Object) to);
            json.a("offset", (Object) offset);
            json.a("broadcast_id", (Object) broadcastId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("fetchStarHelathChat:  ");
        sb2.append(json.toString());
        Log.d("starhealthsocket", sb2.toString());
        socket.a("fetchStarHelathChat", json.toString(), new a_2() {
            @Override
            public void a(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("fetchStarHelathChat callback: ");
                    sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                    Log.d("starhealthsocket", sb.toString());
                    ChatMessage chatMessage = (ChatMessage) new Gson().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), new TypeToken<ChatMessage>() {
                    }.getType());
                    CallSocket.readMessage();
                    Intent intent = new Intent("10227");
                    intent.putExtra("status", chatMessage.getStatus());
                    if (chatMessage.getStatus().contentEquals("1")) {
                        intent.putExtra("chat_data", chatMessage.getMessageArrayList());
                        intent.putExtra("scroll", scroll);
                        intent.putExtra("total_count", chatMessage.getDataCount());
                    }
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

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
                File file = new File(Environment.getExternalStorageDirectory(), "/TiaCare" + SessionPrefs.getCertFilePath().substring(SessionPrefs.getCertFilePath().lastIndexOf("/")));
                BufferedInputStream fileStream = null;
                try {
                    fileStream = new BufferedInputStream(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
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
                        keyStore.load(null, null);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    } catch (NoSuchAlgorithmException e3) {
                        e3.printStackTrace();
                    } catch (CertificateException e4) {
                        e4.printStackTrace();
                    }
                    keyStore.setCertificateEntry("ca", certificate);
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                }
                SSLContext sslContext = null;
                X509TrustManager trustManager = null;
                try {
                    TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    instance.init(keyStore);
                    TrustManager[] trustManagers = instance.getTrustManagers();
                    if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                        throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                    }
                    // Trust the server only through the loaded certificate
                    trustManager = (X509TrustManager) trustManagers[0];
                    sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, trustManagers, null);
                } catch (NoSuchAlgorithmException unused) {
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                }
                final Certificate configuredCertificate = certificate;
                builder = new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession sSLSession) {
                        if (HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sSLSession)) {
                            return true;
                        }
                        try {
                            Certificate[] peerCertificates = sSLSession.getPeerCertificates();
                            return configuredCertificate != null && peerCertificates != null && peerCertificates.length > 0 && configuredCertificate.equals(peerCertificates[0]);
                        } catch (SSLPeerUnverifiedException e) {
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

    public static void fetchChatRequestsFromDoctor() {
        c_2 json = new c_2();
        try {
            json.a("user_id", (Object) SessionPrefs.getUserId());
            json.a("organization_id", (Object) SessionPrefs.getOrganizationId());
        } catch (i.a.b_2 e) {
            e.printStackTrace();
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("fetchChatRequestsFromDoctor: ");
            sb.append(json.toString());
            Log.d("starhealthsocket", sb.toString());
            socket.a("fetchChatRequestsFromDoctor", json.toString(), new a_2() {
                @Override
                public void a(Object... args) {
                    Intent intent = new Intent("10340");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append("fetchChatRequestsFromDoctor callback: ");
                        sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                        Log.d("starhealthsocket", sb.toString());
                        ResponseResult responseResult = (ResponseResult) new Gson().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), new TypeToken<ResponseResult<ChatRequest>>() {
                        }.getType());
                        intent.putExtra("chat_requests", ((ChatRequest) responseResult.getData()).getChatRequestArrayList());
                        SessionPrefs.setIsLimitExceedAlt(String.valueOf(((ChatRequest) responseResult.getData()).getChatRequestArrayList().size()));
                        TiaPerpheralApp.getInstance().setSelectedIndex(((ChatRequest) responseResult.getData()).getChatRequestArrayList().size());
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("ChatRequestsback");
                        sb2.append(TiaPerpheralApp.getInstance().getSelectedIndex());
                        Log.d("ChatRequestsback", sb2.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static void sendTypingStatus(String from) {
        c_2 json = new c_2();
        try {
            json.a("from", (Object) from);
            json.a("to", (Object) SessionPrefs.getChatReceiverId());
        } catch (i.a.b_2 e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("typingMobile : ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.a("typingMobile", json.toString());
    }

    public static void fetchOncallUsers() {
        c_2 json = new c_2();
        try {
            json.a("user_id", (Object) SessionPrefs.getUserId());
            json.a("organization_id", (Object) SessionPrefs.getOrganizationId());
        } catch (i.a.b_2 e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getOncallUsersList callback : ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        e_2 current = socket;
        if (current != null) {
            current.a("getOncallUsersList", json.toString(), new a_2() {
                @Override
                public void a(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("getOncallUsersList : ");
                    sb.append(args[0].toString());
                    Log.d("starhealthsocket", sb.toString());
                    try {
                        i.a.a_2 users = new i.a.a_2(args[0].toString());
                        ArrayList<String> ids = new ArrayList<>();
                        for (int index = 0; index < users.a(); index++) {
                            c_2 user = users.c(index);
                            ids.add(user.h("id"));
                        }
                        TiaPerpheralApp.getInstance().addGroupIds(ids);
                    } catch (i.a.b_2 e) {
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

    public static void sendStopTypingStatus(String from) {
        c_2 json = new c_2();
        try {
            json.a("from", (Object) from);
            json.a("to", (Object) SessionPrefs.getChatReceiverId());
        } catch (i.a.b_2 e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("stopTypingMobile : ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.a("stopTypingMobile", json.toString());
    }

    public static void hangupGroupCall() {
        StringBuilder sb = new StringBuilder();
        sb.append("hangupGroupCall: ");
        sb.append(SessionPrefs.getGroupCallerId());
        sb.append(" / ");
        sb.append(SessionPrefs.getGroupEmergencyId());
        Log.d("starhealthsocket", sb.toString());
        socket.a("hangupGroupCall", SessionPrefs.getGroupCallerId(), SessionPrefs.getGroupEmergencyId());
    }

    public static void rejectCallFromMember(String userId, String doctorId) {
        StringBuilder sb = new StringBuilder();
        sb.append("rejectCallFromMember: uset id : ");
        sb.append(userId);
        sb.append(" doctor id :");
        sb.append(doctorId);
        Log.d("starhealthsocket", sb.toString());
        socket.a("rejectCallBackRequest", SessionPrefs.getUserId(), doctorId, SessionPrefs.getEmergencyId());
    }

    public static void fetchPatientsList(String searchString, boolean clearList, String offset) {
        c_2 json = new c_2();
        try {
            json.a("user_id", (Object) SessionPrefs.getSelectedUserId());
            json.a("search_string", (Object) searchString);
            json.a("offset", (Object) offset);
            json.a("organization_id", (Object) SessionPrefs.getOrganizationId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("patientsList: ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        if (socket != null) {
            socket.a("patientsList", json.toString(), new a_2() {
                @Override
                public void a(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("call back: emergencyPatientsList ");
                    Log.d("starhealthsocket", sb.toString());
                    try {
                        PatientListResponse patientListResponse = new GsonBuilder().create().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), PatientListResponse.class);
                        if (clearList) {
                            TiaPerpheralApp.getInstance().patients.clear();
                        }
                        TiaPerpheralApp.getInstance().addPatients(patientListResponse.getPatients());
                        Intent intent = new Intent("100000");
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= 16) {
                            intent.addFlags(268435456);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void newEmergencyCallRequest() {
        c_2 json = new c_2();
        try {
            json.a("user_id", (Object) SessionPrefs.getSelectedMemberId());
            json.a("patient_id", (Object) SessionPrefs.getSelectedPatientId());
            json.a("latitude", (Object) SessionPrefs.getLatitude());
            json.a("longitude", (Object) SessionPrefs.getLongitude());
            json.a("organization_id", (Object) SessionPrefs.getOrganizationId());
            json.a("device_type", (Object) "android".toUpperCase());
            json.a("device_id", (Object) AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
            json.a("app_name", (Object) TiaPerpheralApp.getContext().getString(R.string.app_name));
            StringBuilder sb = new StringBuilder();
            sb.append(Build.MANUFACTURER);
            sb.append("-");
            sb.append(Build.MODEL);
            json.a("device_model", (Object) sb.toString());
            json.a("device_version", (Object) Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("newEmergencyCallRequest UserId:");
            sb2.append(json.toString());
            Log.d("starhealthsocket", sb2.toString());
            socket.a("newEmergencyCallRequest", json.toString(), new a_2() {
                @Override
                public void a(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("newEmergencyCallRequest Response ");
                    sb.append((String) args[0]);
                    Log.d("starhealthsocket", sb.toString());
                    try {
                        SessionPrefs.setEmergencyId(new c_2(args[0].toString()).p("emergencyid"));
                    } catch (i.a.b_2 e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static void initiateDirectChatRequest(String request) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("initiateDirectChatRequestToUser:");
            sb.append(request);
            Log.d("starhealthsocket", sb.toString());
            socket.a("initiateDirectChatRequestToUser", request, new a_2() {
                @Override
                public void a(Object... args) {
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append("initiateDirectChatRequestToUser callback : ");
                        sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                        Log.d("starhealthsocket", sb.toString());
                        c_2 json = new c_2(CallSocket.decryptor.decrypt(args[0].toString()));
                        String status = json.p("status");
                        Intent intent = new Intent("10243");
                        intent.putExtra("status", status);
                        if (!status.contentEquals("100") && !status.contentEquals("400")) {
                            if (!status.contentEquals("200")) {
                                if (status.contentEquals("300")) {
                                    intent.putExtra("message", json.p("message"));
                                }
                            } else {
                                intent.putExtra("message", json.p("message"));
                                SessionPrefs.setChatId(json.p("broadcast_id"));
                            }
                        } else {
                            SessionPrefs.setChatId(json.p("broadcast_id"));
                        }
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= 16) {
                            intent.addFlags(268435456);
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

    public static void rejectChatRequestFromDoctor(String request) {
        StringBuilder sb = new StringBuilder();
        sb.append("rejectChatRequestFromDoctor : ");
        sb.append(request);
        Log.d("starhealthsocket", sb.toString());
        socket.a("rejectChatRequestFromDoctor", request);
    }

    public static void makeCallWithViralScreening(String senderId, String senderName, String receiverId, String patientId, String batchNo) {
        c_2 json = new c_2();
        try {
            json.a("sender_id", (Object) senderId);
            json.a("reciever_id", (Object) receiverId);
            json.a("sender_name", (Object) senderName);
            json.a("patient_id", (Object) patientId);
            json.a("batch_no", (Object) batchNo);
            json.a("organization_id", (Object) SessionPrefs.getOrganizationId());
            json.a("device_type", (Object) "android".toUpperCase());
            json.a("device_id", (Object) AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
            json.a("app_name", (Object) TiaPerpheralApp.getContext().getString(R.string.app_name));
            json.a("app_version", (Object) "2.20230505");
            StringBuilder sb = new StringBuilder();
            sb.append(Build.MANUFACTURER);
            sb.append("-");
            sb.append(Build.MODEL);
            json.a("device_model", (Object) sb.toString());
            json.a("device_version", (Object) Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("makeCallToUserWithViralScreening : ");
        sb2.append(json.toString());
        Log.d("starhealthsocket", sb2.toString());
        try {
            socket.a("makeCallToUserWithViralScreening", json.toString(), new a_2() {
                @Override
                public void a(Object... args) {
                    try {
                        c_2 json = new c_2(CallSocket.decryptor.decrypt(args[0].toString()));
                        SessionPrefs.setReceiver(json.p("reciever_id"));
                        SessionPrefs.setCallback(false);
                        SessionPrefs.setEmergencyId(json.p("broadcast_id"));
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

    public static void newEmergencyChatRequest() {
        c_2 json = new c_2();
        try {
            json.a("proposer_user_id", (Object) SessionPrefs.getUserId());
            json.a("patient_user_id", (Object) SessionPrefs.getSelectedUserId());
            json.a("organization_id", (Object) SessionPrefs.getOrganizationId());
        } catch (i.a.b_2 e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("newEmergencyChatRequest: ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.a("newEmergencyChatRequest", json.toString(), new a_2() {
            @Override
            public void a(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("newEmergencyChatRequest: callBack broadcast id : ");
                    sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                    Log.d("starhealthsocket", sb.toString());
                    c_2 json = new c_2(CallSocket.decryptor.decrypt(args[0].toString()));
                    Intent intent;
                    if (json.p("status").contentEquals("true")) {
                        intent = new Intent("10223");
                        SessionPrefs.setChatId(json.p("broadCastID"));
                    } else {
                        intent = new Intent("10222");
                        intent.putExtra("message", json.p("message"));
                    }
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void endChatRequest() {
        c_2 json = new c_2();
        try {
            json.a("sender_id", (Object) SessionPrefs.getSelectedUserId());
            json.a("receiver_id", (Object) SessionPrefs.getChatReceiverId());
            json.a("broadcast_id", (Object) SessionPrefs.getChatId());
            json.a("chat_appoval_by_doctor", (Object) SessionPrefs.getChatApproval());
        } catch (i.a.b_2 e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("tiateleChatRequestEnd: ");
        sb.append(json.toString());
        Log.d("starhealthsocket", sb.toString());
        socket.a("tiateleChatRequestEnd", json.toString(), new a_2() {
            @Override
            public void a(Object... args) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("tiateleChatRequestEnd: callBack broadcast id : ");
                    sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                    Log.d("starhealthsocket", sb.toString());
                    ChatMessage chatMessage = (ChatMessage) new Gson().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), new TypeToken<ChatMessage>() {
                    }.getType());
                    Intent intent = new Intent("10224");
                    intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    intent.putExtra("chat_message", chatMessage);
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void fetchRecentChats() {
        c_2 json = new c_2();
        try {
            json.a("user_id", (Object) SessionPrefs.getUserId());
            json.a("organization_id", (Object) SessionPrefs.getOrganizationId());
        } catch (i.a.b_2 e) {
            e.printStackTrace();
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("fetchRecentChats : ");
            sb.append(json.toString());
            Log.d("starhealthsocket", sb.toString());
            socket.a("fetchRecentChats", json.toString(), new a_2() {
                @Override
                public void a(Object... args) {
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
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(268435456);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intent);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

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
            socket.a("readyForCall", SessionPrefs.getEmergencyId(), SessionPrefs.getUserId(), SessionPrefs.getReceiver(), String.valueOf(SessionPrefs.isCallback()), new a_2() {
                @Override
                public void a(Object... args) {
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
            socket.a("sendOffer", SessionPrefs.getEmergencyId(), SessionPrefs.getSelectedMemberId(), SessionPrefs.getReceiver(), sessionDescription.description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateCallStatus() {
        StringBuilder sb = new StringBuilder();
        sb.append("updateCallStatus : ");
        sb.append(SessionPrefs.getEmergencyId());
        sb.append(" : ");
        sb.append(SessionPrefs.getUserId());
        sb.append(" : ");
        sb.append(SessionPrefs.getPatientId());
        Log.d("starhealthsocket", sb.toString());
        c_2 json = new c_2();
        try {
            json.a("sender_id", (Object) SessionPrefs.getUserId());
            json.a("receiver_id", (Object) SessionPrefs.getPatientId());
            json.a("broadcast_id", (Object) SessionPrefs.getEmergencyId());
            json.a("device_id", (Object) AppUtils.getAndroidId(TiaPerpheralApp.appContext));
            json.a("device_type", (Object) "android".toUpperCase());
            json.a("app_name", (Object) TiaPerpheralApp.getContext().getString(R.string.app_name));
            json.a("app_version", (Object) "2.20230505");
            StringBuilder sb2 = new StringBuilder();
            sb2.append(Build.MANUFACTURER);
            sb2.append("-");
            sb2.append(Build.MODEL);
            json.a("device_model", (Object) sb2.toString());
            json.a("device_version", (Object) Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        socket.a("updateCallStatus", json.toString(), new a_2() {
            @Override
            public void a(Object... args) {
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

    public static void setWebRtcListener(Context context) {
        Log.d("starhealthsocket", "setOnWebRTCListeners: ");
        listener = (WebRtcListener) context;
    }

    public static void fetchUsersList(c_2 request) {
        StringBuilder sb = new StringBuilder();
        sb.append("fetchUsersList: ");
        sb.append(request.toString());
        Log.d("starhealthsocket", sb.toString());
        if (socket != null) {
            socket.a("fetchUsersList", request.toString(), new a_2() {
                @Override
                public void a(Object... args) {
                    try {
                        CallSocket.fetchOncallUsers();
                        Log.d("starhealthsocket", "fetchOnlineUsers callback : ");
                        OnlineUser onlineUser = (OnlineUser) new Gson().fromJson(CallSocket.decryptor.decrypt(args[0].toString()), new TypeToken<OnlineUser>() {
                        }.getType());
                        Intent intent = new Intent("111127");
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        intent.putExtra("online_user_data", onlineUser.getUserArrayList());
                        if (Build.VERSION.SDK_INT >= 16) {
                            intent.addFlags(268435456);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void changeStarHealthMember(String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append("changeStarHealthMember: userId");
        sb.append(userId);
        Log.d("starhealthsocket", sb.toString());
        socket.a("changeStarHealthMember", userId, new a_2() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("changeStarHealthMember: callBack broadcast id : ");
                Log.d("starhealthsocket", sb.toString());
            }
        });
    }

    public static void createCallLog(String callType, String data) {
        c_2 json = new c_2();
        try {
            json.a("call_broadcast_id", (Object) SessionPrefs.getBroadcastId());
            json.a("cl_user_id", (Object) SessionPrefs.getUserId());
            json.a("cl_partner_id", (Object) SessionPrefs.getPartnerId());
            json.a("cl_call_type", (Object) callType);
            json.a("cl_data", (Object) data);
            json.a("cl_device_id", (Object) AppUtils.getAndroidId(TiaPerpheralApp.appContext));
            json.a("cl_device_type", (Object) "android".toUpperCase());
            json.a("cl_app_name", (Object) TiaPerpheralApp.appContext.getString(R.string.app_name));
            json.a("cl_app_version", (Object) "2.20230505");
            StringBuilder sb = new StringBuilder();
            sb.append(Build.MANUFACTURER);
            sb.append("-");
            sb.append(Build.MODEL);
            json.a("cl_device_model", (Object) sb.toString());
            json.a("cl_device_version", (Object) Build.VERSION.RELEASE);
        } catch (i.a.b_2 e) {
            e.printStackTrace();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("createCallLog: ");
        sb2.append(json.toString());
        Log.d("starhealthsocket", sb2.toString());
        socket.a("createCallLog", json.toString(), new a_2() {
            @Override
            public void a(Object... args) {
            }
        });
    }

    public static void sendPrivateMessage(String message, String broadcastId) {
        c_2 json = new c_2();
        try {
            json.a("to", (Object) SessionPrefs.getChatReceiverId());
            json.a("from", (Object) SessionPrefs.getSelectedMemberId());
            json.a("message", (Object) decryptor.encrypt(message).replace("\n", ""));
            json.a("broad_id", (Object) broadcastId);
        } catch (i.a.b_2 e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("privateMessageWeb : ");
        sb.append(json);
        Log.d("starhealthsocket", sb.toString());
        try {
            socket.a("privateMessageWeb", json.toString(), new a_2() {
                @Override
                public void a(Object... args) {
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append("privateMessageWeb callback:");
                        sb.append(CallSocket.decryptor.decrypt(args[0].toString()));
                        Log.d("starhealthsocket", sb.toString());
                        c_2 json = new c_2(CallSocket.decryptor.decrypt(args[0].toString()));
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setSender(json.a("userid").toString());
                        chatMessage.setMessage(json.a("message").toString());
                        chatMessage.setTimestamp(json.a("createdOn").toString());
                        chatMessage.setType(json.a("type").toString());
                        Intent intent = new Intent("10225");
                        intent.putExtra("chat_send", chatMessage);
                        intent.putExtra("send_user", json.a("userid").toString());
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= 16) {
                            intent.addFlags(268435456);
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

    public static void notifyFileUpload(String data) {
        StringBuilder sb = new StringBuilder();
        sb.append("onFileUpload : ");
        sb.append(data);
        Log.d("starhealthsocket", sb.toString());
        socket.a("onFileUpload", data);
    }

    public static boolean isConnected() {
        e_2 current = socket;
        if (current != null) {
            return current.d();
        }
        return false;
    }

    public static void connect() {
        Log.d("starhealthsocket", "Socket: Start to Connect");
        if (socket != null) {
            Log.d("starhealthsocket", "Socket: not null");
            if (!socket.d()) {
                Log.d("starhealthsocket", "Socket: not connected ");
                socket.c();
                return;
            }
            return;
        }
        TiaPerpheralApp.getInstance().startSocketService();
    }

    public static void disconnect() {
        StringBuilder sb = new StringBuilder();
        sb.append("Socket: Start to Disconnect");
        Log.d("TiaMD ", sb.toString());
        if (socket != null) {
            socket.e();
        }
    }

    public static void readMessage() {
        new c_2();
        StringBuilder sb = new StringBuilder();
        sb.append("readMessage: ");
        sb.append(SessionPrefs.getSelectedUserId());
        sb.append("receiver_id");
        sb.append(SessionPrefs.getChatReceiverId());
        Log.d("starhealthsocket", sb.toString());
        socket.a("readMessage", SessionPrefs.getSelectedUserId(), SessionPrefs.getChatReceiverId());
    }

    public static void updateReceiverDeviceDetails(String broadcastId) {
        c_2 json = new c_2();
        try {
            json.a("broadcast_id", (Object) broadcastId);
            json.a("user_id", (Object) SessionPrefs.getUserId());
            json.a("device_type", (Object) "android".toUpperCase());
            json.a("device_version", (Object) Build.VERSION.RELEASE);
            StringBuilder sb = new StringBuilder();
            sb.append(Build.MANUFACTURER);
            sb.append("-");
            sb.append(Build.MODEL);
            json.a("device_model", (Object) sb.toString());
            json.a("device_id", (Object) AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
        } catch (i.a.b_2 e) {
            e.printStackTrace();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("updateReceiverDeviceDetails: ");
        sb2.append(json.toString());
        Log.d("starhealthsocket", sb2.toString());
        socket.a("updateReceiverDeviceDetails", json.toString());
    }

    public static void updateUserCallBusyStatus(String status) {
        c_2 json = new c_2();
        try {
            json.a("user_id", (Object) SessionPrefs.getUserId());
            json.a("call_busy_status", (Object) status);
            StringBuilder sb = new StringBuilder();
            sb.append("status");
            sb.append(status);
            Log.d("status", sb.toString());
        } catch (i.a.b_2 e) {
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
        socket.a("updateUserCallBusyStatus", json.toString(), new a_2() {
            @Override
            public void a(Object... args) {
                StringBuilder sb = new StringBuilder();
                sb.append("UserCallBusyStatus: ");
                sb.append(status);
                Log.d("starhealthsocket", sb.toString());
            }
        });
    }

    public static void registerUser() {
        StringBuilder sb = new StringBuilder();
        sb.append("Socket: Calling setUser  getUserId ");
        sb.append(SessionPrefs.getUserId());
        sb.append(" getAdmin ");
        sb.append(SessionPrefs.isAdmin());
        Log.d("starhealthsocket", sb.toString());
        socket.a("setUser", SessionPrefs.getUserId(), "Doctor", Boolean.valueOf(SessionPrefs.isAdmin()), SessionPrefs.getSessionId(), new a_2() {
            @Override
            public void a(Object... args) {
                try {
                    c_2 json = new c_2(args[0].toString());
                    if (json.p("code").contentEquals("100")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Socket:  setUser Success ");
                        sb.append(SessionPrefs.getUserId());
                        Log.d("TiaMD ", sb.toString());
                    } else if (json.p("code").contentEquals("200")) {
                        SessionPrefs.setSessionId("");
                        SessionPrefs.setUserId("");
                        SessionPrefs.setDoctorIdValue("");
                        SessionPrefs.setUserName("");
                        SessionPrefs.setUserLevel("");
                        SessionPrefs.setAdmin("");
                        Intent intent = new Intent(TiaPerpheralApp.currentActivity, SplashActivity.class);
                        intent.setFlags(268468224);
                        TiaPerpheralApp.currentActivity.startActivity(intent);
                        TiaPerpheralApp.currentActivity.finish();
                    }
                } catch (i.a.b_2 e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void fetchBandwidthSlabs() {
        Log.d("starhealthsocket", "fetchBandWidth: ");
        try {
            socket.a("getBandwidthSlabs", new a_2() {
                @Override
                public void a(Object... args) {
                    try {
                        c_2 json = new c_2(args[0].toString());
                        StringBuilder sb = new StringBuilder();
                        sb.append("bandwidth");
                        sb.append(json);
                        Log.d("starhealthsocket", sb.toString());
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("min_bitrate");
                        sb2.append(json.a("min_bitrate"));
                        Log.d("starhealthsocket", sb2.toString());
                        Intent intent = new Intent("20260");
                        String str = "";
                        intent.putExtra("min_bitrate", json.i("min_bitrate") ? json.a("min_bitrate").toString() : str);
                        if (json.i("max_bitrate")) {
                            str = json.a("max_bitrate").toString();
                        }
                        intent.putExtra("max_bitrate", str);
                        if (Build.VERSION.SDK_INT >= 16) {
                            intent.addFlags(268435456);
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

    public static void sendCandidate(IceCandidate iceCandidate) {
        StringBuilder sb = new StringBuilder();
        sb.append("Send candidate....");
        sb.append(SessionPrefs.getEmergencyId());
        Log.d("starhealthsocket", sb.toString());
        try {
            c_2 json = new c_2();
            putJsonSafely(json, "label", Integer.valueOf(iceCandidate.sdpMLineIndex));
            putJsonSafely(json, "id", iceCandidate.sdpMid);
            putJsonSafely(json, "candidate", iceCandidate.sdp);
            e_2 current = socket;
            String event = "sendCandidate";
            String emergencyId = SessionPrefs.getEmergencyId();
            String userId = SessionPrefs.getUserId();
            String receiver = "";
            a_2 ack = new a_2() {
                @Override
                public void a(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Socket: sendCandidate ");
                    sb.append((String) args[0]);
                    Log.d("TiaMD ", sb.toString());
                }
            };
            current.a(event, emergencyId, userId, receiver, json, ack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateCartLocation(String location) {
        try {
            socket.a("updateCartLocation", SessionPrefs.getUserId(), location, new a_2() {
                @Override
                public void a(Object... args) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendQuickAppointment(String bookingId) {
        if (socket != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("quickAppointment: bookingId :");
            sb.append(bookingId);
            Log.d("starhealthsocket", sb.toString());
            try {
                socket.a("onQuickAppointment", bookingId, new a_2() {
                    @Override
                    public void a(Object... args) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void fetchUserGroupContacts() {
        try {
            socket.a("userGroupContacts", SessionPrefs.getUserId(), new a_2() {
                @Override
                public void a(Object... args) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        TiaPerpheralApp.getInstance().resetContacts();
                        TiaPerpheralApp.getInstance().resetGroupContacts();
                        ContactResponse contactResponse = gson.fromJson(CallSocket.decryptor.decrypt(args[0].toString()), ContactResponse.class);
                        TiaPerpheralApp.getInstance().addContacts(contactResponse.getAllList());
                        TiaPerpheralApp.getInstance().initGroupContacts(contactResponse.getGroup_array());
                        Intent intent = new Intent("100003");
                        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= 16) {
                            intent.addFlags(268435456);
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

    public static void userLogout() {
        try {
            socket.a("userLogout", new a_2() {
                @Override
                public void a(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Success");
                    Log.d("Logout", sb.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendAnswer(SessionDescription sessionDescription) {
        try {
            socket.a("sendAnswer", SessionPrefs.getUserId(), "", sessionDescription.description, SessionPrefs.getEmergencyId(), new a_2() {
                @Override
                public void a(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Socket: sendAnswer ");
                    sb.append(args[0].toString());
                    Log.d("TiaMD ", sb.toString());
                }
            });
            StringBuilder sb = new StringBuilder();
            sb.append("CALL_CONNECTED BroadCast send");
            Log.d("TiaMD ", sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
            c_2 json = new c_2();
            try {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(Build.MANUFACTURER);
                sb2.append("-");
                sb2.append(Build.MODEL);
                String deviceModel = sb2.toString();
                json.a("broadcast_id", (Object) SessionPrefs.getEmergencyId());
                json.a("sender_id", (Object) SessionPrefs.getUserId());
                json.a("reciever_id", (Object) SessionPrefs.getReceiver());
                json.a("device_id", (Object) AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
                json.a("device_type", (Object) "android".toUpperCase());
                json.a("app_name", (Object) TiaPerpheralApp.getContext().getString(R.string.app_name));
                json.a("app_version", (Object) "2.20230505");
                json.a("device_model", (Object) deviceModel);
                json.a("device_version", (Object) Build.VERSION.RELEASE);
            } catch (i.a.b_2 e) {
                e.printStackTrace();
            }
            StringBuilder sb4 = new StringBuilder();
            sb4.append("callFromMobileHangup_v1 : ");
            sb4.append(json.toString());
            Log.e("TiaMD ", sb4.toString());
            socket.a("callFromMobileHangup_v1", json.toString());
            if (!SessionPrefs.isCallForwarding()) {
                SessionPrefs.setCartCall(false);
                SessionPrefs.setCalling(false);
                SessionPrefs.setCallConnected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void rapidEmergencyHangUp() {
        String broadcastId;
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
            c_2 json = new c_2();
            try {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(Build.MANUFACTURER);
                sb4.append("-");
                sb4.append(Build.MODEL);
                String deviceModel = sb4.toString();
                json.a("broadcast_id", (Object) broadcastId);
                json.a("sender_id", (Object) SessionPrefs.getUserId());
                json.a("reciever_id", (Object) SessionPrefs.getPartnerId());
                json.a("device_id", (Object) AppUtils.getAndroidId(TiaPerpheralApp.getContext()));
                json.a("device_type", (Object) "android".toUpperCase());
                json.a("app_name", (Object) TiaPerpheralApp.getContext().getString(R.string.app_name));
                json.a("app_version", (Object) "2.20230505");
                json.a("device_model", (Object) deviceModel);
                json.a("device_version", (Object) Build.VERSION.RELEASE);
            } catch (i.a.b_2 e) {
                e.printStackTrace();
            }
            StringBuilder sb6 = new StringBuilder();
            sb6.append("rapidEmergencyHangUp_v1 : ");
            sb6.append(json.toString());
            Log.e("TiaMD ", sb6.toString());
            socket.a("rapidEmergencyHangUp_v1", json.toString(), new a_2() {
                @Override
                public void a(Object... args) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Socket: hangUp ");
                    sb.append((String) args[0]);
                    Log.d("TiaMD ", sb.toString());
                }
            });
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
