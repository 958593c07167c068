/*
 * Pairs a TemplateDetailInfo with a list of TemplateImage entries through getters and setters;
 * each setter stores the given reference, so later changes to the list show through.
 */
package com.prinerex.bean;

import java.util.List;

public class TemplateDetail {
    private TemplateDetailInfo templateinfo;
    private List<TemplateImage> images;

    public TemplateDetailInfo getTemplateinfo() {
        return templateinfo;
    }

    public void setTemplateinfo(TemplateDetailInfo templateinfo) {
        this.templateinfo = templateinfo;
    }

    public List<TemplateImage> getImages() {
        return images;
    }

    public void setImages(List<TemplateImage> images) {
        this.images = images;
    }
}
