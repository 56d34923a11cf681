// Stand-in for the Crosswalk (org.xwalk.core) browser, which cannot run here: the browser-wide switches,
// kept by key so they can be read back.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String ENABLE_JAVASCRIPT = "enable-javascript";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";
    public static final String JAVASCRIPT_CAN_OPEN_WINDOW = "javascript-can-open-window";
    public static final String SUPPORT_MULTIPLE_WINDOWS = "support-multiple-windows";

    private static final Map<String, Boolean> values = new HashMap<String, Boolean>();

    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }

    public static synchronized boolean getValue(String key) {
        Boolean value = values.get(key);
        return value != null && value;
    }
}
