/*
 * Defines a page switch event that names the target page, and a field-free signal that a book
 * group changed.
 */
package com.prinerex.common.event;

public class PageEvents {
    public static class PageSwitchEvent {
        public String pageName;

        public PageSwitchEvent(String pageName) {
            this.pageName = pageName;
        }
    }

    public static class BookGroupChangedEvent {
    }

}
