/*
 * Parses one template XML file from a path into a TemplateModel, using a new SAX parser and a new
 * handler on each call.
 */
package com.prinerex.local.modelxml;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class TemplateXmlParser {

    public static TemplateModel parseTemplate(String filePath)
    {
        try (InputStream stream = new FileInputStream(filePath))
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            TemplateXmlHandler xmlHandler = new TemplateXmlHandler();
            parser.parse(stream, xmlHandler);
            stream.close();
            // This can still be null when the file has no template element.
            return xmlHandler.getTemplate();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached when the file can't be opened or the parser fails, after the exception is
        // printed.
        return null;
    }

}
