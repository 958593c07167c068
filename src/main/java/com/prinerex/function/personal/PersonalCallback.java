/*
 * Receives the outcomes of the asynchronous profile and friendship requests sent by
 * PersonalManager. Every method has an empty body, so a receiver overrides only the notifications
 * it needs and the rest do nothing. The first flag carries the outcome PersonalManager reports,
 * followed by the parsed reply and usually the submitted value.
 */
package com.prinerex.function.personal;

import android.view.View;

import com.prinerex.bean.PersinalInfo;
import com.prinerex.bean.RequestResponse;

public class PersonalCallback {

    /**
     * invoker is the view given to changeFriendShip, returned unchanged; mUserId receives the
     * friend id and addFriend echoes follow (true) or unfollow (false).
     */
    public void onFriendShipChanged(boolean successed, String mUserId, RequestResponse response, boolean addFriend, View invoker) {
    }

    public void onPortraitUploaded(boolean successed, RequestResponse response) {
    }

    public void onSkinUploaded(boolean successed, RequestResponse response) {
    }

    public void onFontDeleted(boolean successed, RequestResponse response) {
    }

    public void onNickNameChanged(boolean successed, RequestResponse response, String nickName) {
    }

    public void onPwdChanged(boolean successed, RequestResponse response, String pwd) {
    }

    /**
     * Gets a PersinalInfo parsed from the whole reply rather than a RequestResponse; it can be
     * null even when the flag is true.
     */
    public void onPersonalInfo(boolean successed, PersinalInfo persinalInfo) {
    }

    public void onSexChanged(boolean successed, RequestResponse response, String sex) {

    }

    public void onNameChanged(boolean successed, RequestResponse response, String name) {

    }

    public void onTagChanged(boolean successed, RequestResponse response, String tag) {

    }

    public void onEmailChanged(boolean successed, RequestResponse response, String email) {

    }

    public void onAddressChanged(boolean successed, RequestResponse response, String address) {

    }

    public void onTelChanged(boolean successed, RequestResponse response, String tel) {

    }
}
