package com.prinerex.common.event;

import android.graphics.RectF;

public class AppUpdateEvents {

    public static class HasNewsEvent {
    }

    public static class CheckUpdateEvent {
    }

    public static class AppUpdateCallbackEvent {
    }

    public static class AppUpdateTipsEvent {
    }

    public static class UnsupportedBadgeEvent {
    }

    public static class AchievementViewedEvent {
    }

    public static class SwitchTabEvent {
        public int position;

        /**
         * The position is stored without a range check.
         */
        public SwitchTabEvent(int position) {
            this.position = position;
        }
    }

    public static class NoviceGuideHighlightEvent {
        /**
         * The reference is final, but the RectF itself is mutable and is shared with the sender.
         */
        public final RectF rectF;

        public NoviceGuideHighlightEvent(RectF rectF) {
            this.rectF = rectF;
        }
    }

    public static class NewMessageCheckEvent {

    }
}
