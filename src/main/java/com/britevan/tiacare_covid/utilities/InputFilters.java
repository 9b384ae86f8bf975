package com.britevan.tiacare_covid.utilities;

import android.text.InputFilter;

/**
 * Shared input filters for text fields.
 */
public class InputFilters {

    /** Keeps letters, digits and spaces; any other typed or pasted character is dropped. */
    public static final InputFilter specialCharFilter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || Character.isSpaceChar(c)) kept.append(c);
        }
        return kept.length() == end - start ? null : kept.toString();
    };
}
