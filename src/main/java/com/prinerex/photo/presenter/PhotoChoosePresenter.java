/*
 * Loads every image from all albums and gives the list view rows of three. loadData does not load
 * anything itself: it builds an AspectJ join point, wraps its arguments in a LoadDataAroundClosure
 * and passes that to ThreadAspect. ThreadAspect later calls loadDataInternal, which gathers the
 * items. getBeautyData then filters them by extension, marks the preselected ones and splits them
 * into rows.
 */
package com.prinerex.photo.presenter;

import android.text.TextUtils;

import com.prinerex.common.gallery.ImageAlbumLoader;
import com.prinerex.common.gallery.ImageFolder;
import com.prinerex.common.gallery.ImageItem;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.photo.fragment.PhotoChooseFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PhotoChoosePresenter extends FontWriterPresenter<PhotoChooseFragment> {
    /**
     * Static description of the loadData execution. The static initializer builds it once, and
     * every loadData call reuses it.
     */
    private static JoinPoint.StaticPart loadDataStaticPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("PhotoChoosePresenter.java", PhotoChoosePresenter.class);
        loadDataStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loadData", "com.prinerex.photo.presenter.PhotoChoosePresenter", "java.util.ArrayList",
                        "selectedList", "", "void"), 27);
    }

    static final void loadDataInternal(PhotoChoosePresenter presenter, ArrayList<String> selectedList, JoinPoint point) {
        // Items from every album are flattened into one list in album order.
        List<ImageFolder> allFolder = ImageAlbumLoader.getInstance().listAlbums(true);
        ArrayList<ImageItem> items = new ArrayList<>();
        for (ImageFolder imageFolder : allFolder) {
            items.addAll(imageFolder.getItems());
        }
        presenter.getView().setData(presenter.getBeautyData(items, 3, selectedList));
    }

    /**
     * Runs the loading on the work thread through {@link ThreadAspect}.
     */
    @ThreadPoint(ThreadType.WORK)
    public void loadData(ArrayList<String> selectedList) {
        try {
            JoinPoint point = Factory.makeJP(loadDataStaticPart, this, this, selectedList);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Order matters: LoadDataAroundClosure.run reads index 0 as the presenter, 1 as the
            // list and 2 as the join point.
            Object[] state = {this, selectedList, point};
            aspect.onWorkExecutor(new LoadDataAroundClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable, checked or not, is rethrown without wrapping.
            throw rethrow(throwable);
        }
    }

    private List<ImageItem[]> getBeautyData(List<ImageItem> data, int p, List<String> selectedList) {
        // A null input yields null, not an empty list.
        if (data == null) return null;
        List<ImageItem> filterData = new ArrayList<>();
        for (ImageItem imageItem : data) {
            // The whole path must end in one of these extensions, all lowercase or all uppercase,
            // with at least one character before it. A path such as a.Jpg is dropped and logged.
            if (!TextUtils.isEmpty(imageItem.getPath())
                    && imageItem.getPath().matches(".+?(\\.jpg|\\.JPG|\\.jpeg|\\.JPEG|\\.png|\\.PNG|\\.bmp|\\.BMP)")) {
                filterData.add(imageItem);
            } else {
                L.e(initTag(), "filter image, path:" + imageItem.getPath());
            }
        }
        List<ImageItem[]> outData = new ArrayList<>();
        // This first array is always replaced at i = 0, so it is never added to the output.
        ImageItem[] imageItems = new ImageItem[p];
        int size = filterData.size();
        for (int i = 0; i < size; i++) {
            ImageItem itemData = filterData.get(i);
            if (selectedList != null && selectedList.size() > 0) {
                // On a match the path is removed and the loop breaks at once, so the list is not
                // iterated after the change. Each path marks at most one item.
                for (String selected : selectedList) {
                    if (selected != null && selected.equals(itemData.getPath())) {
                        selectedList.remove(selected);
                        itemData.setSelected(true);
                        break;
                    }
                }
            }
            // With p = 3 and 7 items, the rows hold items 0-2, items 3-5, and item 6 followed by
            // two nulls. Zero items give an empty list.
            int c = i % p;
            if (c == 0) {
                imageItems = new ImageItem[p];
                outData.add(imageItems);
                imageItems[c] = itemData;
            } else {
                imageItems[c] = itemData;
            }
        }
        return outData;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
