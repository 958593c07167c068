/*
 * Turns a star-threshold array given in percent into the score-calculation object the writing
 * module uses.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.function.writing.model.CopyData;
import com.garletix.qsbase.common.model.QsModel;

/**
 * 每个评分对应的星级配置
 */
public class ModelGameChallengeConfig extends QsModel {

    public int[] stars;

    // 获取星级配置信息
    public CopyData.ModelScoreCalculation getGameScoreCalculation() {
        // Null stars gives null; otherwise the first three entries become fractions, so {60, 80,
        // 95} gives 0.6, 0.8 and 0.95, and any later entries are ignored.
        if (stars == null) return null;
        CopyData.ModelScoreCalculation scoreCalculation = new CopyData.ModelScoreCalculation();
        scoreCalculation.starRatio0 = stars[0] / 100.0f;
        scoreCalculation.starRatio1 = stars[1] / 100.0f;
        scoreCalculation.starRatio2 = stars[2] / 100.0f;
        return scoreCalculation;
    }
}
