/*
 * Saves a BrushConfig to an XML file and loads it back. saveConfig writes each field as a child
 * element of a single info root, with the value turned into text; loadConfig parses the file with
 * SAX, and ConfigSaxHandler maps each element name back to its field. The element names written
 * here must match those the handler tests for, though their order does not matter. Both methods
 * catch every exception, print it, and report failure as null or false instead of throwing.
 */
package com.prinerex.local.settings;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xmlpull.v1.XmlSerializer;

//画笔配置文件的读写
public class ConfigFiles {

    //读取filePath指向的配置文件,失败时返回null
    public static BrushConfig loadConfig(String filePath) {
        // A missing file and malformed XML both end in the catch and give null.
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            ConfigSaxHandler handler = new ConfigSaxHandler();
            // The stream is closed in the finally block whether parse returns or throws.
            InputStream fis = new FileInputStream(filePath);
            try {
                parser.parse(fis, handler);
            } finally {
                fis.close();
            }
            // Also null when the file parses but has no info element, because the handler creates
            // its BrushConfig only on that tag. A value the handler cannot parse keeps the
            // BrushConfig default, such as -1 for eventId.
            return handler.getConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes config as UTF-8 XML, replacing any existing file. Returns false when the file could
     * not be replaced or written.
     */
    public static boolean saveConfig(BrushConfig config, String filePath) {
        File file = new File(filePath);
        // result follows each step in turn (delete or absence, then file creation), and a false at
        // either step skips writing and is returned.
        boolean result = false;
        try {
            // 如果文件存在,则删除该文件
            if(file.exists()){
                // The old file is removed before the new one is written, so a failure after this
                // point returns false and the earlier settings are not kept on disk.
                result = file.delete();
            } else {
                result = true;
            }
            //如果删除文件成功后
            if (result) {
                // 创建一个新文件
                result = file.createNewFile();
                // When createNewFile gives false, result stays false and no stream is opened.
                if(result){

                    FileOutputStream stream = new FileOutputStream(file);
                    try {
                    XmlSerializer serializer = Xml.newSerializer();
                    // setOutput and startDocument both name UTF-8, so the declared encoding
                    // matches the bytes written; the null standalone argument leaves that
                    // attribute out of the declaration.
                    serializer.setOutput(stream, "UTF-8");
                    serializer.startDocument("UTF-8", null);
                    serializer.startTag(null, "info");
                    //笔的类型
                    serializer.startTag(null, "brushType");
                    // Joining with an empty string turns each value into text: the int -1 becomes
                    // "-1" and the float 1.5f becomes "1.5", which Integer.parseInt and
                    // Float.parseFloat read back.
                    serializer.text("" + config.brushType);
                    serializer.endTag(null, "brushType");
                    //本的ID
                    serializer.startTag(null, "bookGroupId");
                    serializer.text("" + config.bookGroupId);
                    serializer.endTag(null, "bookGroupId");
                    //活动的ID
                    serializer.startTag(null, "eventId");
                    serializer.text("" + config.eventId);
                    serializer.endTag(null, "eventId");
                    //背景音乐的id
                    serializer.startTag(null, "musicId");
                    serializer.text("" + config.musicId);
                    serializer.endTag(null, "musicId");
                    //写字的方式
                    serializer.startTag(null, "pressType");
                    serializer.text("" + config.pressType);
                    serializer.endTag(null, "pressType");
                    //画笔颜色
                    serializer.startTag(null, "brushColor");
                    // A null String field is written as the text "null", and loading returns it as
                    // that four-letter string rather than as null.
                    serializer.text("" + config.brushColor);
                    serializer.endTag(null, "brushColor");
                    //画笔粗细
                    serializer.startTag(null, "brushThickness");
                    serializer.text("" + config.brushThickness);
                    serializer.endTag(null, "brushThickness");

                    //中锋缩放
                    serializer.startTag(null, "middleScale");
                    serializer.text("" + config.middleScale);
                    serializer.endTag(null, "middleScale");
                    //中锋x位移
                    serializer.startTag(null, "middleTransX");
                    serializer.text("" + config.middleTransX);
                    serializer.endTag(null, "middleTransX");
                    //中锋y位移
                    serializer.startTag(null, "middleTransY");
                    serializer.text("" + config.middleTransY);
                    serializer.endTag(null, "middleTransY");
                    //中锋旋转
                    serializer.startTag(null, "middleAngle");
                    serializer.text("" + config.middleAngle);
                    serializer.endTag(null, "middleAngle");
                    //中锋图片id
                    serializer.startTag(null, "middleId");
                    serializer.text("" + config.middleId);
                    serializer.endTag(null, "middleId");
                    //中锋透明度
                    serializer.startTag(null, "middleAlpha");
                    serializer.text("" + config.middleAlpha);
                    serializer.endTag(null, "middleAlpha");
                    //中锋颜色
                    serializer.startTag(null, "middleColor");
                    serializer.text("" + config.middleColor);
                    serializer.endTag(null, "middleColor");

                    //侧锋缩放
                    serializer.startTag(null, "lineScale");
                    serializer.text("" + config.lineScale);
                    serializer.endTag(null, "lineScale");
                    //侧锋x位移
                    serializer.startTag(null, "lineTransX");
                    serializer.text("" + config.lineTransX);
                    serializer.endTag(null, "lineTransX");
                    //侧锋y位移
                    serializer.startTag(null, "lineTransY");
                    serializer.text("" + config.lineTransY);
                    serializer.endTag(null, "lineTransY");
                    //侧锋旋转
                    serializer.startTag(null, "lineAngle");
                    serializer.text("" + config.lineAngle);
                    serializer.endTag(null, "lineAngle");
                    //侧锋图片id
                    serializer.startTag(null, "lineId");
                    serializer.text("" + config.lineId);
                    serializer.endTag(null, "lineId");
                    //侧锋的宽度
                    serializer.startTag(null, "lineWidth");
                    serializer.text("" + config.lineWidth);
                    serializer.endTag(null, "lineWidth");
                    //侧锋颜色
                    serializer.startTag(null, "lineColor");
                    serializer.text("" + config.lineColor);
                    serializer.endTag(null, "lineColor");


                    //背景的地址
                    serializer.startTag(null, "mBgLocalPath");
                    serializer.text("" + config.mBgLocalPath);
                    serializer.endTag(null, "mBgLocalPath");

                    // endDocument finishes the document and flush pushes buffered output out
                    // before the stream is closed in finally.
                    serializer.endTag(null, "info");
                    serializer.endDocument();
                    serializer.flush();
                    } finally {
                        stream.close();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception after the old file was deleted or the new one created still makes the
            // method return false, whatever result held before.
            result = false;
        }
        return result;
    }


}
