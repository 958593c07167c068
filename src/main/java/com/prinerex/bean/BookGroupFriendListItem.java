/*
 * Holds public user id, name and image url fields, plus an invited flag that stays false until
 * setIsInvited changes it.
 */
package com.prinerex.bean;

public class BookGroupFriendListItem {
    public String user_id;
    public String user_name;
    public String user_img_url;
    private boolean isInvited;

    public boolean isInvited() {
        return isInvited;
    }

    public void setIsInvited(boolean isInvited) {
        this.isInvited = isInvited;
    }
}
