/*
 * Carries the id of a lesson to play as a single-field event.
 */
package com.prinerex.common.event;

public class LessonEvent {

    public static class LessonPlayEvent {

        public String lessonId;

        public LessonPlayEvent(String lessonId){
            this.lessonId = lessonId;
        }
    }
}
