/*
 * Reads one random.xml file with a SAX parser from SAXParserFactory and RandomXmlHandler.
 */
package com.prinerex.local.modelxml;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RandomXmlParser {

    /**
     * Returns null on any failure to open or parse the file, and callers treat null as having no
     * random details. try-with-resources closes the stream.
     */
    public static RandomConfig parse(String path) {
        RandomConfig res = null;
        try (InputStream in = new FileInputStream(path)) {

            // 得到SAX解析器的工厂
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // 从factory中获取SAX解析器实例
            SAXParser parser = factory.newSAXParser();

            // 完成解析工作
            RandomXmlHandler handler = new RandomXmlHandler();
            parser.parse(in, handler);

            in.close();
            res = handler.getConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
