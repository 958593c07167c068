/*
 * Wraps the public friends list of BookGroupFriendListItem entries.
 */
package com.prinerex.bean;

import java.util.List;

public class BookGroupFriendList {
    public List<BookGroupFriendListItem> friends;
}
