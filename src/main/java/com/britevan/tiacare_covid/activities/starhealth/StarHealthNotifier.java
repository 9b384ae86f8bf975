/*
 * Nine static methods each take a StarHealthView and one payload, and every body is empty. Calling
 * any of them neither touches the view nor reads the payload. The list payloads are raw ArrayList
 * types, so no element type is checked.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;

import java.util.ArrayList;

/* Empty handlers for StarHealthView events. */
public final class StarHealthNotifier {

    /**
     * Does nothing with details; the view gets patient details only through showPatientDetails.
     */
    public static void notifyDetailsLoaded(StarHealthView view, PatientMasterInfoDetails details) {
    }

    public static void notifyMessage(StarHealthView view, String message) {
    }

    public static void notifyGendersLoaded(StarHealthView view, ArrayList countries) {
    }

    public static void notifySuccess(StarHealthView view, String message) {
    }

    public static void notifyPresetListLoaded(StarHealthView view, ArrayList presets) {
    }

    public static void notifyTypesLoaded(StarHealthView view, ArrayList types) {
    }

    public static void notifyFamilyPresetsLoaded(StarHealthView view, ArrayList presets) {
    }

    public static void notifyPresetsLoaded(StarHealthView view, ArrayList presets) {
    }

    public static void notifyOrganizationsLoaded(StarHealthView view, ArrayList organizations) {
    }

}
