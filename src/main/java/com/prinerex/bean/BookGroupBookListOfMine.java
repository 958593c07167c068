/*
 * Wraps the public fontlist list of BookGroupBookListOfMineItem entries.
 */
package com.prinerex.bean;

import java.util.List;

public class BookGroupBookListOfMine {
    public List<BookGroupBookListOfMineItem> fontlist;
}
