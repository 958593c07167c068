package com.prinerex.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.prinerex.view.bean.StoragePoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints the segments of brush types 3–6, queued by DemoPath.sendDraw, onto DemoPath's canvas off
 * the main thread, then asks the view to redraw. threadHandler is ready once start() returns.
 */
public class DrawThread extends HandlerThread {

    public Handler threadHandler;
    public List<Bitmap> bitmapCache = new ArrayList<>();

    private final WeakReference<DemoPath> pathRef;
    private int lastMoveType = DemoPath.TOUCH_TYPE_UP;
    // Main thread only: a drawn stroke is not counted yet; its end waits until no segment is queued.
    private boolean strokeOpen;

    public DrawThread(DemoPath demoPath) {
        super("DemoPathDraw");
        pathRef = new WeakReference<>(demoPath);
    }

    @Override
    public synchronized void start() {
        super.start();
        threadHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DemoPath.drawThread_msg) drawSegment(msg.getData());
            }
        };
    }

    private void drawSegment(Bundle data) {
        DemoPath path = pathRef.get();
        if (path == null) {
            quit();
            return;
        }
        int moveType = data.getInt("moveType");
        // The first move after a pen lift starts a new stroke.
        if (moveType == DemoPath.TOUCH_TYPE_MOVE && lastMoveType == DemoPath.TOUCH_TYPE_UP) {
            path.renewHandler.post(strokeStart);
            path.renewHandler.sendEmptyMessage(DemoPath.draw_start);
        }
        lastMoveType = moveType;
        StoragePoint now = new StoragePoint(data.getFloat("x"), data.getFloat("y"), data.getFloat("width"));
        StoragePoint old = new StoragePoint(data.getFloat("old_x"), data.getFloat("old_y"), data.getFloat("old_width"));
        // Points are in reference-dpi units, which the device dpi converts back to pixels.
        path.replaydrawNew(path.brushType, now, old, path.xdpi, path.ydpi, 1);
        path.renewHandler.sendEmptyMessage(DemoPath.renewView_msg);
        path.renewHandler.sendEmptyMessage(DemoPath.draw_ing);
        if (moveType == DemoPath.TOUCH_TYPE_UP) path.renewHandler.post(strokeEnd);
    }

    /**
     * On the main thread once the pen-lift segments are drawn: the stroke is counted, saved and starts the delay
     * timer, as DemoPath does on ACTION_UP for the other brush types. strokeOpen, not flag (which ACTION_DOWN
     * clears), makes it run once a stroke; while segments are still queued, a later run or strokeStart ends it.
     */
    private final Runnable strokeEnd = new Runnable() {
        @Override
        public void run() {
            DemoPath path = pathRef.get();
            if (path == null || !strokeOpen || threadHandler.hasMessages(DemoPath.drawThread_msg)) return;
            endStroke(path);
        }
    };

    /** On the main thread when a new stroke begins: ends the previous stroke if its end was put off. */
    private final Runnable strokeStart = new Runnable() {
        @Override
        public void run() {
            DemoPath path = pathRef.get();
            if (path == null) return;
            if (strokeOpen) endStroke(path);
            strokeOpen = true;
            path.flag = true;
        }
    };

    private void endStroke(DemoPath path) {
        strokeOpen = false;
        path.isDelaying = true;
        path.bihuaCount += 1;
        path.saveOne(false);
        path.setMessageAuto();
    }
}
