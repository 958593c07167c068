/*
 * Holds a public books list, with a getter that returns that same list reference.
 */
package com.prinerex.bean;

import java.util.List;

public class BooksList {
    public List<BookItem> books;

    public List<BookItem> getBooks() {
        return books;
    }
}
