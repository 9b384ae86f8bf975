/*
 * Receives a doctor list together with a boolean flag, or an error text.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.Doctor;

import java.util.ArrayList;

public interface DoctorListCallback {
    void onDoctorsLoaded(ArrayList<Doctor> doctors, boolean showRich);
    void showError(String message);
}
