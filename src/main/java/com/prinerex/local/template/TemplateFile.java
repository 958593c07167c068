/*
 * Converts a Template to and from a small XML file. saveTemplate writes a template element whose
 * children are type, layout_type, font_count, one font element per FontItem with nine
 * pipe-separated fields, innerbox as four pipe-separated ints, then angle, offsetX, offsetY and
 * scale. loadTemplate feeds the file to a SAX parser driven by TemplateParser, which rebuilds the
 * Template from those element names. Failures are reported by return value rather than thrown:
 * load gives null and save gives false.
 */
package com.prinerex.local.template;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xmlpull.v1.XmlSerializer;

public class TemplateFile {

	
	/**
	 * Returns null when the file cannot be opened or parsing throws. It also returns null when the
	 * file has no template element, because the handler never creates one.
	 */
	public static Template loadTemplate(String filePath){
		InputStream inputStream=null;
		try {  
			inputStream=new FileInputStream(filePath);
			SAXParserFactory factory = SAXParserFactory.newInstance();
	        SAXParser parser = factory.newSAXParser();  
	        // These feature calls have their own try, so a parser that rejects them still goes on
	        // to parse.
	        try {
	        	//不解析外部实体
	        	parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (Exception e) {
	        	//解析器不支持这些特性时按默认方式解析
	        }
	        TemplateParser handler = new TemplateParser();
	        
	        parser.parse(inputStream, handler);
	        inputStream.close();
	        // Fields whose text failed to parse keep their default values, because the handler
	        // catches those errors itself.
	        return handler.getTemplate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(inputStream!=null){
				try { inputStream.close(); } catch (Exception e) { }
			}
		}
		return null;
	}
	
	/**
	 * Returns false when an old file could not be removed, the new file could not be created or
	 * writing throws. An existing file is deleted before writing, so a failure mid-write leaves a
	 * partial file or none.
	 */
	public static boolean saveTemplate(Template template,String filePath){
		boolean ret=false;
		File templateFile=new File(filePath);
		FileOutputStream outStream=null;
		try {
			if(templateFile.exists()){
				ret=templateFile.delete();
			}else{
				ret=true;
			}
			ret = ret && templateFile.createNewFile();
			if(ret){
				outStream=new FileOutputStream(templateFile);
		        XmlSerializer serializer = Xml.newSerializer();
		        serializer.setOutput(outStream , "UTF-8");
		        serializer.startDocument("UTF-8", null);  
		        serializer.startTag(null,"template");
		        serializer.startTag(null,"type");
		        serializer.text("" + template.type);
		        serializer.endTag(null,"type");
		        serializer.startTag(null,"layout_type");
		        serializer.text(""+ template.layoutType);
		        serializer.endTag(null,"layout_type");
		        serializer.startTag(null,"font_count");
		        serializer.text(""+template.fontCount);
		        serializer.endTag(null,"font_count");
		        // A null font list writes no font elements. font_count is still written as stored,
		        // whatever the list holds.
		        if(template.fonts!=null){
			        for(FontItem i :template.fonts){
			        	serializer.startTag(null,"font");
			        	// Field order is
			        	// fontId|posX|posY|width|fontScale|color|spacing|text|style, for example
			        	// "3|10|20|50|1.0|-16777216|0.0|永|0". text must not contain "|", since
			        	// TemplateParser splits on it.
			        	serializer.text(String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s",""+i.fontId,""+i.posX,""+i.posY,""+i.width,""+i.fontScale,
			        			""+i.color,""+i.spacing,""+i.text,""+i.style));
			        	
			        	serializer.endTag(null,"font");
			        }
		        }
		        serializer.startTag(null,"innerbox");
		        // innerBox must be non-null with at least four entries. Otherwise this throws, the
		        // method returns false, and a partial file remains.
		        serializer.text(String.format("%d|%d|%d|%d", template.innerBox[0],template.innerBox[1],template.innerBox[2],template.innerBox[3]));
		        serializer.endTag(null,"innerbox");
		        serializer.startTag(null,"angle");
		        serializer.text(""+template.angle);
		        serializer.endTag(null,"angle");
		        serializer.startTag(null,"offsetX");
		        serializer.text(""+template.offsetX);
		        serializer.endTag(null,"offsetX");
		        serializer.startTag(null,"offsetY");
		        serializer.text(""+template.offsetY);
		        serializer.endTag(null,"offsetY");
		        serializer.startTag(null,"scale");
		        serializer.text(""+template.scale);
		        serializer.endTag(null,"scale");
		        serializer.endTag(null,"template");
		        serializer.endDocument();
		        // Flushing pushes the serializer's buffered output into the stream before it is
		        // closed.
		        serializer.flush();
		        outStream.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			ret=false;
		}finally{
			if(outStream!=null){
				try { outStream.close(); } catch (Exception e) { }
			}
		}
		return ret;
	}
}
