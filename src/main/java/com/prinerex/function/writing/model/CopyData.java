/*
 * Serializable model of one copy-writing session. It holds the mode flags, the canvas and
 * resource-image transform, and a list of words, each with strokes made of stored points. It also
 * holds optional introduction and game-mode settings, plus running score, coin and combo counters.
 * The mode helpers read and write challengeType, and reset clears the counters and per-stroke
 * results so the same data can be written again. The toString methods nest words and lines for
 * logging.
 */
package com.prinerex.function.writing.model;

import com.prinerex.view.bean.StoragePoint;
import com.garletix.qsbase.common.model.QsModel;

import java.io.Serializable;
import java.util.List;

/**
 * Description :  临摹数据模型
 */
public class CopyData extends QsModel implements Serializable {
    public int              version;
    public int              challengeType;//挑战模式：0：普通临摹模式；1：试写模式；2：游戏模式
    public int              modelCharsCount;// 1：单字；>1组字
    public int              startCount;// 书写笔数
    public String           musicId;//音乐ID
    public String           musicPath;//音乐路径
    public String           bookId;//bookID or copyId
    public int              canvasSize;//画布尺寸
    public float            modeScale;// 资源图缩放
    public float            modeOffsetX; // 资源图中心点X偏移
    public float            modeOffsetY; // 资源图中心点Y偏移
    public float            modeAngle; // 资源图旋转角度
    public float            dpiX, dpiY; // 字的转换比例
    public List<ModelWord>  words; // 字
    public String           backgroundPicPath; // 背景图片路径
    public ModelIntroduction introduction; //text-介绍文字   picPath-特写图片   redColorIndex-红色索引颜色
    public int              extraScore; // 额外得分
    public int              coinAdded; // 书法币叠加值
    public int              combo; // 连击数
    public int              inkPlatShow; // 退格任意笔是否显示调色板 0或1 是--1 否 --0
    public int              inkPlatShowTimeFirst; // 首部是否强制显示调色板 0或1 是--1 否 --0
    public int              inkPlatShowTimeAfterEvery; // 每次退格之后是否显示调色板 ，0或1， 1是展示，0是不展示
    public boolean          isPlayAgain;
    public boolean          isNoviceGuide;
    public ModelGameMode    gameMode;
    public ModelScoreCalculation scoreCalculation;

    // == 方便使用的直接判断
    public boolean isGameType() {
        // A challengeType other than 0, 1 or 2 makes all three type checks false. The setters
        // below only ever write one of those three values.
        return challengeType == 2;
    }

    public boolean isDemoType() {
        return challengeType == 1;
    }

    public boolean isNormalType() {
        return challengeType == 0;
    }

    /**
     * 直接改变当前模式为游戏模式
     */
    public void setGameType() {
        this.challengeType = 2;
    }

    /**
     * 直接改变当前模式为试写模式
     */
    public void setDemoType() {
        this.challengeType = 1;
    }

    /**
     * 直接改变当前模式为普通模式
     */
    public void setNormalType() {
        this.challengeType = 0;
    }

    //关卡的上报id
    public String getUMGameLevelId() {
        // Plain concatenation: a bookId of "12" gives "level12", and a null bookId gives
        // "levelnull".
        return "level" + bookId;
    }

    /**
     * 清空连击、书法币、得分和笔画评分
     */
    public void reset() {
        // Also zeroes startCount, but leaves challengeType, the mode settings and all stroke
        // geometry untouched. Example: combo 5, coinAdded 20 and a word scored 80 with two rated
        // lines all drop to 0, and both lines are marked as not calculated.
        this.combo = 0;
        this.coinAdded = 0;
        this.extraScore = 0;
        this.startCount = 0;
        // A null word list ends the reset once the counters are cleared. A word whose lineList is
        // null only has its score cleared.
        if (words == null) return;
        for (ModelWord word : words) {
            word.score = 0;
            if (word.lineList == null) continue;
            for (ModelLine line : word.lineList) {
                line.originalScore = 0;
                line.strokeRating = 0;
                line.isCalculated = false;
            }
        }
    }

    @Override
    public String toString() {
        // Prints only the mode, book id, game mode and words. A null gameMode shows as null.
        return "CopyData{challengeType=" + challengeType + ", bookId='" + bookId + '\'' + ", gameMode=" + gameMode + ", words=" + words + '}';
    }

