/*
 * Dismisses the permission dialog, asks Dexter for the single permission named by permissionType,
 * and passes itself to a Camera or Audio listener, which reads its fields to resume the flow.
 */
package com.britevan.tiacare_covid.fragments;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterBuilder;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

/**
 * Carries the fragment, dialog, permission type and row position, so the chosen permission
 * listener can resume joining the same appointment. Serves PastAppointmentsFragment (fragment) and
 * UpcomingAppointmentsFragment (upcomingFragment, with the action "CALL" or a waiting-room one).
 */
class PermissionClickListener implements View.OnClickListener {
    /**
     * Exactly one of fragment and upcomingFragment is non-null, depending on the constructor used.
     * The listeners test upcomingFragment to choose the flow.
     */
    final PastAppointmentsFragment fragment;
    final UpcomingAppointmentsFragment upcomingFragment;
    final Dialog dialog;
    final String permissionType;
    /**
     * action is null when built for the past-appointments fragment; only the upcoming flow reads
     * it.
     */
    final String action;
    final int position;

    PermissionClickListener(PastAppointmentsFragment fragment, Dialog dialog, String permissionType, int position) {
        this.fragment = fragment;
        this.position = position;
        this.dialog = dialog;
        this.permissionType = permissionType;
        this.upcomingFragment = null;
        this.action = null;
    }

    PermissionClickListener(UpcomingAppointmentsFragment upcomingAppointmentsFragment, Dialog dialog, String type, String action, int position) {
        this.fragment = null;
        this.upcomingFragment = upcomingAppointmentsFragment;
        this.dialog = dialog;
        this.permissionType = type;
        this.action = action;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the permission request starts, whatever the result.
        dialog.dismiss();
        Fragment host = fragment != null ? fragment : upcomingFragment;
        MultiplePermissionsListener multiplePermissionsListener;
        DexterBuilder.MultiPermissionListener permission;
        // Only "CAMERA" requests the camera; any other type requests RECORD_AUDIO.
        if(permissionType.contentEquals("CAMERA")){
            permission = Dexter.withActivity(host.getActivity())
                    .withPermissions(Manifest.permission.CAMERA);
            multiplePermissionsListener = new CameraPermissionListener(this);
        }
        else {
            permission = Dexter.withActivity(host.getActivity())
                    .withPermissions(Manifest.permission.RECORD_AUDIO);
            multiplePermissionsListener = new AudioPermissionListener(this);
        }

        // check() shows the system prompt when the permission is not yet granted. The listener
        // resumes the flow only if the permission is granted.
        permission.withListener(multiplePermissionsListener).check();
    }
}
