package com.britevan.tiacare_covid.utilities;

/**
 * Dates read from an ID card, which come as "yyyyMMdd".
 */
public class DateUtils {
    private static final String CARD_PATTERN = "yyyyMMdd";

    /** For the screen, e.g. "19900715" gives "15-07-1990". */
    public static String formatDisplayDate(String cardDate) {
        return AppUtils.reformatDate(CARD_PATTERN, cardDate, "dd-MM-yyyy");
    }

    /** For the server, e.g. "19900715" gives "1990-07-15". */
    public static String formatServerDate(String cardDate) {
        return AppUtils.reformatDate(CARD_PATTERN, cardDate, "yyyy-MM-dd");
    }
}
