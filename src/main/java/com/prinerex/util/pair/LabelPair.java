/*
 * A StringPair whose constructor sets both values from its two arguments.
 */
package com.prinerex.util.pair;

public class LabelPair extends StringPair{

    public LabelPair(String f,String s){
        first=f;
        second=s;
    }
}
