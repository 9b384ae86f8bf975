/*
 * Groups app-wide values: three numeric codes plus CODE_NONE, which has no initializer and so is
 * 0; type strings, with TYPE_NODE used to build the chat upload cipher; and key names.
 */
package app.constants;

public class AppKeys {

    // Codes
    public static int CODE_NONE;
    public static int CODE_ONE = 111;
    public static int CODE_TWO = 112;
    public static int CODE_THREE = 113;

    public static String TYPE_UPCOMING = "upcoming";
    public static String TYPE_HISTORY = "history";
    public static String TYPE_RESOURCE = "resource";
    public static String TYPE_NODE = "node";
    public static String TYPE_BASE = "base";

    public static String KEY_APP_DATA = "app_data";
    public static String KEY_APP_RESULT = "app_result";

    public static String KEY_INBOX_TYPE = "inboxtype";
    public static String KEY_SEND_TYPE = "sendtype";

}
