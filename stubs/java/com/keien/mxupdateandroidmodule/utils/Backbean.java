package com.keien.mxupdateandroidmodule.utils;

import java.util.List;

/**
 * Stand-in for the mx banner SDK's answer: banner image urls and, at the same positions, their links.
 */
public interface Backbean {
    void Callblackbean(List<String> imageUrls, List<String> linkUrls);
}
