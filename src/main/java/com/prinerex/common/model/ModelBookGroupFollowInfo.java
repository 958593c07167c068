/*
 * Holds followMap, a string-to-string map that stays null until assigned.
 */
package com.prinerex.common.model;

import java.util.HashMap;

public class ModelBookGroupFollowInfo {
    public HashMap<String,String> followMap;
}
