/*
 * Defines events about the user: follow changes, emblem, account switch, avatar, skin image,
 * certification status, coin count, refreshed info and a follow action. Each type is a plain
 * holder with public fields set once in its constructor. SirCertificationEvent has no fields and
 * signals only by its class.
 */
package com.prinerex.common.event.user;

public class UserEvent {

    public static class FollowChangeEvent {
        public String userId;
        /**
         * The follow state is paired with the userId it applies to and is stored unchecked.
         */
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
        public boolean needOneKeyLogin;

        public AccountSwitchEvent(boolean needOneKeyLogin) {
            this.needOneKeyLogin = needOneKeyLogin;
        }
    }

    public static class UserAvatarChangedEvent {
        public String avatarUrl;

        public UserAvatarChangedEvent(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }

    public static class SkinImageChangedEvent {
        public String url;
        public String image;

        /**
         * The constructor takes url before image; both are stored unchecked.
         */
        public SkinImageChangedEvent(String url, String image) {
            this.url = url;
            this.image = image;
        }
    }

    public static class SirCertificationStatusEvent {
        public String status;

        public SirCertificationStatusEvent(String status) {
            this.status = status;
        }
    }

    public static class SirCertificationEvent {
    }

    public static class CoinChangedEvent {
        /**
         * The coin number is held as a String, so no numeric check or parsing happens here;
         * receivers convert it themselves.
         */
        public String coinNum;

        public CoinChangedEvent(String coinNum) {
            this.coinNum = coinNum;
        }
    }

    public static class UserInfoRefreshEvent {
        public String diamonds;

        /**
         * The diamond count is stored as given, including null.
         */
        public UserInfoRefreshEvent(String diamonds) {
            this.diamonds = diamonds;
        }
    }

    public static class UserFollowEvent {
        public String userId;
        /**
         * Same fields as FollowChangeEvent but a separate class, so receivers that choose by type
         * tell the two apart.
         */
        public boolean isFollow;

        public UserFollowEvent(String userId, boolean isFollow) {
            this.userId = userId;
            this.isFollow = isFollow;
        }
    }
}
