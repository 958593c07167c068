/*
 * Defines events that carry word selections built from CreationSourceData: one for a single word
 * being added or removed, one for a whole list of words.
 */
package com.prinerex.common.event;

import com.prinerex.creation.model.CreationSourceData;

import java.util.ArrayList;

public class CreationEvents {

    public static class WordSelectEvent {
        public boolean delete;
        public CreationSourceData.WordInfo wordInfo;

        /**
         * The constructor takes the word first, although delete is declared first.
         */
        public WordSelectEvent(CreationSourceData.WordInfo wordInfo, boolean delete) {
            this.wordInfo = wordInfo;
            this.delete = delete;
        }
    }

    public static class WordSourceSelectedEvent {
        /**
         * The list reference is stored as passed, so later changes the sender makes to that list
         * are visible through the event.
         */
        public ArrayList<CreationSourceData.WordInfo> words;

        public WordSourceSelectedEvent(ArrayList<CreationSourceData.WordInfo> words) {
            this.words = words;
        }
    }

}
