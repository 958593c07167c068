/*
 * Defines events about typefaces and font books: a typeface changed or was used, a reply text,
 * character progress within a font book, a download by group, practice text with its language, and
 * font-book changes, additions and created updates. Each is a plain holder set in its constructor.
 */
package com.prinerex.common.event;

public class TypefaceEvents {

    public static class TypefaceChangedEvent {
    }

    public static class TypefaceUsedEvent {
        public String fontId;

        public TypefaceUsedEvent(String fontId) {
            this.fontId = fontId;
        }
    }

    public static class ReplyEvent {
        public String reply;

        /**
         * The reply string arrives under the parameter name s and is stored in reply.
         */
        public ReplyEvent(String s) {
            this.reply = s;
        }
    }

    public static class CharacterUpdatedEvent {
        public String fontBookId;
        /**
         * Stored as given; nothing here checks that current is at most total or that total is
         * positive, so a receiver that divides current by total must handle a zero total.
         */
        public int current;
        public int total;

        public CharacterUpdatedEvent(String fontBookId, int current, int total) {
            this.fontBookId = fontBookId;
            this.current = current;
            this.total = total;
        }
    }

    public static class TypefaceDownloadEvent {
        public String groupId;

        public TypefaceDownloadEvent(String groupId) {
            this.groupId = groupId;
        }
    }

    public static class PracticeContentEvent {
        public String text;
        public String languageId;

        public PracticeContentEvent(String text, String languageId) {
            this.text = text;
            this.languageId = languageId;
        }
    }

    public static class FontBookChangeEvent {
        public String fontBookId;

        public FontBookChangeEvent(String fontBookId) {
            this.fontBookId = fontBookId;
        }
    }

    public static class DynamicUpdateCreatedEvent {
        public String fontBookId;

        public DynamicUpdateCreatedEvent(String fontBookId) {
            this.fontBookId = fontBookId;
        }
    }

    public static class FontBookAddedEvent {
        public String bookId;

        public FontBookAddedEvent(String bookId) {
            this.bookId = bookId;
        }
    }

}
