/*
 * Contract for a scoring engine: it takes CopyTransformData with CopyData, receives time updates
 * and a key-point trigger count, reports through OnCalculateCallback, and can reset, release,
 * clear or show the ink plate and handle its rotation.
 */
package com.prinerex.common.widget.copyTransform;

import com.prinerex.function.writing.model.CopyData;

public interface ChallengeCalculator {

    /**
     * 设置数据源
     */
    void setData(CopyTransformData data, CopyData copyData);

    /**
     * 重置状态
     */
    void reset();

    /**
     * 释放资源
     */
    void release();

    /**
     * 设置关键点触发个数
     */
    void setKeyPointTriggerNum(int num);

    /**
     * 设置计分回调
     */
    void setScoreCallback(OnCalculateCallback callback);

    /**
     * 刷新时间
     */
    void updateTimeMillis(int time, boolean fromUser);

    /**
     * 是否清空画板
     */
    void clearCanvas(boolean on);

    /**
     * 显示画板
     */
    void showInkPlat();

    /**
     * 画板旋转
     */
    int onInkPlateRotate(int degree, boolean check);
}
