// Stand-in for the Jitsi Meet SDK's JitsiMeetView (the SDK is not served). It draws nothing and reaches no
// conference server; it keeps the joined room and its listener, and reports will-join, joined and terminated
// to the listener on the main thread, as the SDK does.
package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class JitsiMeetView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JitsiMeetViewListener listener;
    private String room;

    public JitsiMeetView(Context context) {
        super(context);
    }

    public JitsiMeetViewListener getListener() {
        return listener;
    }

    public void setListener(JitsiMeetViewListener listener) {
        this.listener = listener;
    }

    public String getRoom() {
        return room;
    }

    public void join(JitsiMeetConferenceOptions options) {
        if (options == null || options.getRoom() == null) {
            return;
        }
        room = options.getRoom();
        final Map<String, Object> data = event(room);
        handler.post(() -> {
            if (listener != null) {
                listener.onConferenceWillJoin(data);
                listener.onConferenceJoined(data);
            }
        });
    }

    public void leave() {
        if (room == null) {
            return;
        }
        final Map<String, Object> data = event(room);
        room = null;
        handler.post(() -> {
            if (listener != null) {
                listener.onConferenceTerminated(data);
            }
        });
    }

    public void enterPictureInPicture() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).enterPictureInPictureMode();
        }
    }

    public void dispose() {
        room = null;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static Map<String, Object> event(String room) {
        Map<String, Object> data = new HashMap<>();
        data.put("url", room);
        return data;
    }
}
