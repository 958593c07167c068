/*
 * Maps string keys to CopyWritingSettingsArg entries, each holding brush type, thickness and press
 * mode ints plus four boolean toggles. The map starts empty, not null.
 */
package com.prinerex.common.model;

import java.util.HashMap;

public class CopyWritingSettingsArgs {
    public HashMap<String, CopyWritingSettingsArg> settingsArgs = new HashMap<>();

    public static class CopyWritingSettingsArg {
        public int brushType;
        public int brushThinkness;
        public int brushPressMode;
        public boolean countour;
        public boolean tian;
        public boolean mi;
        public boolean biankuang;
    }
}
