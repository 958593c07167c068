/*
 * Parses random.xml through SAX callbacks into one RandomConfig. Each random element becomes a
 * RandomElement, in document order, and the text of its child elements fills the matching fields.
 * startDocument must run first, because it creates the list that startElement and endElement use.
 * RandomXmlParser drives the parse and then reads the result through getConfig.
 */
package com.prinerex.local.modelxml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RandomXmlHandler extends DefaultHandler {
    /**
     * Null until a parse starts. It is replaced on every startDocument, so reusing one handler for
     * a second file discards the first result.
     */
    private RandomConfig config;
    private RandomElement currentElement;
    /**
     * Name of the element whose text is being read. It is cleared at every end tag, so whitespace
     * between elements is ignored by characters.
     */
    private String currentTag = null;

    public RandomConfig getConfig() {
        return config;
    }

    // External entities are never loaded
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() throws SAXException {
        config = new RandomConfig();
        config.elements = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equals("random")) {
            currentElement = new RandomElement();
            // The index is the entry's position among random elements: the first gets 0 and the
            // third gets 2. This holds because entries are added to the list only at their end
            // tag.
            currentElement.index = config.elements.size();
        }
        // Set for every element, so text directly inside a random element is seen under the tag
        // random and matches no field.
        currentTag = localName;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Any failure, such as a number that does not parse, is printed and leaves that field at
        // its previous value. Parsing of the rest of the document continues.
        try {
            if (currentTag != null) {
                String tagText = new String(ch, start, length);
                if (currentTag.equals("scale")) {
                    currentElement.scale = Float.parseFloat(tagText);
                } else if (currentTag.equals("angle")) {
                    currentElement.angle = Float.parseFloat(tagText);
                } else if (currentTag.equals("offsetX")) {
                    currentElement.offsetX = Float.parseFloat(tagText);
                } else if (currentTag.equals("offsetY")) {
                    currentElement.offsetY = Float.parseFloat(tagText);
                } else if (currentTag.equals("middleId")) {
                    currentElement.middleId = Integer.parseInt(tagText);
                } else if (currentTag.equals("middleColor")) {
                    currentElement.middleColor = tagText;
                } else if (currentTag.equals("middleAlpha")) {
                    currentElement.middleAlpha = Integer.parseInt(tagText);
                } else if (currentTag.equals("middleScale")) {
                    currentElement.middleScale = Float.parseFloat(tagText);
                } else if (currentTag.equals("middleAngle")) {
                    currentElement.middleAngle = Float.parseFloat(tagText);
                } else if (currentTag.equals("middleOffsetX")) {
                    currentElement.middleOffsetX = Float.parseFloat(tagText);
                } else if (currentTag.equals("middleOffsetY")) {
                    currentElement.middleOffsetY = Float.parseFloat(tagText);
                } else if (currentTag.equals("lineId")) {
                    currentElement.lineId = Integer.parseInt(tagText);
                } else if (currentTag.equals("lineColor")) {
                    currentElement.lineColor = tagText;
                } else if (currentTag.equals("lineWidthId")) {
                    currentElement.lineWidthId = Integer.parseInt(tagText);
                } else if (currentTag.equals("lineScale")) {
                    currentElement.lineScale = Float.parseFloat(tagText);
                } else if (currentTag.equals("lineAngle")) {
                    currentElement.lineAngle = Float.parseFloat(tagText);
                } else if (currentTag.equals("lineOffsetX")) {
                    currentElement.lineOffsetX = Float.parseFloat(tagText);
                } else if (currentTag.equals("lineOffsetY")) {
                    currentElement.lineOffsetY = Float.parseFloat(tagText);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equals("random")) {
            // An entry is added only at its end tag, so a random element left open at the end of
            // the document is never added.
            config.elements.add(currentElement);
            currentElement = null;
        }
        currentTag = null;
    }
}
