/*
 * Wraps a list of FavorItem entries with a hasfriend flag, both public and also reachable through
 * getters and setters.
 */
package com.prinerex.bean;

import java.util.List;

public class FavorList {
	
	public boolean hasfriend;
	
	public List<FavorItem> interested;

	public List<FavorItem> getInterested() {
		return interested;
	}

	public void setInterested(List<FavorItem> interested) {
		this.interested = interested;
	}

	public boolean isHasfriend() {
		return hasfriend;
	}

	public void setHasfriend(boolean hasfriend) {
		this.hasfriend = hasfriend;
	}

	
}
