/*
 * Holds one event type that carries a text together with its author, its source and a template
 * flag.
 */
package com.prinerex.common.event;

public class CopyEvents {
    public static class GenericEvent {

        public String text;
        public String author;
        public String source;
        public boolean isTemplate;

        /**
         * The template flag comes first in the constructor although it is declared last.
         */
        public GenericEvent(boolean isTemplate, String text, String author, String source){
            this.text = text;
            this.author = author;
            this.source = source;
            this.isTemplate = isTemplate;
        }
    }
}
