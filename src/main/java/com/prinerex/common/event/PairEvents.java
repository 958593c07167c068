/*
 * Defines events about comments on copies and about book copies: replying, deleting, list changes,
 * posting, and updating or deleting a copy with a message. Each is a plain holder with public
 * fields set in its constructor. CommentListChangedEvent and CommentPostedEvent have no fields and
 * signal only by their class.
 */
package com.prinerex.common.event;

public class PairEvents {
    public static class CommentReplyEvent {
        public String targetId, replyUserId, replyUserName;

        public CommentReplyEvent(String targetId, String replyUserId, String replyUserName) {
            this.targetId = targetId;
            this.replyUserId = replyUserId;
            this.replyUserName = replyUserName;
        }
    }

    public static class CommentDeleteEvent {
        /**
         * Keyed by copy id rather than by book id, which sets it apart from the same-named type in
         * CommentEvents.
         */
        public String copyId, commentId;

        public CommentDeleteEvent(String copyId, String commentId) {
            this.copyId = copyId;
            this.commentId = commentId;
        }
    }

    public static class CommentListChangedEvent {
    }

    public static class CommentPostedEvent {
    }

    public static class BookCopyUpdateEvent {
        public String bookId, copyId;

        public BookCopyUpdateEvent(String bookId, String copyId) {
            this.bookId = bookId;
            this.copyId = copyId;
        }
    }

    public static class BookCopyDeleteEvent {
        public String bookId, copyId, msg;

        public BookCopyDeleteEvent(String bookId, String copyId, String msg) {
            this.bookId = bookId;
            this.copyId = copyId;
            this.msg = msg;
        }
    }
}
