package app.api2;

import com.britevan.tiacare_covid.models.User;

/**
 * Result sink of every ApiRepository call: handleResult on success, handleError with a display
 * string otherwise, handleUser for the "301" user flows.
 */
public interface ResponseCallback<T> {
    void handleResult(T result);

    void handleError(String error);

    default void handleUser(User user) {
        CallbackUtils.handleUser(this, user);
    }
}
