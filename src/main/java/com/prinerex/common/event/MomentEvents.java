/*
 * Defines events about moments: deletion of a moment or of one of its comments, a comment or reply
 * being made, a keyed action, date-based refreshes, and updated comment and collect counts. Each
 * type is a plain holder whose public fields are set once in its constructor. DoMomentRefresh has
 * no fields and signals only by its class.
 */
package com.prinerex.common.event;

public class MomentEvents {

    public static class MomentDeletedEvent {
        public String dynamicId;
        public String folderId;

        public MomentDeletedEvent(String dynamicId, String folderId) {
            this.dynamicId = dynamicId;
            this.folderId = folderId;
        }
    }

    public static class CommentEvent {
        /**
         * Declared on one line; the constructor fills them in order: moment id, id of the user
         * being replied to, that user's name.
         */
        public String momentId, replyUserId, replyName;

        public CommentEvent(String momentId, String replyUserId, String replyName) {
            this.momentId = momentId;
            this.replyUserId = replyUserId;
            this.replyName = replyName;
        }
    }

    public static class MomentCommentDeletedEvent {
        public String momentId, commentId;

        public MomentCommentDeletedEvent(String momentId, String commentId) {
            this.momentId = momentId;
            this.commentId = commentId;
        }
    }

    public static class PairActionEvent {
        public String key, name;

        public PairActionEvent(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    public static class MomentCommentedEvent {
        /**
         * The date stays a String and is not parsed or validated here.
         */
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

    public static class DoMomentRefresh {
    }

    public static class OnMomentCommentCountUpdated {
        /**
         * The new count is taken as given, with no range check, so a negative value passes through
         * unchanged.
         */
        public int count;

        public OnMomentCommentCountUpdated(int count) {
            this.count = count;
        }
    }

    public static class OnMomentCollectCountUpdated {
        public int count;

        public OnMomentCollectCountUpdated(int count) {
            this.count = count;
        }
    }
}
