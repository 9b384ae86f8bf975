/*
 * Declares what user handling must cover. That is loaded, saved or deleted users, app data with a
 * chat flag, a detailed app-data form with two extra Strings, user names, an unread count and
 * three error or failure texts.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.AppData;
import com.britevan.tiacare_covid.models.User;

import java.util.ArrayList;

public interface UserCallback {
    void onUserLoaded(User user);
    void onAppDataLoaded(AppData data, boolean isChat);
    void showError(String message);
    void onUnreadCount(int count);
    void onUserSaved(User user);
    /**
     * Extends onAppDataLoaded with two extra Strings after the flag, so the two cannot be confused
     * by overload resolution.
     */
    void onAppDataDetailsLoaded(AppData data, boolean isChat, String from, String to);
    void showUserError(String message);
    void onUserNamesLoaded(ArrayList<String> names);
    void showUserFailure(String message);
    void onUserDeleted(User user);
}
