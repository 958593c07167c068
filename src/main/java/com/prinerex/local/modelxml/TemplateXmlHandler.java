/*
 * Builds a TemplateModel from SAX events. startElement creates the model when a template element
 * opens and records the name of each element that opens. characters parses that element's text
 * into the model. endElement clears the name, so text outside a tracked element is ignored. The
 * template element has to open before its children; otherwise template is null and the resulting
 * exception is caught in characters.
 */
package com.prinerex.local.modelxml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TemplateXmlHandler extends DefaultHandler {

    private TemplateModel template;
    private String currentElement = null;

    public TemplateXmlHandler()
    {

    }

    /**
     * Returns null if no template element was seen, and the last model built if there were
     * several.
     */
    public TemplateModel getTemplate()
    {
        return this.template;
    }

    @Override
    public void startDocument() throws SAXException {

    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException
    {
        if(localName.equals("template"))
        {
            // Each template element starts a fresh model, replacing any earlier one.
            template = new TemplateModel();
            template.fonts = new ArrayList<FontInfo2>();
        }

        currentElement = localName;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        try {
            // This null check skips whitespace between tags, because endElement has already reset
            // the name.
            if(currentElement == null) return;
            String value = new String(ch, start, length);

            if(currentElement.equals("type"))
            {
                template.type = Integer.parseInt(value);
            }
            else if(currentElement.equals("layout_type"))
            {
                template.layoutType = Integer.parseInt(value);
            }
            else if(currentElement.equals("font_count"))
            {
                template.fontCount = Integer.parseInt(value);
            }
            else if(currentElement.equals("font"))
            {
                FontInfo2 font = new FontInfo2();
                // The text is split on '|' as x|y|width|height|size. For example
                // "10|20|100|40|12.5" gives fontX 10, fontY 20, fontWidth 100, fontHeight 40 and
                // fontSize 12.5.
                String[] infos = value.split("\\|");
                font.fontX = Integer.parseInt(infos[0]);
                font.fontY = Integer.parseInt(infos[1]);
                font.fontWidth = Integer.parseInt(infos[2]);
                font.fontHeight = Integer.parseInt(infos[3]);
                font.fontSize = Float.parseFloat(infos[4]);
                template.fonts.add(font);
            }
            else if(currentElement.equals("innerbox"))
            {
                // The four values are stored in the order left, top, right, bottom. For example
                // "5|8|95|60" becomes {5, 8, 95, 60}.
                String[] infos = value.split("\\|");
                int leftX = Integer.parseInt(infos[0]);
                int topY = Integer.parseInt(infos[1]);
                int rightX = Integer.parseInt(infos[2]);
                int bottomY = Integer.parseInt(infos[3]);
                int[] innerbox = {leftX, topY, rightX, bottomY};
                template.innerBox = innerbox;
            }
        } catch (Exception e) {
            // A bad number or a missing field is printed and that value is skipped, while parsing
            // goes on.
            e.printStackTrace();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Without this reset, the whitespace after a closing tag would be parsed as that element's
        // value.
        currentElement = null;
    }
}
