package app.navigation;

import java.util.ArrayList;

/** Empty static handler for {@link DoctorListCallback}. */
public final class DoctorListHelper {

    /**
     * refresh is passed beside the list; a null callback or list throws nothing here.
     */
    public static void showDoctorList(DoctorListCallback callback, ArrayList<?> data, boolean refresh) {
    }
}
