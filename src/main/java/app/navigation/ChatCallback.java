/*
 * Receives incoming chat messages, an unread count or an error text.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.ChatMessage;

public interface ChatCallback {
    void onMessageReceived(ChatMessage message);
    void onUnreadCount(int count);
    void showChatError(String message);
}
