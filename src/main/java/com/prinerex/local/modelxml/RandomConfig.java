/*
 * Holds the list of RandomElement entries parsed from one random.xml file.
 */
package com.prinerex.local.modelxml;

import java.util.ArrayList;

public class RandomConfig {

    public ArrayList<RandomElement> elements;//所有字参数设置

}
