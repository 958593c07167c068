/*
 * A single grid tile: a gray-bordered frame with an image stretched to fill it, inset 8dp from the
 * top and right, and a delete icon laid over the top-end corner. The owning layout writes the
 * public index, position and size fields and places the tile from them. The tile reads index only
 * when its delete icon is tapped, passing it and itself to the registered listener. The image is
 * loaded from imageData each time the tile's size changes.
 */
package com.prinerex.common.widget.multiplePhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinerex.R;
import com.prinerex.creation.model.CreationSourceData;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;

/**
 * @Description 具体每个image的item的对象
 */
public class MultipleImageItem extends FrameLayout {
    /**
     * Slot number in the grid; it stays -1 until the owning layout first measures the tile.
     */
    public int  index = -1;     //对应下标
    public float endLeft = -1; //最终位置
    public float endTop = -1;  //最终位置
    /**
     * The end fields hold the slot the tile belongs to, while the current fields hold where it is
     * drawn now; -1 here marks a tile that was never placed, and the layout snaps such a tile
     * straight to its slot.
     */
    public float currentLeft = -1; //临时位置
    public float currentTop = -1; //临时位置
    /**
     * Where the tile stood when the latest animation started, used as the origin of the
     * interpolation.
     */
    public float startLeft = -1;
    public float startTop = -1;
    /**
     * Size in pixels, written by the layout during measure and used whenever the tile is laid out.
     */
    public int   width;
    public int height;
    public ImageView imageView;
    /**
     * Expected to be an Integer resource id, File, String, Uri, Bitmap or WordInfo; any other type
     * only logs an error.
     */
    private Object imageData;
    private OnItemDeleteListener mItemDeleteListener;

    public MultipleImageItem(@NonNull Context context) {
        super(context);
        init();
    }

    public MultipleImageItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipleImageItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setViewImage();
    }

    private void init() {
        float density = getContext().getResources()
                .getDisplayMetrics().density;

        FrameLayout photoFrame = new FrameLayout(getContext());
        photoFrame.setBackgroundResource(R.drawable.shape_rect_gray_stroke);
        imageView = new ImageView(getContext());
        // FIT_XY stretches the image to the whole frame and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        photoFrame.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams frameLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 8dp right and top margins leave the corner free, so the delete icon pinned to the
        // top-end corner overlaps the frame's edge instead of covering the photo.
        frameLp.rightMargin = frameLp.topMargin = (int) (8 * density);
        addView(photoFrame, frameLp);

        // Added after the frame, so FrameLayout draws it on top of the photo.
        ImageView deleteIv = new ImageView(getContext());
        deleteIv.setImageResource(R.mipmap.ic_close_red);
        int offsetPadding = (int) (density * 10);
        // Padding on the left and bottom only enlarges the tappable area toward the photo and
        // keeps the icon flush with the top-end corner.
        deleteIv.setPadding(offsetPadding, 0, 0, offsetPadding);
        deleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemDeleteListener !=  null) {
                    // Reports the tile's current index, which the layout rewrites on every reorder
                    // or removal.
                    mItemDeleteListener.onItemDelete(index, MultipleImageItem.this);
                }
            }
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END;
        addView(deleteIv, layoutParams);
    }

    void setImageData(Object data) {
        this.imageData = data;
    }

    public Object getImageData() {
        return imageData;
    }

    /**
     * 设置view的image内容
     */
    private void setViewImage() {
        // Types are tested in order, and each match loads through the shared image helper except
        // Integer, which is set directly as a resource.
        if (imageData instanceof Integer) {   //load drawable
            imageView.setImageResource((Integer) imageData);

        } else if (imageData instanceof File) { //load file
            File imageInfo = (File) imageData;
            QsHelper.getImageHelper().createRequest().load(imageInfo).into(imageView);
        } else if (imageData instanceof String) {
            QsHelper.getImageHelper().createRequest().load(imageData).into(imageView);
        } else if (imageData instanceof Uri) {
            Uri uri = (Uri) imageData;
            QsHelper.getImageHelper().createRequest().load(uri).into(imageView);
        } else if (imageData instanceof Bitmap) {
            QsHelper.getImageHelper().createRequest().load(imageData).into(imageView);
        } else if (imageData instanceof CreationSourceData.WordInfo) {
            CreationSourceData.WordInfo wordInfo = (CreationSourceData.WordInfo) imageData;
            // A WordInfo is shown from the file at its imagePath.
            QsHelper.getImageHelper().createRequest().load(new File(wordInfo.imagePath)).into(imageView);
        } else {
            L.e("MultipleImageView", "setData.... param type not support !");
        }
    }

    public void setOnItemDeleteListener(OnItemDeleteListener itemDeleteListener) {
        mItemDeleteListener = itemDeleteListener;
    }
}
