/*
 * Pairs a draft file name with a creation time held as a long.
 */
package com.prinerex.bean;

public class DraftsInfo {
    public String draftFileName;
    public long createTimeLong;
}
