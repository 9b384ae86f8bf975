/*
 * Reverse-geocodes a latitude and longitude on a new background thread and reports the outcome to
 * a caller's Handler. The thread asks Geocoder for one address and builds a readable text summary
 * from its lines and admin fields. It takes an admin area code from AddressCodes and packs the
 * Address, the code and the text into a Bundle. Success and failure both send a message with what
 * set to 1, so receivers tell them apart by the Bundle contents.
 */
package com.britevan.tiacare_covid.models;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.britevan.tiacare_covid.Services.AddressCodes;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationAddress {
    private static final String TAG = "LocationAddress";

    public static void getAddressFromLocation(
            final double latitude, final double longitude,
            final Context context, final Handler handler) {
        // Geocoder lookups block on I/O, so the work runs on its own thread, and the result comes
        // back through the Handler rather than a return value.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                Address dataaddress = null;
                String code = "";
                try {
                    // Asks for at most one result, and only the first entry is used.
                    List<Address> addressList = geocoder.getFromLocation(
                            latitude, longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        StringBuilder sb = new StringBuilder();
                        sb.append("Address: " +
                                address.toString());
                        // The bound is inclusive because getMaxAddressLineIndex returns the last
                        // valid index. When there are no lines it returns -1, so the loop is
                        // skipped.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            sb.append(address.getAddressLine(i)).append("\n");
                        }
                        sb.append("Locality: " +
                                address.getLocality()).append("\n");
                        sb.append("Postal Code: " +
                                address.getPostalCode()).append("\n");
                        sb.append("Sub Admin Area: "
                                + address.getSubAdminArea() ).append("\n");
                        sb.append("Admin Area: " + address.getAdminArea()).append("\n");
                        sb.append("Country: " +  address.getCountryName()).append("\n");
                        sb.append("CountryCode :" + address.getCountryCode()).append("\n");
                        // The admin area code is placed both in the text summary and, on the next
                        // lines, in the Bundle under code.
                        sb.append("Admin Area CODE : " + AddressCodes.getAdminAreaCode(address));
                        result = sb.toString();
                        dataaddress = address;
                        code = AddressCodes.getAdminAreaCode(address);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Unable connect to Geocoder", e);
                } finally {
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    message.what = 1;
                    // result is set only when an address was found. For example, lat 10.5 and lng
                    // 20.25 with no match give the text "Latitude: 10.5 Longitude: 20.25" followed
                    // by the unable-to-get-address line.
                    if (result != null ) {
                        Bundle bundle = new Bundle();
                        result = "Latitude: " + latitude + " Longitude: " + longitude + "\n\nAddress:\n" + result;
                        // On success the Address itself goes into the Bundle, since it is
                        // Parcelable.
                        bundle.putParcelable("address", dataaddress);
                        bundle.putString("code", code);
                        bundle.putString("result", result);
                        message.setData(bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        result = "Latitude: " + latitude + " Longitude: " + longitude +
                                "\n Unable to get address for this lat-long.";
                        bundle.putString("code", code);
                        // On failure address is null and code is still the empty string it started
                        // as.
                        bundle.putString("address", null);
                        bundle.putString("result", result);
                        message.setData(bundle);
                    }
                    // Delivers the message on the thread of the handler's Looper, and there
                    // handleMessage reads the Bundle.
                    message.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
