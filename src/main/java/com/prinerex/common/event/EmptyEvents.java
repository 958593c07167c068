/*
 * Two field-free event types that signal only by their class.
 */
package com.prinerex.common.event;

public class EmptyEvents {

    public static class ClassRefreshEvent { }
    public static class QuestionAnsweredEvent { }
}
