package com.prinerex.common.event.user;

public class UserEvent {

    /**
     * The same shape as UserFollowEvent but a distinct type, so each reaches only code written for
     * that type.
     */
    public static class FollowChangeEvent {
        public String userId;
        public boolean followed;

        public FollowChangeEvent(String userId, boolean followed) {
            this.userId = userId;
            this.followed = followed;
        }
    }

    public static class EmblemTypeChangedEvent {
        public String emblem;

        public EmblemTypeChangedEvent(String emblem) {
            this.emblem = emblem;
        }
    }

    public static class AccountSwitchEvent {
        public boolean isLoginSuccess;

        /**
         * The flag is stored as given and is the only state this event carries.
         */
        public AccountSwitchEvent(boolean isLoginSuccess) {
            this.isLoginSuccess = isLoginSuccess;
        }
    }

    public static class UserAvatarChangedEvent {
        public String avatar;

        public UserAvatarChangedEvent(String avatar) {
            this.avatar = avatar;
        }
    }

    public static class SkinImageChangedEvent {
        public String url;
        public String imageId;

        /**
         * The constructor takes url before imageId; both are stored unchecked.
         */
        public SkinImageChangedEvent(String url, String imageId) {
            this.url = url;
            this.imageId = imageId;
        }
    }

    public static class SirCertificationStatusEvent {
        public String status;

        public SirCertificationStatusEvent(String status) {
            this.status = status;
        }
    }

    /**
     * Carries no data; the event type alone is the signal.
     */
    public static class SirCertificationEvent {
    }

    public static class CoinChangedEvent {
        public String online;

        /**
         * The field named online holds the single constructor argument.
         */
        public CoinChangedEvent(String online) {
            this.online = online;
        }
    }

    public static class UserInfoRefreshEvent {
        public String sessionId;

        /**
         * The session id is stored as given, including null.
         */
        public UserInfoRefreshEvent(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    public static class UserFollowEvent {
        public String userId;
        public boolean isFollow;

        public UserFollowEvent(String userId, boolean isFollow) {
            this.userId = userId;
            this.isFollow = isFollow;
        }
    }
}
