package com.britevan.tiacare_covid.fragments;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Handles the camera result. When it is granted, both permissions are rechecked. If audio is also
 * held, the call or waiting room opens; otherwise the dialog asks for audio. A denial ends the
 * flow silently.
 */
class CameraPermissionListener implements MultiplePermissionsListener {
    final PermissionClickListener clickListener;

    CameraPermissionListener(PermissionClickListener permissionClickListener) {
        this.clickListener = permissionClickListener;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // No rationale is shown, and the request goes straight to the system prompt.
        permissionToken.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            if (this.clickListener.fragment.hasCallPermissions()) {
                if (this.clickListener.action.contentEquals("CALL"))
                    this.clickListener.fragment.openConsultationRoom(this.clickListener.position);
                else
                    this.clickListener.fragment.openWaitingRoom(this.clickListener.position);
            } else
                this.clickListener.fragment.showPermissionDialog("AUDIO", this.clickListener.position, this.clickListener.action);
        }
    }
}
