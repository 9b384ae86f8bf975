package com.britevan.tiacare_covid.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The organization list reply: an Organization whose "organization_list" holds the user's
 * organizations.
 */
public class Organizations extends Organization {
    @SerializedName("organization_list")
    ArrayList<Organizations> organizationList;

    public String getOrganizationId() {
        return getOrgId();
    }

    public String getOrganizationName() {
        return getOrgName();
    }

    public ArrayList<Organizations> getOrganizationList() {
        return organizationList;
    }
}
