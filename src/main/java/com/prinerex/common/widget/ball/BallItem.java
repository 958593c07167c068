/*
 * One ball for BallBoxView: it keeps position, velocity and rotation, picks a start point, steps
 * under a given acceleration and draws its bitmap rotated about its centre. layout must run before
 * update, because layout sets bounds, the rectangle the centre may occupy, inset from the box
 * edges by the radius. update clamps the centre into bounds with a damped reverse bounce and turns
 * the ball as if it rolls along a wall it rests on. The radius comes from the bitmap's width
 * alone.
 */
package com.prinerex.common.widget.ball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class BallItem {
    float x, y;
    float vx, vy;
    float radius;
    private Bitmap bitmap;
    /**
     * Multiplies each acceleration step; BallBoxView passes values in [1, 2).
     */
    private float accelScale;
    /**
     * Fraction of speed kept, reversed, when the centre reaches a side of bounds.
     */
    private float damping;
    private float angle, angularVelocity;
    private RectF bounds;

    BallItem(Bitmap bitmap, float accelScale) {
        this.bitmap = bitmap;
        this.radius = bitmap.getWidth() / 2f;
        this.accelScale = accelScale;
        damping = 0.3f;
        bounds = new RectF();
    }

    /**
     * Places the centre in the widest horizontal gap. The candidates are the gap between the left
     * bound and the leftmost ball, the gaps between x-sorted neighbours, and, when there are at
     * least two balls, the gap after the rightmost ball. Example: bounds 20..180 and balls at x 50
     * and 120 give gaps 30, 70 and 60, so x = (50 + 120) / 2 = 85.
     */
    void layout(final List<BallItem> items, int boxWidth, int boxHeight) {
        bounds.set(radius, radius, boxWidth - radius, boxHeight - radius);
        int size = items.size();
        if (size == 0) {
            x = bounds.centerX();
            y = bounds.centerY();
        } else {
            // Sorted copy, so the caller's list keeps its order.
            List<BallItem> ballItems = new ArrayList<>(items);
            Collections.sort(ballItems, new Comparator<BallItem>() {
                @Override public int compare(BallItem a1, BallItem a2) {
                    if (a1.x > a2.x) {
                        return 1;
                    } else if (a1.x < a2.x) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            float maxRange = 0;
            float positionX = 0;
            float positionY = 0;
            for (int i = 0; i < size; i++) {
                BallItem item = ballItems.get(i);
                if (i == 0) { //item 是最左边的元素
                    maxRange = item.x - bounds.left;
                    positionX = (item.x + bounds.left) / 2;
                    float t1 = item.y - bounds.top;
                    float t2 = bounds.bottom - item.y;
                    positionY = t1 > t2 ? (item.y + bounds.top) / 2 : (item.y + bounds.bottom) / 2;
                }
                if (i == size - 1 && i > 0) { //item 是最右边的元素
                    float s = bounds.right - item.x;
                    if (s > maxRange) {
                        maxRange = s;
                        positionX = (bounds.right + item.x) / 2;
                        float t1 = item.y - bounds.top;
                        float t2 = bounds.bottom - item.y;
                        positionY = t1 > t2 ? (item.y + bounds.top) / 2 : (item.y + bounds.bottom) / 2;
                    }
                } else if (i < size - 1) {
                    BallItem jItem = ballItems.get(i + 1);
                    float s = jItem.x - item.x;
                    if (s > maxRange) {
                        maxRange = s;
                        // t1 is the space above the upper ball, t2 the space between the two balls
                        // and t3 the space below the lower ball. y takes the middle of the
                        // largest, and ties fall to the bottom stretch.
                        float minY = Math.min(item.y, jItem.y);
                        float maxy = Math.max(item.y, jItem.y);
                        float t1 = minY - bounds.top;
                        float t2 = maxy - minY;
                        float t3 = bounds.bottom - maxy;

                        positionX = (item.x + jItem.x) / 2;
                        if (t1 > t2 && t1 > t3) {
                            positionY = (minY + bounds.top) / 2;
                        } else if (t2 > t1 && t2 > t3) {
                            positionY = (maxy + minY) / 2;
                        } else {
                            positionY = (maxy + bounds.bottom) / 2;
                        }
                    }
                }
            }
            x = positionX;
            y = positionY;
        }
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, x, y);
        canvas.drawBitmap(bitmap, x - radius, y - radius, null);
        canvas.restore();
    }

    /**
     * Returns true when the change in x, y or angle exceeds 0.05; BallBoxView uses this to decide
     * whether to redraw.
     */
    boolean update(float accelX, float accelY) {
        float prevx = x;
        float prevy = y;
        float prevAngle = angle;

        vx += accelX * accelScale;
        vy += accelY * accelScale;
        x += vx;
        y += vy;

        // Example: with damping 0.3, a centre pushed past the right bound with vx 10 is set to
        // bounds.right, and vx becomes -3.
        if (x < bounds.left) {
            x = bounds.left;
            vx *= -damping;
        } else if (x > bounds.right) {
            x = bounds.right;
            vx *= -damping;
        }

        if (y < bounds.top) {
            y = bounds.top;
            vy *= -damping;
        } else if (y > bounds.bottom) {
            y = bounds.bottom;
            vy *= -damping;
        }

        // An unchanged x at a side bound means the ball rests on that wall, so it turns by the
        // distance rolled divided by radius·π/180 degrees. Example: radius 50 and 10 px of travel
        // give about 11.46 degrees.
        if (prevx == x) {
            if (x == bounds.left) {
                angularVelocity = (float) ((y - prevy) / (radius * Math.PI / 180));
                angle += angularVelocity;
            } else if (x == bounds.right) {
                angularVelocity = (float) ((prevy - y) / (radius * Math.PI / 180));
                angle += angularVelocity;
            }
        } else if (prevy == y) {
            if (y == bounds.top) {
                angularVelocity = (float) ((prevx - x) / (radius * Math.PI / 180));
                angle += angularVelocity;
            } else if (y == bounds.bottom) {
                angularVelocity = (float) ((x - prevx) / (radius * Math.PI / 180));
                angle += angularVelocity;
            }
        } else {
            // Away from the walls, spin above 0.05 degrees per step decays by 0.05 each step, and
            // smaller spin stops.
            if (!exceedsThreshold(angularVelocity)) {
                angularVelocity = 0;
            } else if (angularVelocity > 0) {
                angularVelocity -= 0.05f;
                angle += angularVelocity;
            } else if (angularVelocity < 0) {
                angularVelocity += 0.05f;
                angle += angularVelocity;
            }
        }
        // Java's % keeps the sign, so the angle stays within (-360, 360).
        angle %= 360;
        return (exceedsThreshold(x - prevx) || exceedsThreshold(y - prevy) || exceedsThreshold
                (angle - prevAngle));
    }

    private boolean exceedsThreshold(float delta) {
        return Math.abs(delta) > .05f;
    }
}
