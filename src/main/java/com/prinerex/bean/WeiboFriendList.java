/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.prinerex.bean;

public class WeiboFriendList {
}
