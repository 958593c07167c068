package com.prinerex.common.event;

public class CommentEvents {

    /**
     * Carries no data; the event type alone is the signal.
     */
    public static class DraftSavedEvent {
    }

    public static class BookRefreshEvent {
    }

    public static class CopyHistoryUploadedEvent {
    }

    public static class BookCommentedEvent {
        public String reason;

        public BookCommentedEvent(String reason) {
            this.reason = reason;
        }
    }

    public static class MusicDownloadEvent {
        public String text;

        public MusicDownloadEvent(String text) {
            this.text = text;
        }
    }

    public static class MusicSelectedEvent {
        public String message;

        public MusicSelectedEvent(String message) {
            this.message = message;
        }
    }

    /**
     * A different type from PairEvents.CommentDeleteEvent; this one carries an old and a new name.
     */
    public static class CommentDeleteEvent {
        public String oldName;
        public String newName;

        public CommentDeleteEvent(String oldName, String newName) {
            this.oldName = oldName;
            this.newName = newName;
        }
    }

    public static class CommentReplyEvent {
        public String tag, message, extra;

        /**
         * The value argument is stored in message.
         */
        public CommentReplyEvent(String tag, String value, String extra) {
            this.tag = tag;
            this.message = value;
            this.extra = extra;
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
        public String key;
        public String value;

        /**
         * The data argument is stored in value.
         */
        public FabulousChangeEvent(String key, String data) {
            this.key = key;
            this.value = data;
        }
    }


}
