package app.navigation;

/**
 * Empty static handlers for {@link TextCallback}.
 */
public final class TextHelper {

    /**
     * Neither argument is dereferenced, so a null callback or message throws nothing.
     */
    public static void showTextMessage(TextCallback callback, String message) {
    }

    public static void hideTextMessage(TextCallback callback, String message) {
    }
}
