package com.britevan.tiacare_covid.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import app.session.SessionPrefs;
import okhttp3.MultipartBody;

/**
 * Static helpers shared by the screens: date conversions (the first argument is always the pattern
 * of the given value, the last the pattern wanted), upload parts, dialogs and device facts.
 */
public class AppUtils {

    /**
     * Parses value with inPattern in inZone and formats it with outPattern in outZone. A null or
     * unparsable value gives "".
     */
    private static String convert(String inPattern, String value, String outPattern, TimeZone inZone, TimeZone outZone) {
        if (value == null) return "";
        try {
            SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.ENGLISH);
            in.setTimeZone(inZone);
            Date date = in.parse(value);
            SimpleDateFormat out = new SimpleDateFormat(outPattern, Locale.ENGLISH);
            out.setTimeZone(outZone);
            return out.format(date);
        } catch (ParseException | IllegalArgumentException e) {
            return "";
        }
    }

    /** A server (UTC) time shown in the device zone. */
    public static String convertUtcToLocalFormat(String inPattern, String value, String outPattern) {
        return convert(inPattern, value, outPattern, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC to the same pattern in the device zone. */
    public static String convertUtcToLocal(String value) {
        return convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", value, "yyyy-MM-dd HH:mm:ss");
    }

    /** A device-zone time as UTC, for the server. */
    public static String convertLocalToUtc(String inPattern, String value, String outPattern) {
        return convert(inPattern, value, outPattern, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
    }

    /** Changes only the pattern; the time stays in the device zone. */
    public static String reformatWithLocalZone(String inPattern, String value, String outPattern) {
        return convert(inPattern, value, outPattern, TimeZone.getDefault(), TimeZone.getDefault());
    }

    public static String reformatDate(String inPattern, String value, String outPattern) {
        return reformatWithLocalZone(inPattern, value, outPattern);
    }

    public static String convertDate(String inPattern, String value, String outPattern) {
        return reformatWithLocalZone(inPattern, value, outPattern);
    }

    public static String formatDate(String inPattern, String value, String outPattern) {
        return reformatWithLocalZone(inPattern, value, outPattern);
    }

    /** The present moment in the device zone. */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String currentDateTime() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    /** Now as "yyyyMMddHHmm". */
    public static String currentDateTimeString() {
        return formatNow("yyyyMMddHHmm");
    }

    /** Now as "HH:mm:ss". */
    public static String currentTime() {
        return formatNow("HH:mm:ss");
    }

    /** Today as "dd-MM-yyyy". */
    public static String todayString() {
        return formatNow("dd-MM-yyyy");
    }

    /** Now in UTC as "yyyyMMddHHmmss". */
    public static String getUtcTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** Epoch seconds as a device-zone time of day, e.g. "04:05 PM". */
    public static String formatEpochSeconds(Long seconds) {
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date(seconds * 1000L));
    }

    /** A file name from the present time, e.g. "20240131_160501". */
    public static String getFileName() {
        return formatNow("yyyyMMdd_HHmmss");
    }

    /** The device zone id, e.g. "Asia/Kolkata". */
    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static String getTimeZone() {
        return getTimeZoneId();
    }

    /** Whole years from the birth date (0-based month, as a DatePicker gives it) to today. */
    public static int ageInYears(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        if (today.get(Calendar.MONTH) < month || (today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) < day)) age--;
        return age;
    }

    /** The months past the whole years of age (0 to 11), as text. */
    public static String monthsBetween(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int months = (today.get(Calendar.YEAR) - year) * 12 + today.get(Calendar.MONTH) - month;
        if (today.get(Calendar.DAY_OF_MONTH) < day) months--;
        return String.valueOf(Math.max(months, 0) % 12);
    }

    public static double roundTo(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** A random 8-character code of upper-case letters and digits. */
    public static String generateRandomCode() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) code.append(chars.charAt(random.nextInt(chars.length())));
        return code.toString();
    }

    /** The MIME type from the file extension, e.g. "image/jpeg"; null if unknown. */
    public static String getMimeType(String path) {
        if (path == null) return null;
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : URLConnection.guessContentTypeFromName(path);
    }

    /** A form-data part named name holding the file at path, sent through body. */
    public static MultipartBody.Part createFormPart(String name, String path, ProgressRequestBody body) {
        return MultipartBody.Part.createFormData(name, new File(path).getName(), body);
    }

    public static MultipartBody.Part createMultipartPart(String name, String path, ProgressRequestBody body) {
        return createFormPart(name, path, body);
    }

    public interface ItemFilter<T> {
        boolean matches(T item);
    }

    /** The items that match, in their order. */
    public static <T> ArrayList<T> filter(List<T> items, ItemFilter<T> itemFilter) {
        ArrayList<T> result = new ArrayList<>();
        for (T item : items) {
            if (itemFilter.matches(item)) result.add(item);
        }
        return result;
    }

    /** Shows a spinner dialog with message, which Back (not a touch outside) closes, and returns it. */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        return createProgressDialog(context, message);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Runs before a picker opens: the keyboard is put away. */
    public static void prepareForFilePick(Activity activity) {
        hideKeyboard(activity);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The country code chosen at setup, e.g. "US" or "IN". */
    public static String getCountryCode() {
        return SessionPrefs.getCountryCode();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAndroidOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** The locality (town) at the coordinates, or "" when none is found. */
    public static String getLocalityName(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null)
                return addresses.get(0).getLocality();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Plays the default notification sound and vibrates briefly. */
    public static void playAlertAndVibrate() {
        Context context = TiaPerpheralApp.appContext;
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) ringtone.play();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(500);
    }

    public static void cancelAllNotifications() {
        NotificationManager manager = (NotificationManager) TiaPerpheralApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /** Asks for the camera, microphone and location permissions that are not yet granted. */
    public static void checkPermissions(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (!missing.isEmpty())
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
    }

    /** With GPS off, offers to open the location settings. */
    public static void promptEnableGps(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return;
        new AlertDialog.Builder(activity)
                .setMessage(activity.getResources().getString(R.string.enable_location))
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
