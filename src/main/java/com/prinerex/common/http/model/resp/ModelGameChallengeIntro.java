/*
 * Converts a list of server intro messages into an introduction object, copying text and highlight
 * indices and resolving each image name against a directory the caller gives.
 */
package com.prinerex.common.http.model.resp;

import android.text.TextUtils;

import com.prinerex.function.writing.model.CopyData;
import com.garletix.qsbase.common.model.QsModel;

import java.util.ArrayList;
import java.util.List;

public class ModelGameChallengeIntro extends QsModel {

    public List<ModelGameIntroInfo> messages;

    public CopyData.ModelIntroduction getGameIntro(String baseIntroPicDir) {
        // When messages is null or empty, introductionInfos is never assigned and keeps its
        // default.
        CopyData.ModelIntroduction introduction = new CopyData.ModelIntroduction();
        if (messages != null && messages.size() > 0) {
            introduction.introductionInfos = new ArrayList<>();
            for (ModelGameIntroInfo introInfo : messages) {
                CopyData.ModelIntroductionInfo intro = new CopyData.ModelIntroductionInfo();
                intro.text = introInfo.msgText;
                // The highlight array is assigned by reference, so the intro and the message share
                // one array.
                intro.redColorIndex = introInfo.msgHotIndex;
                if (!TextUtils.isEmpty(introInfo.msgImage)) {
                    // Image name "a.png" with directory "intro" gives "intro/a.png"; an empty
                    // image name leaves picPath unset.
                    intro.picPath = baseIntroPicDir + "/" + introInfo.msgImage;
                }
                introduction.introductionInfos.add(intro);
            }
        }
        return introduction;
    }


    public static class ModelGameIntroInfo extends QsModel {
        public String msgText; // 消息文字(普通文字下面)
        public int[] msgHotIndex;// 消息高亮部分（0，1）
        public String msgImage;
    }
}
