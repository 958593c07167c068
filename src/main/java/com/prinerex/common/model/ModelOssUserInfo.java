/*
 * Holds inkPointTime and lastFreeAddDate as strings, plus an int leftFreeTimes.
 */
package com.prinerex.common.model;

public class ModelOssUserInfo {
    public String inkPointTime;
    public String lastFreeAddDate;
    public int leftFreeTimes;
}
