/*
 * Identifies a category entry by son_id alone: equals and hashCode both use it, so entries with
 * equal ids but different names match in sets and maps.
 */
package com.prinerex.bean;

import java.io.Serializable;

/**
 * 
 * 类 <code>BookGroupTypeListItemSonListItem</code>[帖子分类信息item]
 * 
 */
public class BookGroupTypeListItemSonListItem implements Serializable{
	public BookGroupTypeListItemSonListItem(int id,String name) {
		son_id=id;
		son_name=name;
	}
	public BookGroupTypeListItemSonListItem() {
	}
	public int son_id;
	public String son_name;
	@Override
	public boolean equals(Object o) {
		// The argument must be a non-null instance of this class, because it is cast and read
		// without a check.
		BookGroupTypeListItemSonListItem item=(BookGroupTypeListItemSonListItem)o;
		return item.son_id==son_id;
	}

	@Override
	public int hashCode() {
		return son_id;
	}
}
