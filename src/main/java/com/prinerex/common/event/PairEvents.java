package com.prinerex.common.event;

/**
 * Holds event payload classes; each nested class only carries its public, mutable fields.
 */
public class PairEvents {
    /**
     * A different type from CommentEvents.CommentReplyEvent despite the same simple name, so the
     * import decides which one is meant.
     */
    public static class CommentReplyEvent {
        public String first, second, third;

        public CommentReplyEvent(String first, String second, String third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

    public static class CommentDeleteEvent {
        public String header, body;

        public CommentDeleteEvent(String header, String body) {
            this.header = header;
            this.body = body;
        }
    }

    /**
     * Carries no data; the event type alone is the signal.
     */
    public static class CommentListChangedEvent {
    }

    public static class CommentPostedEvent {
    }

    public static class BookCopyUpdateEvent {
        public String title,content;

        public BookCopyUpdateEvent(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    public static class BookCopyDeleteEvent {
        public String first, second,third;

        public BookCopyDeleteEvent(String first, String second,String third) {
            this.first = first;
            this.second = second;
            this.third=third;
        }
    }
}
