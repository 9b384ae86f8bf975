package com.britevan.tiacare_covid.fragments;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Mirror of CameraPermissionListener for the microphone. Once it is granted and camera is also
 * held, "CALL" opens the consultation room and anything else opens the waiting room; otherwise the
 * dialog asks for camera. A denial does nothing.
 */
class AudioPermissionListener implements MultiplePermissionsListener {
    final PermissionClickListener clickListener;

    AudioPermissionListener(PermissionClickListener permissionClickListener) {
        this.clickListener = permissionClickListener;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // No rationale is shown, and the request continues straight away.
        permissionToken.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            if (this.clickListener.fragment.hasCallPermissions()) {
                if (this.clickListener.action.contentEquals("CALL"))
                    this.clickListener.fragment.openConsultationRoom(this.clickListener.position);
                else
                    this.clickListener.fragment.openWaitingRoom(this.clickListener.position);
            } else
                this.clickListener.fragment.showPermissionDialog("CAMERA", this.clickListener.position, this.clickListener.action);
        }
    }
}
