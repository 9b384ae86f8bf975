/*
 * Receives a list of marked images, or a warning or error message text.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.MarkedImage;

import java.util.ArrayList;

public interface MarkedImageCallback {
    void onMarkedImagesLoaded(ArrayList<MarkedImage> images);
    void showImageWarning(String msg);
    void showImageError(String msg);
}
