/*
 * Collects event types for books, comments, music, drafts and downloads as static nested classes,
 * each a plain holder whose public fields are filled by its constructor. Types without fields
 * signal only by their class; the rest carry ids, a user name or a success flag for the receiver
 * to match against.
 */
package com.prinerex.common.event;

public class CommentEvents {

    public static class DraftSavedEvent {
    }

    public static class BookRefreshEvent {
    }

    public static class CopyHistoryUploadedEvent {
    }

    public static class BookCommentedEvent {
        public String bookId;

        public BookCommentedEvent(String bookId) {
            this.bookId = bookId;
        }
    }

    public static class MusicDownloadEvent {
        public String musicId;

        public MusicDownloadEvent(String musicId) {
            this.musicId = musicId;
        }
    }

    public static class MusicSelectedEvent {
        public String musicId;

        public MusicSelectedEvent(String musicId) {
            this.musicId = musicId;
        }
    }

    /**
     * A different type from PairEvents.CommentDeleteEvent; this one is about a comment on a book.
     */
    public static class CommentDeleteEvent {
        public String bookId;
        public String commentId;

        public CommentDeleteEvent(String bookId, String commentId) {
            this.bookId = bookId;
            this.commentId = commentId;
        }
    }

    public static class CommentReplyEvent {
        /**
         * Declared on one line; the constructor fills them in the same order: book id, then the
         * replying user's id, then the user name.
         */
        public String bookId, userId, userName;

        public CommentReplyEvent(String bookId, String userId, String userName) {
            this.bookId = bookId;
            this.userId = userId;
            this.userName = userName;
        }
    }

    public static class LocalBookChangedEvent {
    }

    public static class ReadyEvent {
    }

    public static class ToggleEvent {
        public ToggleEvent(String tag, boolean isOpen) {
        }

    }

    public static class FabulousChangeEvent {
        public String bookId;
        public String value;

        /**
         * The second argument is named data but is stored in the field value, so receivers read
         * value.
         */
        public FabulousChangeEvent(String bookId, String data) {
            this.bookId = bookId;
            this.value = data;
        }
    }

    public static class BookDownloadEvent {
        public String bookId;
        /**
         * The book id is kept for both outcomes, so a receiver can match a failed download to its
         * book as well as a successful one.
         */
        public boolean success;

        public BookDownloadEvent(String bookId, boolean success) {
            this.bookId = bookId;
            this.success = success;
        }
    }

    public static class CommentPostEvent {
    }


}
