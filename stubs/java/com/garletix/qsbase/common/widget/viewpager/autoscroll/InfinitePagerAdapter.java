// Stands in for the qsbase framework: a pager adapter of image urls that can loop, with page clicks.
package com.garletix.qsbase.common.widget.viewpager.autoscroll;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garletix.qsbase.common.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class InfinitePagerAdapter extends PagerAdapter {
    private static final int LOOPS = 200;

    private final List<String> data = new ArrayList<>();
    private boolean             infinite;
    private int                 roundedCorners;
    private OnPageClickListener listener;

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public void enableInfinite(boolean enable) {
        infinite = enable;
        notifyDataSetChanged();
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    public void setRoundedCorners(int radiusPx) {
        roundedCorners = radiusPx;
    }

    public int getRealCount() {
        return data.size();
    }

    boolean isInfinite() {
        return infinite && data.size() > 1;
    }

    @Override public int getCount() {
        return isInfinite() ? data.size() * LOOPS : data.size();
    }

    /**
     * The view of one page, given its index in the data and the data size. The url is loaded into
     * the returned view when it is an ImageView, else into its first ImageView, else into an image
     * placed under it.
     */
    protected View getPageView(Context context, int position, int count) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        final int real = position % data.size();
        Context context = container.getContext();
        View page = getPageView(context, real, data.size());
        ImageView imageView = findImageView(page);
        if (imageView == null) {
            FrameLayout frame = new FrameLayout(context);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page = frame;
        }
        ImageHelper.Builder request = ImageHelper.getInstance().createRequest(context).load(data.get(real));
        if (roundedCorners > 0) request.roundedCorners(roundedCorners);
        request.into(imageView);
        page.setOnClickListener(v -> {
            if (listener != null) listener.onPageClick(real);
        });
        container.addView(page);
        return page;
    }

    private static ImageView findImageView(View view) {
        if (view instanceof ImageView) return (ImageView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImageView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
