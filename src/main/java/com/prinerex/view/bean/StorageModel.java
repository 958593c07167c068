/*
 * Holds one saved record: a version, playback type, background image string, canvas size, device
 * DPI, a word count and an insertion-ordered map of per-word data keyed "word" plus the word
 * number. The constructor fills four fields; the rest start at zero or empty and are set through
 * setters or direct field access.
 */
package com.prinerex.view.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class StorageModel {

	public int version;
	public int playbackType;
	public String backgroudImage;
	public Map works=new LinkedHashMap();
	public int wordCount=0;
	public int canvasSize=0;
	public float deviceXdpi=0;
	public float deviceYdpi=0;
	@Override
	public String toString() {
		return "StorageModel [version=" + version + ", playbackType="
				+ playbackType + ", backgroudImage=" + backgroudImage
				+ ", works=" + works + ", wordCount=" + wordCount
				+ ", canvasSize=" + canvasSize + ", deviceXdpi=" + deviceXdpi
				+ ", deviceYdpi=" + deviceYdpi + "]";
	}
	public StorageModel(int version, int playbackType, String backgroudImage,
			int wordCount) {
		this.version = version;
		this.playbackType = playbackType;
		this.backgroudImage = backgroudImage;
		this.wordCount = wordCount;
		
	}
	public Map getWorks() {
		return works;
	}
	public void setWorks(Map works) {
		this.works = works;
	}
	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}
	public void setCanvasSzie(int canvasSize) {
		this.canvasSize = canvasSize;
	}
	public void setDeviceXdpi(float deviceXdpi) {
		this.deviceXdpi = deviceXdpi;
	}
	public void setDeviceYdpi(float deviceYdpi) {
		this.deviceYdpi = deviceYdpi;
	}
	public void addNewWord(Map map,int word){
		String key="word"+String.valueOf(word);
		// Removing before putting moves a replaced entry to the end of the order: with word1 and
		// word2 stored, addNewWord(m, 1) leaves word2 then word1.
		if (works.containsKey(key)) {
			works.remove(key);
		}
		works.put(key, map);
	}
	public void removeWord(int word) {
		
		String key="word"+String.valueOf(word);
		works.remove(key);
	}
	
}
