// Stand-in for the Jitsi Meet SDK's JitsiMeetUserInfo (the SDK is not served): the user shown in a conference.
package org.jitsi.meet.sdk;

public class JitsiMeetUserInfo {
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
