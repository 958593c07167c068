package com.prinerex.common.event;

import com.prinerex.common.http.model.resp.ModelChallengeCopyCreateResponse;
import com.prinerex.common.http.model.resp.ModelUserHomePractise;

public class GuideEvents {

    public static class GuideHideEvent {
        public String name;
        public boolean enable;

        public GuideHideEvent(String name, boolean enable) {
            this.name = name;
            this.enable = enable;
        }
    }

    public static class ExchangeTaskEvent {
        public String value;

        /**
         * The name argument is stored in value.
         */
        public ExchangeTaskEvent(String name) {
            this.value = name;
        }
    }

    public static class UserPracticeEvent {
        public ModelUserHomePractise practise;

        /**
         * The model is held by reference, so later changes to it by the sender show through.
         */
        public UserPracticeEvent(ModelUserHomePractise practise) {
            this.practise = practise;
        }
    }

    public static class TaskUnlockEvent {
        public boolean isNeedStart;
        public ModelChallengeCopyCreateResponse.ModelJumpNewTaskInfo taskInfo;
        /**
         * The flag and the task info are stored independently; neither is checked.
         */
        public TaskUnlockEvent(boolean isNeedStart, ModelChallengeCopyCreateResponse.ModelJumpNewTaskInfo taskInfo) {
            this.isNeedStart = isNeedStart;
            this.taskInfo = taskInfo;
        }
    }


}
