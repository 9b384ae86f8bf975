/*
 * Static methods pairing a VitalsCallback with a message, a message plus boolean, or a list of any
 * element type. They run no statements, so no callback is reached.
 */
package app.navigation;

import java.util.ArrayList;

/**
 * Empty static handlers for {@link VitalsCallback}.
 */
public final class VitalsHelper {

    public static void showVitalsMessage(VitalsCallback callback, String message) {
    }

    public static void showVitalsMessageState(VitalsCallback callback, String message, boolean isCsv) {
    }

    public static void showVitalsList(VitalsCallback callback, ArrayList<?> models) {
    }

    /**
     * Adds an int index to the list, matching the (list, int) shape of onVitalTypesLoaded.
     */
    public static void showVitalsListAt(VitalsCallback callback, ArrayList<?> models, int index) {
    }

    public static void hideVitalsMessage(VitalsCallback callback, String message) {
    }

    public static void hideVitalsList(VitalsCallback callback, ArrayList<?> models) {
    }
}
