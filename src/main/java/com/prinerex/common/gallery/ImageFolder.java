/*
 * Holds the image items of one album; ImageAlbumLoader fills it with every cached image path.
 */
package com.prinerex.common.gallery;

import java.util.List;

public class ImageFolder {
    private List<ImageItem> items;//项存储图片路径
    private int offset = 0;

    public List<ImageItem> getItems() {
        return items;
    }

    public void setItems(List<ImageItem> items) {
        this.items = items;
    }
}
