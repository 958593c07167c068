/*
 * Holds one StorageModel and a word map. create() returns an empty manager, and model stays null
 * until createDefaultModel or loadModel is called, so every setter, addWord and removeWord
 * silently does nothing before then. The word map is filled separately, either from a file by
 * loadWordMap or from the current model by serializeModelToMap.
 */
package com.prinerex.commonlogic;

import com.prinerex.util.FontJsonUtils;
import com.prinerex.view.bean.StorageModel;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;

public class StorageManager {
    private StorageModel model;
    private Map wordMap;

    public static StorageManager create() {
        return new StorageManager();
    }

    private StorageManager() {

    }

    public void createDefaultModel() {
        model = new StorageModel(1, 1, "0", 90);
    }

    public void loadModel(String _path) {
        model = FontJsonUtils.loadStorageModel(_path);
    }

    public void setWordCount(int _count) {
        if (model != null) {
            model.setWordCount(_count);
        }
    }

    public void setCanvasSize(int _size) {
        if (model != null) {
            model.setCanvasSzie(_size);
        }
    }

    public void setDeviceDpi(float _x, float _y) {
        if (model != null) {
            model.setDeviceXdpi(_x);
            model.setDeviceYdpi(_y);
        }
    }

    /**
     * With no model, saving deletes any file already at _path instead of writing one, and a failed
     * delete goes unreported; write errors from FontJsonUtils propagate to the caller.
     */
    public void saveModel(String _path) throws Exception {
        if (model != null) {
            FontJsonUtils.saveStorageModel(model, _path);
        } else {
            File file = new File(_path);
            if (file.exists()) {
                file.delete();
            }
        }

    }

    public void addWord(int index, Map map) {
        if (model != null) {
            model.addNewWord(map, index);
        }
    }

    public void removeWord(int index) {
        if (model != null) {
            model.removeWord(index);
        }
    }

    public StorageModel getModel() {
        return model;
    }

    public void loadWordMap(String _path) {
        wordMap = FontJsonUtils.loadFontInfoMap(_path);
    }

    /**
     * Converts the model to Gson JSON and parses that into a map; on any exception the stack trace
     * is printed and wordMap keeps its previous value.
     */
    public void serializeModelToMap() {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(model);
            wordMap = FontJsonUtils.parseFontInfoMap(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map getWordMap() {
        return wordMap;
    }
}
