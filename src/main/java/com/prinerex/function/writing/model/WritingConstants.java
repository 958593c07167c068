/*
 * Shared writing settings, held as mutable static ints, so any code can reassign one at runtime
 * and every reader then sees the new value.
 */
package com.prinerex.function.writing.model;

public class WritingConstants {
    /**
     * Has no initializer, so it starts at 0.
     */
    public static int UNSET_VALUE;
    public static int STAR_MAX            = 3;
    public static int SCORE_LEVEL_MAX     = 9;
    public static int FPS_LIMIT           = 30;
    public static int STROKE_MIN_COUNT    = 4;
    public static int LINE_MIN_COUNT      = 2;
    public static int STEP_UNIT           = 1;
    public static int TIMEOUT_MS          = 3000;
    public static int DELAY_MS            = 1000;
    public static int RETRY_COUNT         = 10;
}
