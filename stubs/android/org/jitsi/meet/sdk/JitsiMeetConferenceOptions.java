// Stand-in for the Jitsi Meet SDK's JitsiMeetConferenceOptions (the SDK is not served): the room, user and
// flags of a conference, passed between activities as a Parcelable.
package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class JitsiMeetConferenceOptions implements Parcelable {
    private String room;
    private JitsiMeetUserInfo userInfo;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean welcomePageEnabled;
    private Bundle featureFlags = new Bundle();

    public String getRoom() {
        return room;
    }

    public static class Builder {
        private final JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();

        public Builder setRoom(String room) {
            options.room = room;
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            options.userInfo = userInfo;
            return this;
        }

        public Builder setAudioMuted(boolean muted) {
            options.audioMuted = muted;
            return this;
        }

        public Builder setVideoMuted(boolean muted) {
            options.videoMuted = muted;
            return this;
        }

        public Builder setWelcomePageEnabled(boolean enabled) {
            options.welcomePageEnabled = enabled;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            options.featureFlags.putBoolean(flag, value);
            return this;
        }

        public Builder setFeatureFlag(String flag, String value) {
            options.featureFlags.putString(flag, value);
            return this;
        }

        /**
         * build() returns the one options object this builder keeps filling, so setters called
         * after build() still change it and two build() calls give the same object; the SDK's
         * builder copies its fields into a new options object on each build().
         */
        public JitsiMeetConferenceOptions build() {
            return options;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(room);
        dest.writeString(userInfo != null ? userInfo.getDisplayName() : null);
        dest.writeInt(userInfo != null ? 1 : 0);
        dest.writeInt(audioMuted ? 1 : 0);
        dest.writeInt(videoMuted ? 1 : 0);
        dest.writeInt(welcomePageEnabled ? 1 : 0);
        dest.writeBundle(featureFlags);
    }

    public static final Creator<JitsiMeetConferenceOptions> CREATOR = new Creator<JitsiMeetConferenceOptions>() {
        @Override
        public JitsiMeetConferenceOptions createFromParcel(Parcel in) {
            JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();
            options.room = in.readString();
            String displayName = in.readString();
            if (in.readInt() == 1) {
                options.userInfo = new JitsiMeetUserInfo();
                options.userInfo.setDisplayName(displayName);
            }
            options.audioMuted = in.readInt() == 1;
            options.videoMuted = in.readInt() == 1;
            options.welcomePageEnabled = in.readInt() == 1;
            options.featureFlags = in.readBundle(JitsiMeetConferenceOptions.class.getClassLoader());
            return options;
        }

        @Override
        public JitsiMeetConferenceOptions[] newArray(int size) {
            return new JitsiMeetConferenceOptions[size];
        }
    };
}
