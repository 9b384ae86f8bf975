/*
 * Binds the prescription adapter's listener to a given fragment kept as source; it overrides no
 * listener methods.
 */
package com.britevan.tiacare_covid.fragments.records;

import app.adapters.PrescriptionAdapter;

public final class PrescriptionListenerImpl implements PrescriptionAdapter.PrescriptionListener {
    private final PrescriptionRecordsFragment source;

    public PrescriptionListenerImpl(PrescriptionRecordsFragment source) {
        this.source = source;
    }

}
