/*
 * Rewrites a character's stroke map in place into a JSON-friendly form, then serializes it with
 * Gson. The stroke count is read first because it decides which "Stroke1" to "StrokeN" keys are
 * converted from StoragePoint lists to integer PointInfo lists. The JSON is always logged. It is
 * written to a text file named after the unicode value only when QsHelper reports logging is on.
 */
package com.prinerex.util.ttfinfo;

import com.prinerex.AppLog;
import com.prinerex.util.FileUtil;
import com.prinerex.view.bean.StoragePoint;
import com.google.gson.Gson;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TtfInfoUtil {

    /**
     * 保存字符的笔画 文件
     *
     * @param charInfo
     * @param unicode
     * @param canvasSize
     */
    public static void writeTtfInf(Map charInfo, String unicode, int canvasSize) {
        try {
            String strokeStr = charInfo.get("stroksCount") + "";
            // A missing or non-numeric count makes parseInt throw here, before the map has been
            // changed at all.
            int strkeCountInt = Integer.parseInt(strokeStr);
            charInfo.remove("brushType");
            charInfo.remove("brushColour");
            charInfo.remove("stroksCount");
            charInfo.put("unicode", unicode);
            charInfo.put("canvasSize", canvasSize);
            // Re-added as an int, so the JSON holds a plain number whatever type was stored
            // before.
            charInfo.put("stroksCount", strkeCountInt);
            for (int item = 1; item <= strkeCountInt; item++) {
                String key = "Stroke" + item;
                // Each stroke key must hold an ArrayList of StoragePoint; otherwise the cast or
                // size() throws and the file is never written.
                ArrayList<StoragePoint> list = (ArrayList<StoragePoint>) charInfo.get(key);
                List<PointInfo> pointInfos = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    PointInfo info = new PointInfo();
                    // The cast drops any fractional part, so a coordinate of 12.9 becomes 12.
                    info.x = (int) (list.get(i).getPoint_x());
                    info.y = (int) (list.get(i).getPoint_y());
                    pointInfos.add(info);
                }
                charInfo.remove("Stroke" + item);
                charInfo.put("Stroke" + item, pointInfos);
            }
            String str = new Gson().toJson(charInfo);
            AppLog.logError("", "str=" + str);
            if (QsHelper.isLogOpen())
                FileUtil.writeFile(str, new File(com.prinerex.common.utils.FileUtil.getExternalStoragePath() + "/" + unicode + ".txt"), false);
        } catch (Exception e) {
            // Failures are only printed, and strokes converted before the failure stay converted
            // in the caller's map.
            e.printStackTrace();
        }
    }
}
