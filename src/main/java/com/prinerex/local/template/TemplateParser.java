/*
 * SAX handler that builds one Template from the XML written by TemplateFile.saveTemplate.
 * startElement records the current element name and creates the Template when the template element
 * opens. characters parses the text of simple elements straight into fields, but buffers the text
 * of font elements. endElement turns that buffered text into a FontItem and then clears the
 * current name. A field that fails to parse is printed and skipped, so it keeps its default.
 */
package com.prinerex.local.template;

import com.prinerex.AppLog;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TemplateParser extends DefaultHandler{

	/**
	 * Stays null until a template element starts, so getTemplate returns null for a file without
	 * one.
	 */
	private Template template;
	private String currentTag=null;
	/**
	 * Reused for every font element, and cleared at each element start and after each font is
	 * parsed.
	 */
	private StringBuilder fontText = new StringBuilder();
	
	public Template getTemplate(){
		return template;
	}

	
	 public void startDocument () throws SAXException {
	 }
	 
	 public void startElement (String uri, String localName,
             String qName, Attributes attributes) throws SAXException
	 {
		 if(localName.equals("template")){
			 template = new Template();
			 template.fonts = new ArrayList<FontItem>();
		 }
		 currentTag = localName;
		 fontText.setLength(0);
	 }
	 
	public void characters(char[] ch, int start, int length) throws SAXException {
		try{
			// currentTag is null after any end tag, so whitespace between elements is ignored.
			if(currentTag != null)
			{
				String str = new String(ch, start, length);
				if(currentTag.equals("type")){
					template.type = Integer.parseInt(str);
					AppLog.logError("","type");
				}else if(currentTag.equals("layout_type")){
					template.layoutType = Integer.parseInt(str);
					AppLog.logError("","layout_type");
					
				}else if(currentTag.equals("font_count")){
					template.fontCount =Integer.parseInt(str);
					AppLog.logError("","font_count");
				}else if(currentTag.equals("font")){
					// Font text may arrive in several chunks; it is parsed when the element closes.
					fontText.append(str);
				}else if(currentTag.equals("innerbox")){
					// Expects four pipe-separated ints, such as "0|0|100|100". Fewer values throw,
					// and the exception is caught below.
					String [] s = str.split("\\|");
					template.innerBox = new int[4];
					template.innerBox[0] = Integer.parseInt(s[0]);
					template.innerBox[1] = Integer.parseInt(s[1]);
					template.innerBox[2] = Integer.parseInt(s[2]);
					template.innerBox[3] = Integer.parseInt(s[3]);
					AppLog.logError("","innerbox");
				}else if(currentTag.equals("angle")){
					template.angle = Float.parseFloat(str);
					AppLog.logError("","angle");
				}else if(currentTag.equals("offsetX")){
					template.offsetX = Float.parseFloat(str);
					AppLog.logError("","offsetX");
					
				}else if(currentTag.equals("offsetY")){
					template.offsetY = Float.parseFloat(str);
					AppLog.logError("","offsetY");
				}else if(currentTag.equals("scale")){
					template.scale = Float.parseFloat(str);
					AppLog.logError("","scale");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	 public void endElement (String uri, String localName, String qName)
	 {
		 	// Only a closing font element builds a FontItem. Other elements have already been
		 	// handled in characters.
		 	if("font".equals(currentTag)){
		 		try{
		 			String str = fontText.toString();
		 			FontItem fontItem = new FontItem();
		 			String [] s = str.split("\\|");
		 			fontItem.fontId = Integer.parseInt(s[0]);
		 			fontItem.posX = Integer.parseInt(s[1]);
		 			fontItem.posY = Integer.parseInt(s[2]);
		 			fontItem.width = Integer.parseInt(s[3]);
		 			fontItem.fontScale = Float.parseFloat(s[4]);
		 			fontItem.color = Integer.parseInt(s[5]);
		 			fontItem.spacing = Float.parseFloat(s[6]);
		 			fontItem.text = s[7];
		 			// style is optional. A line with eight fields keeps the default style of 0.
		 			if(s.length >=9 ){
		 				fontItem.style = Integer.parseInt(s[8]);
		 			}
		 			template.fonts.add(fontItem);
		 			AppLog.logError("","font");
		 		}catch(Exception e){
		 			e.printStackTrace();
		 		}
		 		fontText.setLength(0);
		 	}
		 	currentTag = null;
	 }
	
}
