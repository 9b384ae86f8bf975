package app.api2;

import android.util.Log;

import com.britevan.tiacare_covid.models.User;

/**
 * Default handling of a User reply for callbacks that have no user flow of their own.
 */
public class CallbackUtils {
    public static void handleUser(ResponseCallback callback, User user) {
        Log.d("ResponseCallback", "handleUser " + callback.getClass().getName() + " " + user);
    }

    public static void dispatch(ResponseCallback callback, User user) {
        handleUser(callback, user);
    }

    public static void dispatchUser(ResponseCallback callback, User user) {
        handleUser(callback, user);
    }
}
