package com.alivc.player;

/**
 * Stand-in for the Aliyun player's log switch: the stand-in player writes no log of its own.
 */
public class VcPlayerLog {
    public static void disableLog() {
    }
}
