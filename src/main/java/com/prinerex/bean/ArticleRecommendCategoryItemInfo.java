/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.prinerex.bean;

public class ArticleRecommendCategoryItemInfo {
}
