/*
 * Holds one user record of the legacy store: a nullable Long id, a display name, a login name and
 * password, ids and expiry values of linked social accounts, an OAuth consumer key, a path and a
 * photo URL. The getters and setters pass every value through unchanged, with no checks or
 * parsing. Dates therefore stay as text in whatever form they were stored. The short constructor
 * sets only id and name. The long one chains to it and fills in the rest, leaving user_id at its
 * int default of 0.
 */
package com.prinerex.old.dao;

/**
 * Entity of the legacy USER_INFO table (see UserInfoDao).
 */
public class UserInfo {
    /**
     * Boxed, so a record can carry a null id.
     */
    private Long   id;
    private int    user_id;
    private String name;
    private String loginName;
    private String password;
    private String weibo_id;
    private String qq_id;
    private String weibo;
    /**
     * Expiry values are kept as text, and nothing here parses or compares them, as with
     * qq_expire_date.
     */
    private String expired_date;
    private String qzone;
    private String qq_expire_date;
    private String oauth_consumer_key;
    private String path;
    private String photo_url;

    /**
     * Transient, so Java serialization leaves the session out. It is set only through
     * __setDaoSession and is not read anywhere in this class.
     */
    private transient DaoSession daoSession;

    public UserInfo(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public UserInfo(Long id, String name, String loginName, String password, String weibo_id, String qq_id, String weibo, String expired_date, String qzone, String qq_expire_date, String oauth_consumer_key, String path, String photo_url) {
        // Chains to the two-argument constructor so id and name are assigned in one place.
        this(id, name);
        this.loginName = loginName;
        this.password = password;
        this.weibo_id = weibo_id;
        this.qq_id = qq_id;
        this.weibo = weibo;
        this.expired_date = expired_date;
        this.qzone = qzone;
        this.qq_expire_date = qq_expire_date;
        this.oauth_consumer_key = oauth_consumer_key;
        this.path = path;
        this.photo_url = photo_url;
    }

    /**
     * Stores the session for the record and changes nothing else.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWeibo_id() {
        return weibo_id;
    }

    public void setWeibo_id(String weibo_id) {
        this.weibo_id = weibo_id;
    }

    public String getQq_id() {
        return qq_id;
    }

    public void setQq_id(String qq_id) {
        this.qq_id = qq_id;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public void setExpired_date(String expired_date) {
        this.expired_date = expired_date;
    }

    public String getQzone() {
        return qzone;
    }

    public void setQzone(String qzone) {
        this.qzone = qzone;
    }

    public String getQq_expire_date() {
        return qq_expire_date;
    }

    public void setQq_expire_date(String qq_expire_date) {
        this.qq_expire_date = qq_expire_date;
    }

    public String getOauth_consumer_key() {
        return oauth_consumer_key;
    }

    public void setOauth_consumer_key(String oauth_consumer_key) {
        this.oauth_consumer_key = oauth_consumer_key;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }
}
