/*
 * Saves and loads handwriting data (a StorageModel of words, strokes and points, or a
 * CopyMusicTransformData) as encoded, gzipped files. Saving serializes with Gson, shortens keys
 * through encodeKeys for StorageModel, runs ConfigDecoder.encode, writes the file, gzips it and
 * deletes the plain copy. Loading reverses this: gunzip, strip the ".gz" suffix,
 * ConfigDecoder.decode, decodeKeys, then hand-parse with org.json into a StorageModel or a nested
 * Map of header strings, word maps and point lists. encodeKeys and decodeKeys must stay mirror
 * images or saved files stop loading. With QsHelper logging on, plain JSON copies also go to
 * external storage.
 */
package com.prinerex.util;

import android.os.Environment;

import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.function.writing.model.CopyMusicTransformData;
import com.prinerex.view.bean.StorageModel;
import com.prinerex.view.bean.StoragePoint;
import com.prinerex.view.bean.StoragePointXY;
import com.google.gson.Gson;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FontJsonUtils {

    /**
     * Save pipeline: Gson JSON, an optional plain copy when logging is on, ConfigDecoder.encode, a
     * write to path, gzip to path + ".gz", then the plain file is deleted. Write and compression
     * failures propagate.
     */
    public static void saveMusicData(CopyMusicTransformData data, String path) throws Exception {
        Gson gson = new Gson();
        String str = gson.toJson(data);
        // Debug copy of the unencoded JSON, written only while logging is on.
        if (QsHelper.isLogOpen()) {
            FileUtil.writeFile(str, new File(com.prinerex.common.utils.FileUtil.getExternalStoragePath() + "/fontinfoout_music.txt"), false);
        }
        str = ConfigDecoder.encode(str);
        FileUtil.writeFile(str, new File(path), false);
        try {
            File f = new File(path + ".gz");
            if (f.exists()) {
                f.delete();
            }
            NumberUtil.gzipFile(path, true);
            NumberUtil.deleteFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and rethrown so callers still see the failure. If gzipping
            // fails, deleteFile is never reached and the plain file stays at path.
            throw e;
        }
    }

    /**
     * 加载字帖录音数据
     *
     * @param path
     * @return CopyMusicTransformData
     */
    public static CopyMusicTransformData loadMusicData(String path) {
        try {
            NumberUtil.gunzipFile(path, false);
            // The decompressed data is read from path minus its last three characters, so path
            // must end in ".gz": "w.dat.gz" is read as "w.dat".
            path = path.substring(0, path.length() - 3);
            String str = FileUtil.readFile(new File(path));
            // Music data is saved without encodeKeys, so only ConfigDecoder.decode is undone here.
            str = ConfigDecoder.decode(str);
            if (QsHelper.isLogOpen()) {
                FileUtil.writeFile(str, new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + "fontmusic.txt"), false);
            }
            Gson gson = new Gson();
            CopyMusicTransformData d = null;
            try {
                // A Gson parse failure yields null rather than an exception, as does any read or
                // decode failure caught by the outer block.
                d = gson.fromJson(str, CopyMusicTransformData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return d;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveStorageModel(StorageModel model, String path) throws Exception {
        Gson gson = new Gson();
        String str = gson.toJson(model);
        if (QsHelper.isLogOpen()) {

            FileUtil.writeFile(str, new File(com.prinerex.common.utils.FileUtil.getExternalStoragePath() + "/fontinfoout.txt"), false);


        }

        // Keys are shortened and quotes swapped before ConfigDecoder.encode. loadStorageModel and
        // loadFontInfoMap undo these steps in reverse order.
        str = encodeKeys(str);
        //加解密
        str = ConfigDecoder.encode(str);


        FileUtil.writeFile(str, new File(path), false);


        try {
            File f = new File(path + ".gz");
            if (f.exists()) {
                f.delete();
            }
            NumberUtil.gzipFile(path, true);
            NumberUtil.deleteFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    public static StorageModel loadStorageModel(String path) {
        try {
            NumberUtil.gunzipFile(path, false);
            path = path.substring(0, path.length() - 3);
            String str = FileUtil.readFile(new File(path));
            //加解密
            str = ConfigDecoder.decode(str);

            str = decodeKeys(str);

            StorageModel model = null;
            try {
                // A missing key throws JSONException inside parseStorageModel, which then returns
                // a partly filled model. A missing or non-numeric stroksCount throws
                // NumberFormatException instead, which is caught here and gives null.
                model = parseStorageModel(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static StorageModel parseStorageModel(String json) {
        // The constructor's defaults remain in any field not reached before a JSONException. works
        // is assigned only at the end, so an early failure leaves it as the constructor set it.
        StorageModel model = new StorageModel(0, 0, "", 0);
        try {

            JSONObject jsonObject = new JSONObject(json);
            model.version = DisplayUtils.parseInt(jsonObject.getString("version"));
            model.playbackType = DisplayUtils.parseInt(jsonObject.getString("playbackType"));
            model.backgroudImage = jsonObject.getString("backgroudImage");
            model.wordCount = DisplayUtils.parseInt(jsonObject.getString("wordCount"));
            model.canvasSize = DisplayUtils.parseInt(jsonObject.getString("canvasSize"));
            model.deviceXdpi = Float.parseFloat(jsonObject.getString("deviceXdpi"));
            model.deviceYdpi = Float.parseFloat(jsonObject.getString("deviceYdpi"));
            Map map = new HashMap<>();
            JSONObject workJson = jsonObject.getJSONObject("works");
            String content = workJson.toString();
            JSONObject workobject = new JSONObject(content);
            JSONObject jsonObject1 = new JSONObject(content);
            // Probes word0 through wordN inclusive, where N is wordCount; wordCount 3 checks word0
            // to word3.
            for (int i = 0; i < Integer.parseInt(jsonObject.getString("wordCount")) + 1; i++) {
                String value = workobject.optString("word" + i);
                if (value == "" || value == null) {
                    continue;
                }

                Map mapone = new HashMap<>();
                JSONObject jsonObjectone = new JSONObject(value);
                mapone.put("stroksCount", jsonObjectone.optString("stroksCount"));
                mapone.put("brushColour", jsonObjectone.optString("brushColour"));
                mapone.put("brushType", jsonObjectone.optString("brushType"));

                // Strokes are numbered from 1, so stroksCount 2 reads Stroke1 and Stroke2. Each is
                // a JSON array of point objects, and a missing array throws JSONException.
                for (int j = 1; j <= Integer.parseInt(jsonObjectone.optString("stroksCount")); j++) {
                    List list = new ArrayList();
                    for (int h = 0; h < jsonObjectone.getJSONArray("Stroke" + j).length(); h++) {
                        JSONObject jsonObjectfive = new JSONObject(jsonObjectone.getJSONArray("Stroke" + j).get(h).toString());
                        float x = Float.parseFloat(jsonObjectfive.optString("point_x"));
                        float y = Float.parseFloat(jsonObjectfive.optString("point_y"));
                        // point_w wins here: a point with both point_w and point_tag keeps the
                        // weight and loses the tag, and a point with only a tag gets weight 0.
                        if (jsonObjectfive.has("point_w")) {
                            float z = Float.parseFloat(jsonObjectfive.optString("point_w"));
                            list.add(new StoragePoint(x, y, z));
                        } else {
                            if (jsonObjectfive.has("point_tag")) {
                                float z = 0f;
                                list.add(new StoragePoint(x, y, z, DisplayUtils.parseInt(jsonObjectfive.optString("point_tag"))));
                            } else {
                                float z = 0f;
                                list.add(new StoragePoint(x, y, z));
                            }

                        }
                    }
                    mapone.put("Stroke" + j, list);
                }

                map.put("word" + i, mapone);
            }
            model.works = map;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }

    public static Map loadFontInfoMap(String path) {
        try {
            NumberUtil.gunzipFile(path, false);
            path = path.substring(0, path.length() - 3);
            String str = FileUtil.readFile(new File(path));

            str = ConfigDecoder.decode(str);

            str = decodeKeys(str);

            //写
            if (QsHelper.isLogOpen()) {

                FileUtil.writeFile(str, new File(com.prinerex.common.utils.FileUtil.getExternalStoragePath()  + "/fontinfo.txt"), false);
            }

            return parseFontInfo(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map parseFontInfoMap(String json) {
        try {
            return parseFontInfo(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Map<String, Object> parseFontInfo(String json) {
        // The LinkedHashMap keeps header keys in insertion order, with works last. Header values
        // stay strings, and tagSize is present only when the JSON has it.
        Map fontInfo = new LinkedHashMap<String, Object>();
        try {

            JSONObject jsonObject = new JSONObject(json);
            fontInfo.put("version", jsonObject.getString("version").toString());
            fontInfo.put("playbackType", jsonObject.getString("playbackType"));
            fontInfo.put("backgroudImage", jsonObject.getString("backgroudImage"));

            fontInfo.put("wordCount", jsonObject.getString("wordCount"));
            fontInfo.put("canvasSize", jsonObject.getString("canvasSize"));
            fontInfo.put("deviceXdpi", jsonObject.getString("deviceXdpi"));
            fontInfo.put("deviceYdpi", jsonObject.getString("deviceYdpi"));
            if (jsonObject.has("tagSize")) {
                fontInfo.put("tagSize", jsonObject.getString("tagSize"));
            }

            Map map = new HashMap<>();
            JSONObject workJson = jsonObject.getJSONObject("works");
            String content = workJson.toString();
            JSONObject workobject = new JSONObject(content);
            JSONObject jsonObject1 = new JSONObject(content);
            // Same word and stroke numbering as parseStorageModel: word0 to wordN inclusive,
            // strokes from 1.
            for (int i = 0; i < Integer.parseInt(jsonObject.getString("wordCount")) + 1; i++) {
                String value = workobject.optString("word" + i);
                if (value == "" || value == null) {
                    continue;
                }

                Map mapone = new HashMap<>();
                JSONObject jsonObjectone = new JSONObject(value);
                mapone.put("stroksCount", jsonObjectone.optString("stroksCount"));
                mapone.put("brushColour", jsonObjectone.optString("brushColour"));
                mapone.put("brushType", jsonObjectone.optString("brushType"));

                for (int j = 1; j <= Integer.parseInt(jsonObjectone.optString("stroksCount")); j++) {
                    List list = new ArrayList();
                    for (int h = 0; h < jsonObjectone.getJSONArray("Stroke" + j).length(); h++) {
                        JSONObject jsonObjectfive = new JSONObject(jsonObjectone.getJSONArray("Stroke" + j).get(h).toString());
                        float x = Float.parseFloat(jsonObjectfive.optString("point_x"));
                        float y = Float.parseFloat(jsonObjectfive.optString("point_y"));


                        // Unlike parseStorageModel, weight and tag are read independently, each
                        // defaulting to 0, so a point with both keeps both.
                        float point_w = 0f;
                        if(jsonObjectfive.has("point_w")) {
                            point_w = Float.parseFloat(jsonObjectfive.optString("point_w"));
                        }

                        int tag = 0;
                        if(jsonObjectfive.has("point_tag")) {
                            tag = DisplayUtils.parseInt(jsonObjectfive.optString("point_tag"));
                        }
                        list.add(new StoragePoint(x, y, point_w, tag));
                    }
                    mapone.put("Stroke" + j, list);
                    // The per-stroke extras sType, sTag and sCountGoal are copied as strings with
                    // the same index suffix, only when present.
                    if(jsonObjectone.has("sType" + j)) {
                        mapone.put("sType" + j,jsonObjectone.optString("sType" + j));
                    }
                    if(jsonObjectone.has("sTag" + j)) {
                        mapone.put("sTag" + j,jsonObjectone.optString("sTag" + j));
                    }
                    if(jsonObjectone.has("sCountGoal" + j)) {
                        mapone.put("sCountGoal" + j,jsonObjectone.optString("sCountGoal" + j));
                    }
                }
                map.put("word" + i, mapone);
            }

            fontInfo.put("works", map);
        } catch (JSONException e) {
            // A JSONException keeps whatever was already put. A NumberFormatException from a
            // stroke count escapes to the caller, and both public callers turn it into null.
            e.printStackTrace();
        }
        return fontInfo;
    }

    public static Map parseStrokes(String json) {
        // Parses a single word's strokes into StoragePointXY lists, with the tag defaulting to 0;
        // point_w is not read here.
        Map fontInfo = new LinkedHashMap<String, Object>();
        try {

            JSONObject jsonObject = new JSONObject(json);
            fontInfo.put("stroksCount", jsonObject.optString("stroksCount"));

            for (int j = 1; j <= Integer.parseInt(jsonObject.optString("stroksCount")); j++) {
                List list = new ArrayList();
                for (int h = 0; h < jsonObject.getJSONArray("Stroke" + j).length(); h++) {
                    JSONObject jsonObjectfive = new JSONObject(jsonObject.getJSONArray("Stroke" + j).get(h).toString());
                    float x = Float.parseFloat(jsonObjectfive.optString("point_x"));
                    float y = Float.parseFloat(jsonObjectfive.optString("point_y"));
                    if (jsonObjectfive.has("point_tag")) {
                        list.add(new StoragePointXY(x, y, DisplayUtils.parseInt(jsonObjectfive.optString("point_tag"))));
                    } else {
                        list.add(new StoragePointXY(x, y, 0));
                    }
                }
                fontInfo.put("Stroke" + j, list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fontInfo;
    }

    /**
     * character编码替换
     */
    private static String encodeKeys(String oldjson) {
        String endJson = oldjson;
        // Each long key becomes a two-character token and every double quote becomes "*", so
        // "version" with its quotes turns into *^i*. The replacement is plain text over the whole
        // JSON, values included.
        endJson = endJson.replace("backgroudImage", "^a");
        endJson = endJson.replace("works", "^b");
        endJson = endJson.replace("wordCount", "^c");
        endJson = endJson.replace("Stroke", "^d");
        endJson = endJson.replace("point_w", "^e");
        endJson = endJson.replace("point_x", "^f");
        endJson = endJson.replace("point_y", "^g");
        endJson = endJson.replace("word", "^h");
        endJson = endJson.replace("version", "^i");
        endJson = endJson.replace("playbackType", "^j");
        endJson = endJson.replace("brushColour", "^k");
        endJson = endJson.replace("brushType", "^l");
        endJson = endJson.replace("stroksCount", "^m");
        endJson = endJson.replace("canvasSize", "^n");
        endJson = endJson.replace("deviceXdpi", "^o");
        endJson = endJson.replace("deviceYdpi", "^p");

        endJson = endJson.replace("point_tag", "^z");
        endJson = endJson.replace("tagSize", "^y");

        endJson = endJson.replace("sType", "^x");
        endJson = endJson.replace("sTag", "^w");
        endJson = endJson.replace("sCountGoal", "^v");

        endJson = endJson.replace("\"", "*");

        return endJson;
    }

    /**
     * character解码还原
     */
    private static String decodeKeys(String endJson) {
        // Quotes are restored first, then each token maps back to its key. A new key needs the
        // same token added in both methods.
        endJson = endJson.replace("*", "\"");

        endJson = endJson.replace("^v", "sCountGoal");
        endJson = endJson.replace("^w", "sTag");
        endJson = endJson.replace("^x", "sType");

        endJson = endJson.replace("^y", "tagSize");
        endJson = endJson.replace("^z", "point_tag");

        endJson = endJson.replace("^p", "deviceYdpi");
        endJson = endJson.replace("^o", "deviceXdpi");
        endJson = endJson.replace("^n", "canvasSize");
        endJson = endJson.replace("^m", "stroksCount");
        endJson = endJson.replace("^l", "brushType");
        endJson = endJson.replace("^k", "brushColour");
        endJson = endJson.replace("^j", "playbackType");
        endJson = endJson.replace("^i", "version");
        endJson = endJson.replace("^h", "word");
        endJson = endJson.replace("^g", "point_y");
        endJson = endJson.replace("^f", "point_x");
        endJson = endJson.replace("^e", "point_w");
        endJson = endJson.replace("^d", "Stroke");
        endJson = endJson.replace("^c", "wordCount");
        endJson = endJson.replace("^b", "works");
        endJson = endJson.replace("^a", "backgroudImage");
        return endJson;
    }


    public static String readDecodedWordText(String text) {
        try {
            // Takes text that is already decompressed: ConfigDecoder.decode, then key restore,
            // with null on any failure.
            String str = ConfigDecoder.decode(text);
            //替换h为word
            str = decodeKeys(str);
            //写
            if (QsHelper.isLogOpen()) {
                FileUtil.writeFile(str, new File("/mnt/sdcard/testsingleword.txt"), false);
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
