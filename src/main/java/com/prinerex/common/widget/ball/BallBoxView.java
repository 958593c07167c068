/*
 * A view that drops bitmaps as balls into a box and rolls them with the device's gravity sensor.
 * addBall queues new balls in preBallItems under a lock. The next onDraw places each queued ball
 * with BallItem.layout against the balls already shown, then moves it into ballItems. Each sensor
 * reading negates the x component, divides both by 5, steps every ball through BallItem.update and
 * pushes overlapping pairs apart, and a redraw is requested only when some ball moved or turned by
 * more than its threshold. pause unregisters the listener and resume registers it again.
 */
package com.prinerex.common.widget.ball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

import com.garletix.qsbase.common.log.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BallBoxView extends View implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Set true at construction and cleared by pause; resume acts only while it is false, so
     * repeated resume calls never register the listener twice.
     */
    private boolean active;
    private Random random;
    private final ArrayList<BallItem> ballItems = new ArrayList<>();
    /**
     * Balls added but not yet placed. Placement needs the view's width and height, so it waits
     * until onDraw.
     */
    private final ArrayList<BallItem> preBallItems = new ArrayList<>();

    public BallBoxView(Context context) {
        super(context);
        init();
    }

    public BallBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BallBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        active = true;
        random = new Random();
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // Without a gravity sensor the listener is never registered, and the balls stay where
            // layout put them.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (sensor != null) {
                if (L.isEnable()) L.i("BallBoxView", "registerListener............");
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void addBall(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;
        synchronized (preBallItems) {
            // nextFloat gives [0, 1), so each ball gets an acceleration scale in [1, 2), and balls
            // in one box react to the same tilt at different speeds.
            BallItem item = new BallItem(bitmap, 1 + random.nextFloat());
            preBallItems.add(item);
        }
    }

    public void addBall(List<Bitmap> list) {
        synchronized (preBallItems) {
            for (Bitmap bitmap : list) {
                if (bitmap == null || bitmap.isRecycled()) continue;
                BallItem item = new BallItem(bitmap, 1 + random.nextFloat());
                preBallItems.add(item);
            }
        }
    }

    public void removeAllBalls() {
        // The unlocked isEmpty check avoids taking the lock when there is nothing to clear; the
        // list is checked again inside the lock.
        if (!preBallItems.isEmpty()) {
            synchronized (preBallItems) {
                if (!preBallItems.isEmpty()) preBallItems.clear();
            }
        }
        if (!ballItems.isEmpty()) {
            synchronized (ballItems) {
                if (!ballItems.isEmpty()) ballItems.clear();
            }
        }
    }

    public void pause() {
        if (L.isEnable()) L.i("BallBoxView", "pause...............");
        active = false;
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    public void resume() {
        // Needs a prior pause (active false) and a sensor found in init; otherwise nothing
        // happens.
        if (!active && sensorManager != null && sensor != null) {
            if (L.isEnable()) L.i("BallBoxView", "resume...............");
            active = true;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override protected void onDraw(Canvas canvas) {
        // Each ball is added to ballItems before the next one is placed, so a ball placed later in
        // the same frame sees the earlier ones in its layout.
        if (preBallItems.size() > 0) {
            synchronized (preBallItems) {
                while (preBallItems.size() > 0) {
                    BallItem ball = preBallItems.remove(0);
                    ball.layout(ballItems, getWidth(), getHeight());
                    ballItems.add(ball);
                }
            }
        }

        synchronized (ballItems) {
            for (BallItem ball : ballItems) {
                ball.draw(canvas);
            }
        }
    }

    @Override public void onSensorChanged(SensorEvent event) {
        // Redraws only when onGravityChanged reports motion above the balls' threshold, so a
        // resting set of balls is not redrawn on every reading.
        if (onGravityChanged(-event.values[0] / 5, event.values[1] / 5)) postInvalidate();
    }

    @Override public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Moves every ball first, then adjusts velocities of overlapping pairs. Collision changes to
     * vx and vy only move the balls on the next reading's update, and the return value reflects
     * the update step alone.
     */
    boolean onGravityChanged(float gravX, float gravY) {
        boolean invalidate = false;
        for (BallItem ball : ballItems) {
            if (ball.update(gravX, gravY)) invalidate = true;
        }
        // amount of bouncing if two balls collide
        final float bounce = 0.95f;
        final int count = ballItems.size();

        // perform collision detection and reaction
        // n^2/2 - could use some spatial partitioning, but is okay for a small number of balls
        for (int i = 0; i < count; i++) {
            BallItem iBall = ballItems.get(i);
            for (int j = i + 1; j < count; j++) {
                BallItem jBall = ballItems.get(j);
                // check if overlapping
                double ydiff = jBall.y - iBall.y;
                double xdiff = jBall.x - iBall.x;
                double distance = Math.sqrt(xdiff * xdiff + ydiff * ydiff);
                double minDist = iBall.radius + jBall.radius;
                if (distance < minDist) {
                    // if so,  find collisin angle
                    float angle = (float) Math.atan2(ydiff, xdiff);
                    // overlap along the collision line, used to push the balls apart
                    float tx = (float) (iBall.x + minDist * Math.cos(angle));
                    float ty = (float) (iBall.y + minDist * Math.sin(angle));
                    float ax = (tx - jBall.x);
                    float ay = (ty - jBall.y);
                    //apply acceleration, this is equivalent to a collision force
                    iBall.vx -= ax;
                    iBall.vx *= bounce;
                    iBall.vy -= ay;
                    iBall.vy *= bounce;
                    jBall.vx += ax;
                    jBall.vx *= bounce;
                    jBall.vy += ay;
                    jBall.vy *= bounce;
                }
            }
        }
        return invalidate;
    }
}
