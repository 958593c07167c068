/*
 * Pairs a list of user entries with a separate user_count; nothing here keeps the count equal to
 * the list size.
 */
package com.prinerex.bean;

import java.util.List;

public class FavorFriendsInfoList {

	public List<FavorFriendsInfo> users;

	public int user_count;

	public List<FavorFriendsInfo> getUsers() {
		return users;
	}

	public void setUsers(List<FavorFriendsInfo> users) {
		this.users = users;
	}

	public int getUser_count() {
		return user_count;
	}

	public void setUser_count(int user_count) {
		this.user_count = user_count;
	}
}
