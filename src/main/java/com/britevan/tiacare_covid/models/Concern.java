package com.britevan.tiacare_covid.models;

import com.google.gson.annotations.SerializedName;

/**
 * A concern type offered when raising a concern.
 */
public class Concern {
    @SerializedName("type")
    String type;

    public String getType() {
        return type;
    }
}
