package com.prinerex.common.event;

public class MomentEvents {

    public static class MomentDeletedEvent {
        public String topId;
        public String folderId;

        public MomentDeletedEvent(String topId, String folderId) {
            this.topId = topId;
            this.folderId = folderId;
        }
    }

    public static class CommentEvent {
        public String key, name, data;

        /**
         * The arguments shift: data goes into name, and value goes into data.
         */
        public CommentEvent(String key, String data, String value) {
            this.key = key;
            this.name = data;
            this.data = value;
        }
    }

    /**
     * Stores two strings as given; neither is checked for null.
     */
    public static class PairActionEvent {
        public String key, name;

        public PairActionEvent(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    public static class MomentCommentedEvent {
        public String date;

        public MomentCommentedEvent(String date) {
            this.date = date;
        }
    }

    public static class HomeworkRefreshEvent {
        public String date;

        public HomeworkRefreshEvent(String date) {
            this.date = date;
        }
    }

    /**
     * Carries no data; receiving it asks for a refresh.
     */
    public static class DoMomentRefresh {
    }

    public static class OnMomentCommentCountUpdated {
        public int position;

        /**
         * The position is stored without a range check.
         */
        public OnMomentCommentCountUpdated(int position) {
            this.position = position;
        }
    }

    public static class OnMomentCollectCountUpdated {
        public int count;

        /**
         * The count is stored as given; it is not checked for a negative value.
         */
        public OnMomentCollectCountUpdated(int count) {
            this.count = count;
        }
    }
}
