package com.britevan.tiacare_covid.utilities;

/**
 * The path helper under the name NavigationMenuActivity uses: see FilePathUtils.getPath.
 */
public class UriPathUtils extends FilePathUtils {
}
