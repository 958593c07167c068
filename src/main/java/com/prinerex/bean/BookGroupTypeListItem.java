/*
 * Holds a parent id and name, with an ArrayList of son entries beneath them.
 */
package com.prinerex.bean;

import java.util.ArrayList;

public class BookGroupTypeListItem {
    public int parentid;
    public String parentname;
    public ArrayList<BookGroupTypeListItemSonListItem> sonarray;
}
