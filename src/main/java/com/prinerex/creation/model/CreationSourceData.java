/*
 * Carries a chosen creation source across Android components through a Parcel: a name, a path, and
 * an ordered list of characters, each with its strokes. Each of the three classes writes its
 * fields in writeToParcel and reads them back in its Parcel constructor in exactly the same order.
 * Nested lists go through the child type's CREATOR. Adding or reordering a field means changing
 * both sides together; otherwise later fields are read into the wrong slots.
 */
package com.prinerex.creation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CreationSourceData implements Parcelable {

    public String sourceName;
    public String sourcePath;
    public ArrayList<WordInfo> wordInfos;

    public CreationSourceData() {
    }

    /**
     * The read order must mirror writeToParcel: sourceName, then sourcePath, then wordInfos.
     */
    protected CreationSourceData(Parcel in) {
        sourceName = in.readString();
        sourcePath = in.readString();
        // createTypedArrayList returns null when the list was written as null, so wordInfos can be
        // null after unparceling.
        wordInfos = in.createTypedArrayList(WordInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceName);
        dest.writeString(sourcePath);
        dest.writeTypedList(wordInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and Intent extras use CREATOR to rebuild instances, and newArray lets them create
     * typed arrays.
     */
    public static final Creator<CreationSourceData> CREATOR = new Creator<CreationSourceData>() {
        @Override
        public CreationSourceData createFromParcel(Parcel in) {
            return new CreationSourceData(in);
        }

        @Override
        public CreationSourceData[] newArray(int size) {
            return new CreationSourceData[size];
        }
    };

    /**
     * One character of the source. Its parcel order differs from the field declaration order
     * because strokes is written last.
     */
    public static class WordInfo implements Parcelable {
        public String word;
        public List<StrokeInfo> strokes;
        public String pinyin;
        /**
         * 图片本地路径
         */
        public String imagePath;

        public WordInfo() {
        }

        /**
         * Reads word, pinyin, imagePath, then strokes, matching writeToParcel rather than the
         * order the fields are declared.
         */
        protected WordInfo(Parcel in) {
            word = in.readString();
            pinyin = in.readString();
            imagePath = in.readString();
            strokes = in.createTypedArrayList(StrokeInfo.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(word);
            dest.writeString(pinyin);
            dest.writeString(imagePath);
            dest.writeTypedList(strokes);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WordInfo> CREATOR = new Creator<WordInfo>() {
            @Override
            public WordInfo createFromParcel(Parcel in) {
                return new WordInfo(in);
            }

            @Override
            public WordInfo[] newArray(int size) {
                return new WordInfo[size];
            }
        };
    }

    /**
     * One stroke of a character. All four string fields are parceled in declaration order, and
     * points stays a single string that is not parsed here.
     */
    public static class StrokeInfo implements Parcelable {
        public String name;
        public String code;
        public String imagePath;
        public String points;

        public StrokeInfo() {
        }

        protected StrokeInfo(Parcel in) {
            name = in.readString();
            code = in.readString();
            imagePath = in.readString();
            points = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(code);
            dest.writeString(imagePath);
            dest.writeString(points);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StrokeInfo> CREATOR = new Creator<StrokeInfo>() {
            @Override
            public StrokeInfo createFromParcel(Parcel in) {
                return new StrokeInfo(in);
            }

            @Override
            public StrokeInfo[] newArray(int size) {
                return new StrokeInfo[size];
            }
        };
    }
}
