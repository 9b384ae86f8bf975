/*
 * Static methods pairing a WaitingRoomCallback with a list, doctor, intake form, patient, count or
 * message. Their bodies hold no statements, so none reaches the callback and any argument, null
 * included, is accepted without effect. Three methods take a plain message, two take a list of any
 * element type, and one takes an int.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.WaitingIntakeFormData;
import com.britevan.tiacare_covid.models.WaitingRoomPatient;

import java.util.ArrayList;

/**
 * Empty static handlers for {@link WaitingRoomCallback}.
 */
public final class WaitingRoomHelper {

    public static void showWaitingList(WaitingRoomCallback callback, ArrayList<?> result) {
    }

    public static void showWaitingDoctor(WaitingRoomCallback callback, Doctor doctor) {
    }

    public static void showWaitingMessage(WaitingRoomCallback callback, String message) {
    }

    public static void showWaitingIntakeForm(WaitingRoomCallback callback, WaitingIntakeFormData data) {
    }

    public static void showWaitingPatient(WaitingRoomCallback callback, WaitingRoomPatient patient) {
    }

    /**
     * The int is accepted as is, with no range check, so negative or zero values pass through the
     * same way as positive ones.
     */
    public static void setWaitingRoomCount(WaitingRoomCallback callback, int count) {
    }

    public static void hideWaitingList(WaitingRoomCallback callback, ArrayList<?> list) {
    }

    public static void hideWaitingMessage(WaitingRoomCallback callback, String message) {
    }

    public static void clearWaitingMessage(WaitingRoomCallback callback, String message) {
    }
}
