/*
 * Rebuilds a BrushConfig from SAX callbacks while the parser walks a file written by
 * ConfigFiles.saveConfig. startElement creates the config on the info root and records which
 * element is open, characters parses that element's text into the matching field, and endElement
 * forgets the element so text after it is ignored. getConfig is read once parsing has finished.
 */
package com.prinerex.local.settings;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析XML文件用的代码
public class ConfigSaxHandler extends DefaultHandler {
    // 解析得到的Config
    private BrushConfig config = null;

    /**
     * Name of the element whose text is being read; null between an end tag and the next start
     * tag, when text is skipped.
     */
    private String currentTag = null;

    // Text of the current element, gathered across all chunks the parser delivers
    private final StringBuilder currentText = new StringBuilder();

    /**
     * Null until an info start tag has been seen.
     */
    public BrushConfig getConfig() {
        return config;
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Field elements are expected inside info; one seen before it finds config null, and the
        // resulting NullPointerException is caught and printed in characters.
        if (localName.equals("info")) {
            config = new BrushConfig();
        }
        currentTag = localName;
        // Clearing here keeps text from the previous element out of this one's value.
        currentText.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        try {
            if (currentTag == null)
                return;
            // The parser may split one element's text over several calls, so each call appends and
            // parses the whole text so far, and the last call leaves the full value. For "-3"
            // delivered as "-" then "3", the first parse throws and is caught, and the second sets
            // -3.
            String value = currentText.append(ch, start, length).toString();
            // Tags not listed here, info itself included, match no branch and are ignored.
            if (currentTag.equals("brushType")) {
                config.brushType = Integer.parseInt(value);
            } else if (currentTag.equals("musicId")) {
                config.musicId = value;
            } else if (currentTag.equals("eventId")) {
                config.eventId = Integer.parseInt(value);
            } else if (currentTag.equals("bookGroupId")) {
                config.bookGroupId = Integer.parseInt(value);
            } else if (currentTag.equals("pressType")) {
                config.pressType = Integer.parseInt(value);
            } else if (currentTag.equals("brushColor")) {
                config.brushColor = value;
            } else if (currentTag.equals("brushThickness")) {
                config.brushThickness = Float.parseFloat(value);
            } else if (currentTag.equals("middleScale")) {
                config.middleScale = Float.parseFloat(value);
            } else if (currentTag.equals("middleTransX")) {
                config.middleTransX = Float.parseFloat(value);
            } else if (currentTag.equals("middleTransY")) {
                config.middleTransY = Float.parseFloat(value);
            } else if (currentTag.equals("middleAngle")) {
                config.middleAngle = Float.parseFloat(value);
            } else if (currentTag.equals("middleId")) {
                config.middleId = Integer.parseInt(value);
            } else if (currentTag.equals("middleColor")) {
                config.middleColor = value;
            }
            else if (currentTag.equals("middleAlpha")) {
                config.middleAlpha = Integer.parseInt(value);
            }
            else if (currentTag.equals("mBgLocalPath")) {
                config.mBgLocalPath = value;
            }

            else if (currentTag.equals("lineScale")) {
                config.lineScale = Float.parseFloat(value);
            } else if (currentTag.equals("lineTransX")) {
                config.lineTransX = Float.parseFloat(value);
            } else if (currentTag.equals("lineTransY")) {
                config.lineTransY = Float.parseFloat(value);
            } else if (currentTag.equals("lineAngle")) {
                config.lineAngle = Float.parseFloat(value);
            } else if (currentTag.equals("lineId")) {
                config.lineId = Integer.parseInt(value);
            } else if (currentTag.equals("lineColor")) {
                config.lineColor = value;
            } else if (currentTag.equals("lineWidth")) {
                config.lineWidth = Integer.parseInt(value);
            }
        } catch (Exception e) {
            // A value that cannot be parsed is printed and skipped, leaving the field at its
            // earlier value or default.
            e.printStackTrace();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Text after a closing tag, such as whitespace before the next element, is then not
        // applied to the closed element.
        currentTag = null;
    }
}
