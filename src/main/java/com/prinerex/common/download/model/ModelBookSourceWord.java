/*
 * Plain data holder for one word in a book source: its text, phonetic spelling, meaning, example
 * sentence and local audio and image paths. It carries no link back to its book source;
 * ModelBookSource.getWordList obtains lists of these by querying ModelBookSourceWordDao with the
 * source's id.
 */
package com.prinerex.common.download.model;

/**
 * 描述：音乐书包含的单词的结构
 */
public class ModelBookSourceWord {

    /**
     * 字段：单词ID；类型：String；索引：
     */
    private String id;

    /**
     * 字段：单词内容；类型：String；索引：
     */
    private String text;

    /**
     * 字段：单词音标；类型：String；索引：
     */
    private String phonetic;

    /**
     * 字段：单词解释；类型：String；索引：
     */
    private String meaning;

    /**
     * 字段：单词例句；类型：String；索引：
     */
    private String example;

    /**
     * 字段：读音音频本地路径；类型：String；索引：
     */
    private String audioPath;

    /**
     * 字段：解释图；类型：String；索引：
     */
    private String imagePath;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }
    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }
    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


    /**
     * Lets the object be created empty and filled field by field through the setters.
     */
    public ModelBookSourceWord() {}

    /**
     * Arguments follow the field declaration order, id first and imagePath last; any field passed
     * as null stays null, since no defaults are applied.
     */
    public ModelBookSourceWord(String id,
                               String text,
                               String phonetic,
                               String meaning,
                               String example,
                               String audioPath,
                               String imagePath) {
        this.id = id;
        this.text = text;
        this.phonetic = phonetic;
        this.meaning = meaning;
        this.example = example;
        this.audioPath = audioPath;
        this.imagePath = imagePath;
    }

}
