package com.prinerex.old.dao;

/**
 * Entity of the legacy USER_INFO table (see UserInfoDao); only id and name are read back.
 */
public class UserInfo {
    private Long   id;
    private int    user_id;
    private String name;
    private String loginName;
    private String password;
    private String weibo_id;
    private String qq_id;
    private String weibo;
    private String expired_date;
    private String qzone;
    private String qq_expire_date;
    private String oauth_consumer_key;
    private String path;
    private String photo_url;

    private transient DaoSession daoSession;

    public UserInfo(Long id, String name) {
        this.id = id;
        this.name = name;
    }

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

    public String getPassword() {
        return password;
    }

    public String getWeibo_id() {
        return weibo_id;
    }

    public String getQq_id() {
        return qq_id;
    }

    public String getWeibo() {
        return weibo;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public String getQzone() {
        return qzone;
    }

    public String getQq_expire_date() {
        return qq_expire_date;
    }

    public String getOauth_consumer_key() {
        return oauth_consumer_key;
    }

    public String getPath() {
        return path;
    }

    public String getPhoto_url() {
        return photo_url;
    }
}
