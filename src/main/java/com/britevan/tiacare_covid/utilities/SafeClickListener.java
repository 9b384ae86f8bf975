package com.britevan.tiacare_covid.utilities;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within one second of the last handled one, so a
 * double tap does not run the action twice.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 1000;
    private long lastClickTime = -INTERVAL_MS;

    public abstract void onSafeClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL_MS) return;
        lastClickTime = now;
        onSafeClick(v);
    }
}
