/*
 * Three no-argument void signals for finishing, cancelling or refreshing.
 */
package app.navigation;

public interface LifecycleCallback {
    void onFinish();
    void onCancel();
    void onRefresh();
}
