package com.britevan.tiacare_covid.Services;

import android.location.Address;

/**
 * Short code of a geocoded address's admin area (state), as the formatted address line carries it
 * just before the postal code ("..., CA 94043, USA"); else the admin area name.
 */
public class AddressCodes {

    public static String getAdminAreaCode(Address address) {
        String postalCode = address.getPostalCode();
        if (postalCode != null && address.getMaxAddressLineIndex() >= 0) {
            String line = address.getAddressLine(0);
            int end = line.indexOf(" " + postalCode);
            if (end > 0) {
                String code = line.substring(line.lastIndexOf(' ', end - 1) + 1, end).replace(",", "");
                if (!code.isEmpty()) {
                    return code;
                }
            }
        }
        return address.getAdminArea();
    }
}
