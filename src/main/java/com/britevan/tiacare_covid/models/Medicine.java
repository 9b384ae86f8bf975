package com.britevan.tiacare_covid.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A medicine search result: a Medication; the reply lists the matches in "medicine_list".
 */
public class Medicine extends Medication {
    @SerializedName("medicine_list")
    private ArrayList<Medicine> medicinesList;

    public ArrayList<Medicine> getMedicinesList() {
        return medicinesList;
    }
}
