package com.britevan.tiacare_covid.utilities;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions for one activity. get/with, hasPermission/isGranted and
 * requestPermissions/request are the same calls under two names. A request is sent when its
 * request code is set; the activity hands the result to the handle's onResult.
 */
public class PermissionHelper {
    private final Activity activity;

    public interface Acceptor {
        void accepted();
    }

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper get(Activity activity) {
        return new PermissionHelper(activity);
    }

    public static PermissionHelper with(Activity activity) {
        return get(activity);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGranted(String permission) {
        return hasPermission(permission);
    }

    public PermissionRequestHandle requestPermissions(String[] permissions, Acceptor acceptor) {
        return new PermissionRequestHandle(activity, permissions, acceptor);
    }

    public PermissionRequestHandle request(String[] permissions, Acceptor acceptor) {
        return requestPermissions(permissions, acceptor);
    }

    public static class PermissionRequestHandle {
        private final Activity activity;
        private final String[] permissions;
        private final Acceptor acceptor;
        private int requestCode = -1;

        PermissionRequestHandle(Activity activity, String[] permissions, Acceptor acceptor) {
            this.activity = activity;
            this.permissions = permissions;
            this.acceptor = acceptor;
        }

        /** Sends the request under requestCode. */
        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

        /** Calls the acceptor when the result is for this request and every permission was granted. */
        public void onResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != this.requestCode || grantResults.length == 0) return;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) return;
            }
            acceptor.accepted();
        }
    }
}
