/*
 * Holds a collector list and a separate count, which lessFavourCount lowers without touching the
 * list.
 */
package com.prinerex.bean;

import java.util.List;

public class BookCollectors {
	
	public int collectCount;
	
	public List<BookCollector> collect;

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public List<BookCollector> getCollect() {
		return collect;
	}

	public void setCollect(List<BookCollector> collect) {
		this.collect = collect;
	}
	
	/**
	 * Stops at zero, so calling this on a count of 0 leaves it at 0.
	 */
	public void lessFavourCount(){
		if (collectCount >= 1) {
			collectCount--;
		}
	}

}
