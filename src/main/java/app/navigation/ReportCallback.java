/*
 * Reports report success or failure, each with a message text.
 */
package app.navigation;

public interface ReportCallback {
    void showReportSuccess(String message);
    void showReportError(String message);
}
