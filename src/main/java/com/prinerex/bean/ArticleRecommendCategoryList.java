/*
 * Wraps a list of category item entries under the field book, exposed through a plain getter and
 * setter.
 */
package com.prinerex.bean;

import java.util.ArrayList;

public class ArticleRecommendCategoryList {
	ArrayList<ArticleRecommendCategoryItemInfo> book;

	public ArrayList<ArticleRecommendCategoryItemInfo> getBook() {
		return book;
	}

	public void setBook(ArrayList<ArticleRecommendCategoryItemInfo> book) {
		this.book = book;
	}

}
