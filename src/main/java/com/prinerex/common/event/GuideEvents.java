/*
 * Defines events for guides and tasks: hiding a named guide with a completion flag, exchanging a
 * task by id, passing a user's home practice model, and a task unlock that pairs an exchange flag
 * with jump info from the copy-creation response. Each is a plain holder whose fields are set in
 * its constructor.
 */
package com.prinerex.common.event;

import com.prinerex.common.http.model.resp.ModelChallengeCopyCreateResponse;
import com.prinerex.common.http.model.resp.ModelUserHomePractise;

public class GuideEvents {

    public static class GuideHideEvent {
        public String name;
        public boolean guideCompleted;

        public GuideHideEvent(String name, boolean guideCompleted) {
            this.name = name;
            this.guideCompleted = guideCompleted;
        }
    }

    public static class ExchangeTaskEvent {
        public String taskId;

        public ExchangeTaskEvent(String taskId) {
            this.taskId = taskId;
        }
    }

    public static class UserPracticeEvent {
        public ModelUserHomePractise practise;

        public UserPracticeEvent(ModelUserHomePractise practise) {
            this.practise = practise;
        }
    }

    public static class TaskUnlockEvent {
        public boolean canExchange;
        public ModelChallengeCopyCreateResponse.ModelJumpNewTaskInfo taskInfo;
        /**
         * Both values are stored unchecked; taskInfo is kept as given even when null.
         */
        public TaskUnlockEvent(boolean canExchange, ModelChallengeCopyCreateResponse.ModelJumpNewTaskInfo taskInfo) {
            this.canExchange = canExchange;
            this.taskInfo = taskInfo;
        }
    }


}
