/*
 * Receives inbox data, an unread count, or an error message text.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.InboxMaster;

public interface InboxCallback {
    void onInboxLoaded(InboxMaster inboxMaster);
    void onUnreadCount(int count);
    void showInboxError(String message);
}
