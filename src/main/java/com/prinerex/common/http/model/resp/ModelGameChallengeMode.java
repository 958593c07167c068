/*
 * Builds the game-mode object for a challenge from server config: mode id, coin total, the time
 * and blood countdown arrays, and two optional sets of stroke goals. Each goal's numeric strings
 * go through DisplayUtils.parseInt. Its picture paths are built from a caller-given directory plus
 * the goal type, and the optional assets are included only when they exist on disk. The same steps
 * handle both goal lists, producing lineGoals and lineGoalsSecond.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.function.writing.model.CopyData;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.model.QsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModelGameChallengeMode extends QsModel {

    public String                modeId;
    public int[]                 timeCountdowns; // 游戏中状态时间升级点
    public int[]                 bloodCountdowns; // 游戏中状态血量升级点
    public List<ModelGameModeGoal>strokeGoals; // 牌子配置目标
    public List<ModelGameModeGoal>strokeGoalsSec; // 牌子第二套奖牌配置目标

    /**
     * Takes the caller's coin count and a root goal-picture directory, and checks the file system
     * twice for each goal.
     */
    public CopyData.ModelGameMode getGameMode(int allCoin, String baseGoalPicDir) {
        CopyData.ModelGameMode mode = new CopyData.ModelGameMode();
        mode.mode = DisplayUtils.parseInt(modeId);
        mode.allCoin = allCoin;
        // Both countdown arrays are assigned by reference, not copied, so a change made through
        // the mode also changes this model.
        mode.timeCountdowns = timeCountdowns;
        mode.bloodCountdowns = bloodCountdowns;
        L.i("test", "getGameMode   modeId=" + modeId + "    allCoin=" + allCoin);

        // A null or empty strokeGoals leaves mode.lineGoals unassigned instead of making an empty
        // list.
        if (strokeGoals != null && strokeGoals.size() > 0) {
            mode.lineGoals = new ArrayList<>();
            for (ModelGameModeGoal ins : strokeGoals) {
                CopyData.ModelLineGoal goal = new CopyData.ModelLineGoal();
                goal.lineType = DisplayUtils.parseInt(ins.type);
                goal.lineCount = DisplayUtils.parseInt(ins.count);
                goal.lineTypeName = ins.name;
                goal.minRating = DisplayUtils.parseInt(ins.minRating);

                // The icon path is set without checking the file: directory "/g" with type "5"
                // gives "/g/5/icon.png".
                goal.lineTypePicPath = baseGoalPicDir + "/" + ins.type + "/icon.png";
                L.i("ModelGameChallengeMode", "特殊笔画icon：" + goal.lineTypePicPath);
                String pointPic = baseGoalPicDir + "/" + ins.type + "/point.png";
                // point.png is optional; when it is absent, lineTypePointPath keeps its default.
                if (new File(pointPic).exists()) {
                    goal.lineTypePointPath = pointPic;
                    L.i("ModelGameChallengeMode", "笔画特殊关键点图片：" + goal.lineTypePointPath);
                }
                String animPicDir = baseGoalPicDir + "/" + ins.type + "/" + "frames";
                // The frames directory, such as "/g/5/frames", is likewise set only when it
                // exists.
                if (new File(animPicDir).exists()) {
                    goal.lineTypeAnimDirPath = animPicDir;
                    L.i("ModelGameChallengeMode", "特殊关键点爆炸图片目录：" + goal.lineTypeAnimDirPath);
                }

                mode.lineGoals.add(goal);
                L.i("test", "getGameMode  add goal type=" + ins.type + "   pic path = " + goal.lineTypePicPath);
            }
        }

        // Repeats the steps above for the second emblem set, so any change to goal handling has to
        // be made in both loops.
        if (strokeGoalsSec != null && strokeGoalsSec.size() > 0) {
            mode.lineGoalsSecond = new ArrayList<>();
            for (ModelGameModeGoal ins : strokeGoalsSec) {
                CopyData.ModelLineGoal goal = new CopyData.ModelLineGoal();
                goal.lineType = DisplayUtils.parseInt(ins.type);
                goal.lineCount = DisplayUtils.parseInt(ins.count);
                goal.lineTypeName = ins.name;
                goal.minRating = DisplayUtils.parseInt(ins.minRating);

                goal.lineTypePicPath = baseGoalPicDir + "/" + ins.type + "/icon.png";
                L.i("ModelGameChallengeMode", "特殊笔画icon：" + goal.lineTypePicPath);
                String pointPic = baseGoalPicDir + "/" + ins.type + "/point.png";
                if (new File(pointPic).exists()) {
                    goal.lineTypePointPath = pointPic;
                    L.i("ModelGameChallengeMode", "笔画特殊关键点图片：" + goal.lineTypePointPath);
                }
                String animPicDir = baseGoalPicDir + "/" + ins.type + "/" + "frames";
                if (new File(animPicDir).exists()) {
                    goal.lineTypeAnimDirPath = animPicDir;
                    L.i("ModelGameChallengeMode", "特殊关键点爆炸图片目录：" + goal.lineTypeAnimDirPath);
                }

                mode.lineGoalsSecond.add(goal);
                L.i("test", "getGameMode  add goal type=" + ins.type + "   pic path = " + goal.lineTypePicPath);
            }
        }
        return mode;
    }

    public static class ModelGameModeGoal extends QsModel {
        public String type;
        public String count;
        public String name;
        public String minRating;

    }
}