    public static class ModelWord extends QsModel implements Serializable {
        public float       brushWidth;// 画笔宽
        public float       rotation;// 画笔旋转角度,左倾和右倾(+或-)
        public String      brushColor;// 画笔颜色
        public int         brushType;// 画笔类型
        public int         brushPressMode;// 笔类型
        public int         copyIndex;// 当前字所在组字的索引位置， 0开始
        public int         x, y;// 当前字所在Bitmap的起始坐标
        public int         width, height;// 当前字的宽高
        public int         score;// 单字得分
        public List<ModelLine> lineList;// 笔画

        @Override
        public String toString() {
            // The leading newline and tab, together with the two tabs in ModelLine.toString, lay
            // the nested words and lines out as an indented tree when the parent list is printed.
            return "\n\tword{index=" + copyIndex + ", lines=" + lineList + "}";
        }
    }

    public static class ModelLine extends QsModel implements Serializable {
        /**
         * Starts at 1 for each new line, and reset does not change it.
         */
        public int              costCount = 1;// 单线消耗次数
        public int              lineType;// 线型
        public int              originalScore;//单笔原始得分
        public int              strokeRating;//星级
        public boolean          isCalculated;
        public int              emptyLineHide; // 空白笔画描红
        public List<StoragePoint> linePoints; // 笔画点组

        /**
         * 空白笔画描红 0或1 默认为0，1是不显示默认描红
         */
        public boolean isHideStrokeGuide() {
            // Tests only the lowest bit: emptyLineHide values of 1 or 3 hide the guide, while 0 or
            // 2 do not.
            return (emptyLineHide & 0x0001) == 1;
        }

        public boolean isGroupLine() {
            // Any negative lineType counts as a group entry, not only -1.
            return lineType < 0;//-1-组   正常笔画类型>=0
        }

        @Override
        public String toString() {
            return "\n\t\tline{type=" + lineType + ", cost=" + costCount + ", strokeRating=" + strokeRating + '}';
        }
    }

    public static class ModelLineGoal extends QsModel implements Serializable {
        public int    lineType;// 笔型枚举值
        public int    minRating;// 笔画限定的最低星级
        public int    lineCount;// 笔画条数
        public String lineTypePicPath;//线型的范本图片地址
        public String lineTypeName;//线型的名称汉字
        public String lineTypePointPath;//线型的3D数据模型地址
        public String lineTypeAnimDirPath;//线型的动画文件夹地址

        @Override
        public String toString() {
            return "ModelLineGoal{lineType=" + lineType + ", minRating=" + minRating + ", lineCount=" + lineCount + ", lineTypePicPath='" + lineTypePicPath + "'}";
        }
    }

    public static class ModelScoreCalculation extends QsModel implements Serializable {
        public float starRatio0;// 未达到0星
        public float starRatio1;// 未达到1星
        public float starRatio2;// 未达到2星
    }

    public static class ModelIntroduction extends QsModel implements Serializable {
        public List<ModelIntroductionInfo> introductionInfos;
    }

    public static class ModelIntroductionInfo extends QsModel implements Serializable {
        public String text;
        public String picPath;
        public int[]  redColorIndex; //需要变色的文字
    }

    public static class ModelGameMode extends QsModel implements Serializable {
        public int            mode; //游戏模式 0-排行榜模式; 1-闯关模式; 2-秒杀模式; 3-福利模式(书法币)
        public int            allCoin;//需要消耗的书法币(闯关模式专用).
        /**
         * With {60, 30}, the array gives two countdown stages of 60 and 30 seconds. An empty array
         * gives none.
         */
        public int[]          timeCountdowns;//限时倒计时组，有几个数值就有几重倒计时(单位：秒s).
        public int[]          bloodCountdowns;//血量倒计时组，有几个数值就有几滴血.
        public List<ModelLineGoal> lineGoals;//笔画目标
        public List<ModelLineGoal> lineGoalsSecond;//第二组笔画目标

        public boolean isChallengeMode() {
            return mode == 1;
        }

        public boolean isLiveMode() {
            return mode == 2;
        }

        public boolean isWelfareMode() {
            return mode == 3;
        }

        public boolean isRankingMode() {
            // Uses <= 0, so a negative mode is also treated as ranking mode. Any value above 3
            // matches none of the four checks.
            return mode <= 0;
        }

        @Override
        public String toString() {
            // Returns only the mode number, so CopyData.toString shows gameMode as a bare integer.
            return String.valueOf(mode);
        }
    }
}
