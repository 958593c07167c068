/*
 * Wraps a public list of EventListItem entries in the field actys.
 */
package com.prinerex.bean;

import java.util.List;

public class EventList {
    public List<EventListItem> actys;
}
