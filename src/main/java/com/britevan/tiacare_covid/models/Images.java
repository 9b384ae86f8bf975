package com.britevan.tiacare_covid.models;

/**
 * A picked file waiting for upload: its name and path, as in LabOrderUpload.
 */
public class Images extends LabOrderUpload {
}
