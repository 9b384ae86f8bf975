/*
 * Takes three message texts; showError here matches the showError of six sibling interfaces.
 */
package app.navigation;

public interface TextCallback {
    void showError(String msg);
    void showTextWarning(String msg);
    void showTextError(String msg);
}
