/*
 * Public profile fields: login and real name, sign, gender, phone, email, address, two image
 * fields, and the ints utype and is_bind.
 */
package com.prinerex.bean;

public class PersinalInfo {
    public String login_name;
    public String true_name;
    public String user_sign;
    public String user_gender;
    public String user_phone;
    public String user_email;
    public String user_address;
    public String user_img_url;
    public String bg_pic;
    public int utype;
    public int is_bind;
}
