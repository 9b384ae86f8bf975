/*
 * Binds the radiology order adapter's listener to a given fragment kept as source; it overrides no
 * listener methods.
 */
package com.britevan.tiacare_covid.fragments.records;

import app.adapters.RadiologyOrderAdapter;

public final class RadiologyOrderListenerImpl implements RadiologyOrderAdapter.RadiologyOrderListener {
    private final RadiologyRecordsFragment source;

    public RadiologyOrderListenerImpl(RadiologyRecordsFragment source) {
        this.source = source;
    }

}
