package com.prinerex.common.http.model;

/**
 * A request tag of its own for each call, so one request can be told from another.
 */
public class RequestTag {

    public static String create() {
        return "request_tag_" + System.nanoTime();
    }
}
