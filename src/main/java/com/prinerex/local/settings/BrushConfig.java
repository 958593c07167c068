package com.prinerex.local.settings;

/**
 * Plain holder saved to and read from XML by ConfigFiles. Each field has an element of the same
 * name, and a field whose element is missing keeps its default below.
 */
public class BrushConfig {
    public int brushType;        //画笔类型
    public int bookGroupId = -1;    //课本分组ID,默认为-1
    public int eventId = -1;        //活动id,默认为-1
    public String musicId = "0";      //背景音乐的id
    public int pressType;      //书写方式
    public String brushColor;       //画笔颜色
    public float brushThickness;    //画笔书写粗细

    public float middleScale;    //中锋组件缩放
    public float middleTransX;    //中锋组件位移
    public float middleTransY;    //中锋组件位移
    public float middleAngle;    //中锋组件角度
    public int middleId;       //中锋图片id
    public String middleColor;      //中锋颜色
    public int middleAlpha;

    public String mBgLocalPath;      //背景的本地路径

    public float lineScale;    //侧锋组件缩放
    public float lineTransX;    //侧锋组件位移
    public float lineTransY;    //侧锋组件位移
    public float lineAngle;    //侧锋组件角度
    public int lineId;       //侧锋图片id
    public String lineColor;      //侧锋颜色
    public int lineWidth;       //侧锋宽度
}
