/*
 * Wraps a list of IndexListItem entries with a hasfriend flag, the same shape as FavorList but
 * with a different item type.
 */
package com.prinerex.bean;

import java.util.List;

public class IndexList {
	
	public boolean hasfriend;
	
	public List<IndexListItem> interested;

	public List<IndexListItem> getInterested() {
		return interested;
	}

	public void setInterested(List<IndexListItem> interested) {
		this.interested = interested;
	}

	public boolean isHasfriend() {
		return hasfriend;
	}

	public void setHasfriend(boolean hasfriend) {
		this.hasfriend = hasfriend;
	}

	
}
