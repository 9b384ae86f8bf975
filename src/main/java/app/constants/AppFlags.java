/*
 * Holds one global flag, IS_ENABLED, which starts as true.
 */
package app.constants;

public class AppFlags {

    // App Flags
    public static boolean IS_ENABLED = true;

}
