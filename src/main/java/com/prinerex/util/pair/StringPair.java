/*
 * Holds two public mutable strings that callers read and write directly.
 */
package com.prinerex.util.pair;

public class StringPair {

    public String first;

    public String second;

}
