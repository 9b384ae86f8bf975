/*
 * Static methods pairing a PatientHistoryCallback with a PatientHistory, under four names that
 * share identical parameters. No body holds a statement, so none of them calls the callback, and a
 * null history or callback is accepted without effect.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.PatientHistory;

/**
 * Empty static handlers for {@link PatientHistoryCallback}.
 */
public final class PatientHistoryHelper {

    public static void showPatientHistory(PatientHistoryCallback callback, PatientHistory detail) {
    }

    public static void hidePatientHistory(PatientHistoryCallback callback, PatientHistory detail) {
    }

    public static void clearPatientHistory(PatientHistoryCallback callback, PatientHistory detail) {
    }

    public static void refreshPatientHistory(PatientHistoryCallback callback, PatientHistory detail) {
    }
}
