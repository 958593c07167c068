/*
 * One stroke point's integer x and y coordinates, serialized into JSON by TtfInfoUtil.
 */
package com.prinerex.util.ttfinfo;

/**
 * 每个描点的坐标
 */
public class PointInfo {

    public int x;

    public int y;

}
