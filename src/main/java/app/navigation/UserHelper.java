/*
 * Static methods pairing a UserCallback with a count, app data, a user, a message or a list of any
 * element type. Every body is empty of statements, so no call reaches the callback and nulls pass
 * without effect. Two methods mirror the callback's app-data shapes.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.AppData;
import com.britevan.tiacare_covid.models.User;

import java.util.ArrayList;

/**
 * Empty static handlers for {@link UserCallback}.
 */
public final class UserHelper {

    public static void showUserCount(UserCallback callback, int count) {
    }

    public static void showAppData(UserCallback callback, AppData data, boolean isRefresh) {
    }

    /**
     * Has the same (AppData, boolean, String, String) parameter shape as onAppDataDetailsLoaded,
     * though its names differ.
     */
    public static void showAppDataDetails(UserCallback callback, AppData data, boolean isRefresh, String title, String msg) {
    }

    public static void showUser(UserCallback callback, User user) {
    }

    public static void showUserMessage(UserCallback callback, String msg) {
    }

    public static void showUserList(UserCallback callback, ArrayList<?> items) {
    }

    public static void hideUser(UserCallback callback, User user) {
    }

    public static void hideUserMessage(UserCallback callback, String msg) {
    }

    public static void clearUser(UserCallback callback, User user) {
    }
}
