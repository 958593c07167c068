package com.prinerex.commonlogic;

/**
 * Called by EditTextLimiter after each change of the limited text.
 */
public interface EditTextWatcher {

    void afterChanged();
}
