package com.umeng.message.entity;

import java.util.Map;

/**
 * Stand-in for Umeng push's message: the fields the app reads, and display_type, which tells a
 * custom message ("custom") from a notification.
 */
public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    public String title;
    public String text;
    public String custom;
    public int builder_id;
    public Map<String, String> extra;
    public String display_type;
}
