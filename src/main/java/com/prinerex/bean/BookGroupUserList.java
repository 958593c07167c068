/*
 * Wraps the public users list of BookGroupUserListItem entries.
 */
package com.prinerex.bean;

import java.util.List;

public class BookGroupUserList {
    public List<BookGroupUserListItem> users;
}
