package com.britevan.tiacare_covid.fragments;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterBuilder;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

/**
 * Click handler for the permission dialog. It dismisses the dialog, then asks Dexter for one
 * permission: camera for type "CAMERA", microphone for any other type. The matching listener
 * continues the flow.
 */
class PermissionClickListener implements View.OnClickListener {
    final UpcomingAppointmentsFragment fragment;
    final Dialog dialog;
    final String permission;
    final String action;
    final int position;

    PermissionClickListener(UpcomingAppointmentsFragment upcomingAppointmentsFragment, Dialog dialog, String type, String action, int position) {
        this.fragment = upcomingAppointmentsFragment;
        this.dialog = dialog;
        this.permission = type;
        this.action = action;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the request, so a denial leaves no dialog open.
        this.dialog.dismiss();
        MultiplePermissionsListener multipleListener;
        DexterBuilder.MultiPermissionListener listener;
        if (this.permission.contentEquals("CAMERA")) {
            listener = Dexter.withActivity(this.fragment.getActivity())
                    .withPermissions(Manifest.permission.CAMERA);
            multipleListener = new CameraPermissionListener(this);
        } else {
            listener = Dexter.withActivity(this.fragment.getActivity())
                    .withPermissions(Manifest.permission.RECORD_AUDIO);
            multipleListener = new AudioPermissionListener(this);
        }
        listener.withListener(multipleListener)
                .check();
    }
}
