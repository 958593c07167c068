/*
 * Wraps a list of item info entries under the field book, with a plain getter and setter.
 */
package com.prinerex.bean;

import java.util.ArrayList;

public class ArticleRecommendItem {
	ArrayList<ArticleRecommendItemInfo> book;

	public ArrayList<ArticleRecommendItemInfo> getBook() {
		return book;
	}

	public void setBook(ArrayList<ArticleRecommendItemInfo> book) {
		this.book = book;
	}

	

}
