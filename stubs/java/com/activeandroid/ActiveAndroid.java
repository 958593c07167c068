package com.activeandroid;

/**
 * Stand-in for ActiveAndroid: the app opens no ActiveAndroid database, so there is nothing to dispose.
 */
public class ActiveAndroid {
    public static void dispose() {
    }
}
