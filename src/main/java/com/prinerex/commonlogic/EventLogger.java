/*
 * logEvent accepts an int, a key and a value and does nothing with them.
 */
package com.prinerex.commonlogic;

public class EventLogger {
    public void logEvent(int i, String key, String value) {
    }
}
