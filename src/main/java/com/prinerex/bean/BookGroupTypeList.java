/*
 * Wraps the public typearray list of BookGroupTypeListItem entries.
 */
package com.prinerex.bean;

import java.util.List;

public class BookGroupTypeList {
    public List<BookGroupTypeListItem> typearray;
}
