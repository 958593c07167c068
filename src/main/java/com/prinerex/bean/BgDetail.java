/*
 * Holds one BgpicDetailInfo and a list of image strings behind plain getters and setters; each
 * setter stores the given reference, so later edits to the list show through.
 */
package com.prinerex.bean;

import java.util.List;

public class BgDetail {
    private BgpicDetailInfo smodel;
    private List<String> images;

    public BgpicDetailInfo getSmodel() {
        return smodel;
    }

    public void setSmodel(BgpicDetailInfo smodel) {
        this.smodel = smodel;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
