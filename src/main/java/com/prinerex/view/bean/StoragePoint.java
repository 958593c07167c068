package com.prinerex.view.bean;

/**
 * A stroke point with a pen weight. The tag carries flag bits: 1 key point, 2 special colour,
 * 4 anim point (where a special group is placed), 8 hidden.
 */
public class StoragePoint extends StoragePointXY {
    public static final int TAG_KEY     = 1;
    public static final int TAG_SPECIAL = 2;
    public static final int TAG_ANIM    = 4;
    public static final int TAG_HIDE    = 8;

    public float point_w;

    public StoragePoint(float px, float py, float pw) {
        this(px, py, pw, 0);
    }

    public StoragePoint(float px, float py, float pw, int tag) {
        super(px, py, tag);
        point_w = pw;
    }

    public float getPoint_w() {
        return point_w;
    }

    public boolean isKeyPoint() {
        return (point_tag & TAG_KEY) != 0;
    }

    public boolean isSpecialColor() {
        return (point_tag & TAG_SPECIAL) != 0;
    }

    public boolean isAnimPoint() {
        return (point_tag & TAG_ANIM) != 0;
    }

    public boolean isHide() {
        return (point_tag & TAG_HIDE) != 0;
    }
}
