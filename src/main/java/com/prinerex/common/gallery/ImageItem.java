/*
 * One image entry in an album: ImageAlbumLoader sets its path, an index-based id and a uri equal
 * to the path, and the selected flag starts false and tracks selection.
 */
package com.prinerex.common.gallery;

public class ImageItem {
    private String id;
    private String uri;
    private String path;
    private boolean selected = false;


    public void setId(String id) {
        this.id = id;
    }


    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPath() {

        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean select) {
        this.selected = select;
    }

}
