/*
 * Empty class with no fields or methods; instances hold nothing.
 */
package com.prinerex.bean;

public class FavorFriendsInfo {
}
