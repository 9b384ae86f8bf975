package com.britevan.tiacare_covid.fragments;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Handles the audio result. Once it is granted, the call starts if the camera is also granted;
 * otherwise the camera request flow begins. For UpcomingAppointmentsFragment, "CALL" opens the
 * consultation room and any other action the waiting room. A denial does nothing.
 */
class AudioPermissionListener implements MultiplePermissionsListener {
    final PermissionClickListener clickListener;

    AudioPermissionListener(PermissionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if(report.areAllPermissionsGranted()) {
            if (clickListener.upcomingFragment != null) {
                if (clickListener.upcomingFragment.hasCallPermissions()) {
                    if (clickListener.action.contentEquals("CALL"))
                        clickListener.upcomingFragment.openConsultationRoom(clickListener.position);
                    else
                        clickListener.upcomingFragment.openWaitingRoom(clickListener.position);
                } else
                    clickListener.upcomingFragment.showPermissionDialog("CAMERA", clickListener.position, clickListener.action);
            } else if(clickListener.fragment.checkPermissions())
                clickListener.fragment.startMeeting(clickListener.position);
            else {
                clickListener.fragment.showPermissionDialog("CAMERA", clickListener.position);
            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Goes straight on with the request instead of showing a rationale.
        token.continuePermissionRequest();
    }
}
