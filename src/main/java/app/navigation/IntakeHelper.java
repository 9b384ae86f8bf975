/*
 * Static methods that pair an IntakeCallback with a list, symptoms, insurance, sig response,
 * intake response, past-search result or message. Their bodies contain no statements, so nothing
 * is forwarded to the callback and null arguments are accepted without effect. The three message
 * variants differ only in whether they take a second String or a boolean.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;

import java.util.ArrayList;

/** Empty static handlers for {@link IntakeCallback}. */
public final class IntakeHelper {

    /**
     * ArrayList<?> lets a list of any element type, such as medicines, be passed without a cast.
     */
    public static void showIntakeList(IntakeCallback callback, ArrayList<?> result) {}

    public static void showCovidSymptoms(IntakeCallback callback, CovidSymptoms response) {}

    public static void showIntakeInsurance(IntakeCallback callback, IntakeInsurance response) {}

    public static void showMedicationSig(IntakeCallback callback, MedicationSigResponse response) {}

    public static void showPatientIntake(IntakeCallback callback, PatientIntakeResponse response) {}

    public static void showPastSearch(IntakeCallback callback, SearchOtherPastResponse response) {}

    public static void showIntakeMessage(IntakeCallback callback, String message) {}

    /**
     * Carries two Strings, matching the (String, String) shape of showIntakePair on the callback.
     */
    public static void showIntakeMessagePair(IntakeCallback callback, String message, String type) {}

    public static void showIntakeMessageState(IntakeCallback callback, String message, boolean error) {}

    public static void hidePatientIntake(IntakeCallback callback, PatientIntakeResponse response) {}

    public static void clearPatientIntake(IntakeCallback callback, PatientIntakeResponse response) {}
}
