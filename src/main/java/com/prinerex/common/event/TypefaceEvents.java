package com.prinerex.common.event;

public class TypefaceEvents {

    /**
     * Carries no data; the event type alone is the signal.
     */
    public static class TypefaceChangedEvent {
    }

    public static class TypefaceUsedEvent {
        public String score;

        public TypefaceUsedEvent(String score) {
            this.score = score;
        }
    }

    public static class ReplyEvent {
        public String reply;

        /**
         * The argument is stored in reply.
         */
        public ReplyEvent(String s) {
            this.reply = s;
        }
    }

    public static class CharacterUpdatedEvent {
        public String key;
        public int current;
        public int total;

        /**
         * Both counts are stored unchecked: current may exceed total and total may be 0, so a
         * reader computing current / total must guard against zero.
         */
        public CharacterUpdatedEvent(String key, int current, int total) {
            this.key = key;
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
        public String content;
        public String id;

        /**
         * The constructor takes id before content, the reverse of the field order.
         */
        public PracticeContentEvent(String id, String content) {
            this.id = id;
            this.content = content;
        }
    }

    public static class FontBookChangeEvent {
        public String groupId;

        public FontBookChangeEvent(String groupId) {
            this.groupId = groupId;
        }
    }

    public static class DynamicUpdateCreatedEvent {
        public String s;

        public DynamicUpdateCreatedEvent(String s) {
            this.s = s;
        }
    }

}
