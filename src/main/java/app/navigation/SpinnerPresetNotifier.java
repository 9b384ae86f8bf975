package app.navigation;

/** Empty static handler for {@link SpinnerPresetCallback}. */
public final class SpinnerPresetNotifier {

    /**
     * The callback is not dereferenced here, so passing null throws nothing.
     */
    public static void notifyPresetCallback(SpinnerPresetCallback callback) {
    }
}
