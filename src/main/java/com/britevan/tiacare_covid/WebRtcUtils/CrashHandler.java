/*
 * Reports an uncaught exception by showing it on an Activity instead of letting the crash pass
 * silently. The handler moves to the UI thread and builds a title from the message of the
 * innermost cause. It also builds the full stack trace in a small scrollable text view. Both are
 * logged, and then an AlertDialog is shown whose Exit button ends the process with status 1. On
 * the main thread the handler then re-enters the message loop so that the dialog can appear and
 * respond.
 */
package com.britevan.tiacare_covid.WebRtcUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the same text printStackTrace would write to standard error, captured into a string.
     */
    private static String stackTraceToString(Throwable throwable) {
        StringWriter errors = new StringWriter();
        throwable.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }

    /**
     * Walks getCause() down to the last throwable in the chain. Its message may be null, which
     * makes the title "Fatal error: null".
     */
    private static String rootCauseMessage(Throwable throwable) {
        Throwable t = throwable;
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t.getMessage();
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable throwable) {
        // runOnUiThread runs the task at once when already on the UI thread, and otherwise posts
        // it there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                throwable.printStackTrace();

                // Get the root cause
                final String title = "Fatal error: " + CrashHandler.rootCauseMessage(throwable);

                // Get the stack trace
                final String stackTrace = CrashHandler.stackTraceToString(throwable);

                // Create a text view for the stack trace
                final TextView textView = new TextView(activity);
                textView.setText(stackTrace);
                // An 8sp size keeps long traces readable in the dialog without wrapping every
                // frame.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

                // Wrap in a scroll view
                ScrollView scrollView = new ScrollView(activity);
                scrollView.addView(textView);

                Log.e("TAG AppRTCDemoActivity", title + "\n\n" + stackTrace);

                // Show the dialog
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Exits with status 1 after dismissal, so the process always ends once the
                        // user acknowledges the error.
                        System.exit(1);
                    }
                };

                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setView(scrollView)
                        .setPositiveButton("Exit", listener)
                        .show();
            }
        });
        // On the main thread the message loop has unwound, so run it again to draw and serve the dialog.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.loop();
        }
    }
}
