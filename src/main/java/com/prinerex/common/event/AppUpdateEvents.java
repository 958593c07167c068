/*
 * Groups app-update and navigation events as static nested classes. Most carry no fields and
 * signal only by their class. SwitchTabEvent carries a tab index and NoviceGuideHighlightEvent
 * carries a rectangle, each set once in the constructor.
 */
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
        public int tabIndex;

        /**
         * The index is stored without a range check.
         */
        public SwitchTabEvent(int tabIndex) {
            this.tabIndex = tabIndex;
        }
    }

    public static class NoviceGuideHighlightEvent {
        /**
         * Final, so the RectF reference cannot be replaced after construction, though the
         * rectangle object itself stays mutable.
         */
        public final RectF clipRect;

        public NoviceGuideHighlightEvent(RectF clipRect) {
            this.clipRect = clipRect;
        }
    }

    public static class NewMessageCheckEvent {

    }
}
