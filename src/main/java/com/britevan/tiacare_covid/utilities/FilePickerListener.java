package com.britevan.tiacare_covid.utilities;

/**
 * Callbacks of FilePickerHelper, on the main thread.
 */
public interface FilePickerListener {

    /** The file must first be copied from its provider. */
    void onUriReturned();

    /** The copy starts. */
    void onPickStarted();

    /** Percent of the copy done. */
    void onPickProgress(int progress);

    /**
     * The file is ready at path (null when it could not be read); wasDriveFile and
     * wasUnknownProvider tell where it came from, reason says why it failed ("" on success).
     */
    void onFilePicked(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String reason);
}
