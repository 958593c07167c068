package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's per-platform account store: filled by a successful sign-in, emptied by
 * removeAccount.
 */
public class PlatformDb {
    /**
     * Held in memory only and lost with the process, while ShareSDK's own store keeps accounts on
     * the device.
     */
    private final Map<String, String> data = new HashMap<>();

    void put(String key, String value) {
        data.put(key, value);
    }

    void clear() {
        data.clear();
    }

    public String getToken() {
        return data.get("token");
    }

    public String getUserId() {
        return data.get("userID");
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getUserIcon() {
        return data.get("icon");
    }

    public String exportData() {
        return new JSONObject(data).toString();
    }
}
