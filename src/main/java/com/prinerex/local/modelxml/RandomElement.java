/*
 * Holds one random entry parsed from random.xml: its position, the owning template's layoutType,
 * and its placement, middle and line values.
 */
package com.prinerex.local.modelxml;

public class RandomElement {

    public int index;//在字组中的索引位置
    public int templateId;//模板图案的id
    public float scale;
    public float angle;
    public float offsetX;
    public float offsetY;
    public int middleId;
    public String middleColor;
    public int middleAlpha;
    public float middleScale;
    public float middleAngle;
    public float middleOffsetX;
    public float middleOffsetY;
    public int lineId;
    public String lineColor;
    public int lineWidthId;
    public float lineScale;
    public float lineAngle;
    public float lineOffsetX;
    public float lineOffsetY;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Never throws. It returns copy(), so only index and templateId carry over, and every
        // other field starts at its default.
        return copy();
}

    public RandomElement copy(){
        RandomElement e = new RandomElement();

        e.index = this.index;
        e.templateId = this.templateId;

        return e;
    }

    @Override
    public boolean equals(Object o) {
        try {
            return ((RandomElement) o).index == this.index && ((RandomElement) o).templateId == this.templateId;
        } catch (Exception e) {
            return false;
        }
    }
}
