/*
 * A white tile shows one ModelLine's image and has a 2 dp red bar along its top that is visible
 * only while the line is selected. Taps and drags go to an OnScalableItemTouchListener. A long
 * press switches the tile into drag mode; after that, move events are forwarded to the listener
 * and the tile turns gray until the finger lifts. The bitmap is loaded and cleared on demand
 * through showImage and dismissImage.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinerex.R;
import com.prinerex.common.widget.copyTransform.CopyTransformData.ModelLine;
import com.garletix.qsbase.common.log.L;

public class CopyScalableItem extends FrameLayout{
    private String TAG="CopyScalableItem";
    private ModelLine modelLine;
    private ImageView imageView;
    private View topLine;
    private OnScalableItemTouchListener mListener;
    private int mTouchMode;//0:down or up 1:long click
    private Vibrator vibrator;

    public CopyScalableItem(@NonNull Context context) {
        super(context);
        init();
    }

    public CopyScalableItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CopyScalableItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setBackgroundColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;

        imageView=new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        topLine = new View(getContext());
        topLine.setBackgroundColor(getResources().getColor(R.color.font_red));
        // Starts VISIBLE; updateSelectedState hides it when the line is not selected.
        addView(topLine,new LayoutParams(LayoutParams.MATCH_PARENT,(int)(2*density)));

        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The second argument false marks a completed click, unlike the true sent on touch
                // down.
                if(mListener != null)mListener.onClick(modelLine.index,false);
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                // Enters drag mode and asks ancestor views not to intercept touches so the drag
                // reaches this tile; a 50 ms vibration confirms it. Returning false leaves the
                // long press unconsumed.
                mTouchMode = 1;
                requestDisallowInterceptTouchEvent(true);
                if(vibrator == null)vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if(vibrator!=null) vibrator.vibrate(50);
                return false;
            }
        });
    }


    @Override public boolean performClick() {
        return super.performClick();
    }

    @Override public boolean performLongClick() {
        return super.performLongClick();
    }


    @Override public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every touch down reports onClick with true and forwards the event, so the
                // listener records the starting Y before any drag.
                mTouchMode=0;
                if(mListener!= null){
                    mListener.onClick(modelLine.index,true);
                    mListener.onItemTouchEvent(this,ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are forwarded only after a long press; returning true there skips
                // FrameLayout's own move handling.
                if (mTouchMode == 1){
                    setBackgroundColor(Color.LTGRAY);
                    if(mListener!= null) mListener.onItemTouchEvent(this,ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like up, so the tile always turns white again and the listener can
            // settle the drag.
            case MotionEvent.ACTION_UP:
                mTouchMode=0;
                setBackgroundColor(Color.WHITE);
                if(mListener!= null) mListener.onItemTouchEvent(this,ev);
                break;
        }
        // All other paths still reach the base handler, which detects click and long press.
        return super.onTouchEvent(ev);
    }

    public void setModelLine(ModelLine line){
        this.modelLine=line;
        updateSelectedState();
    }

    public ModelLine getModelLine() {
        return modelLine;
    }


    /**
     * Set once showImage has run, even if the cache returned no bitmap, so repeated calls do not
     * reload.
     */
    boolean isShowImage;
    public void showImage(){
        if(modelLine != null && !isShowImage){
            isShowImage=true;
            if(CopyTransformView.isDebug) L.i(TAG,"showImage...wordIndex:"+modelLine.wordIndex+", lineIndex:"+modelLine.lineIndex);
            Bitmap bitmap = FastBitmapCache.getBitmap(modelLine.imagePath);
            // With a null bitmap the view keeps whatever image it had before.
            if(bitmap != null){
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public void dismissImage(){
        if(isShowImage){
            isShowImage=false;
            if(CopyTransformView.isDebug) L.i(TAG,"dismissImage...wordIndex:"+modelLine.wordIndex+", lineIndex:"+modelLine.lineIndex);
            imageView.setImageBitmap(null);
        }
    }

    void setCustomClickListener(OnScalableItemTouchListener listener){
        this.mListener=listener;
    }

    public void updateSelectedState() {
        // A null line does nothing; visibility changes only when it differs and toggles between
        // VISIBLE and INVISIBLE.
        if(modelLine== null) return;
        if(modelLine.selected){
            if (topLine.getVisibility() == View.INVISIBLE)topLine.setVisibility(View.VISIBLE);
        }else{
            if (topLine.getVisibility() == View.VISIBLE)topLine.setVisibility(View.INVISIBLE);
        }
    }
}
