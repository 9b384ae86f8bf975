/*
 * Static methods taking a MarkedImageCallback with either a list of any element type or a message
 * string. Neither body holds a statement, so neither reaches the callback.
 */
package app.navigation;

import java.util.ArrayList;

/**
 * Empty static handlers for {@link MarkedImageCallback}.
 */
public final class MarkedImageHelper {

    public static void showMarkedImages(MarkedImageCallback callback, ArrayList<?> models) {
    }

    public static void showMarkedImageMessage(MarkedImageCallback callback, String message) {
    }
}
