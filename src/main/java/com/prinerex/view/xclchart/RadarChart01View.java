/*
 * Draws a five-axis radar chart on a plain View. Each draw renders four nested pentagons, five
 * spokes and their labels around the view centre. If scores are set, it then fills a polygon whose
 * vertex on each axis sits at score / 20 of the radius. Axis 0 points straight up and the rest
 * follow clockwise. chartDataSet only stores the array, so the new scores show at the next draw.
 */
package com.prinerex.view.xclchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar chart of the five handwriting scores (size, centre, angle, stroke, structure), each out
 * of 20. Without data only the web and the labels are drawn.
 */
public class RadarChart01View extends View {

    private static final String[] LABELS = {"大小", "重心", "角度", "运笔", "结构"};
    private static final int MAX_SCORE = 20;
    private static final int RINGS = 4;

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until chartDataSet is called; the array is read again on every draw.
     */
    private int[] data;

    public RadarChart01View(Context context) {
        this(context, null);
    }

    public RadarChart01View(Context context, AttributeSet attrs) {
        super(context, attrs);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        areaPaint.setStyle(Paint.Style.FILL);
        setColor(Color.GRAY, Color.GREEN);
    }

    /**
     * @param lineColor colour of the web and the labels
     * @param areaColor colour of the score area, drawn half transparent
     */
    public void setColor(int lineColor, int areaColor) {
        webPaint.setColor(lineColor);
        textPaint.setColor(lineColor);
        areaPaint.setColor(areaColor);
        // Set after setColor on purpose, replacing any alpha in areaColor with 0xB0 out of 255.
        areaPaint.setAlpha(0xB0);
    }

    public void chartDataSet(int[] scores) {
        data = scores;
    }

    private float pointX(float cx, float radius, int axis) {
        // The angle is 2π·axis/5. Axis 0 gives sin 0 = 0 and cos 0 = 1, so its point is straight
        // above the centre. Since pointY subtracts, axis 1 lies 72° clockwise, up and to the
        // right.
        return cx + radius * (float) Math.sin(2 * Math.PI * axis / LABELS.length);
    }

    private float pointY(float cy, float radius, int axis) {
        return cy - radius * (float) Math.cos(2 * Math.PI * axis / LABELS.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves room for the labels, which sit one text size outside the web. Example: a 300×300
        // view with 33 px text gives 150 − 49.5 = 100.5.
        float radius = Math.min(cx, cy) - textPaint.getTextSize() * 1.5f;
        // A view too small for any web draws nothing.
        if (radius <= 0) return;
        Path path = new Path();
        for (int ring = 1; ring <= RINGS; ring++) {
            path.reset();
            // Rings sit at 1/4, 2/4, 3/4 and 4/4 of the radius.
            float r = radius * ring / RINGS;
            for (int i = 0; i < LABELS.length; i++) {
                if (i == 0) path.moveTo(pointX(cx, r, i), pointY(cy, r, i));
                else path.lineTo(pointX(cx, r, i), pointY(cy, r, i));
            }
            path.close();
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < LABELS.length; i++) {
            canvas.drawLine(cx, cy, pointX(cx, radius, i), pointY(cy, radius, i), webPaint);
            float labelRadius = radius + textPaint.getTextSize();
            // Lowering the baseline by a third of the text size roughly centres the label on its
            // point.
            canvas.drawText(LABELS[i], pointX(cx, labelRadius, i), pointY(cy, labelRadius, i) + textPaint.getTextSize() / 3, textPaint);
        }
        if (data == null) return;
        path.reset();
        // Extra scores are ignored; fewer than five give a polygon of the first ones only.
        for (int i = 0; i < LABELS.length && i < data.length; i++) {
            // Scores are clamped to 0..20: 15 gives 0.75 of the radius, 25 the full radius and -3
            // the centre.
            float r = radius * Math.max(0, Math.min(MAX_SCORE, data[i])) / MAX_SCORE;
            if (i == 0) path.moveTo(pointX(cx, r, i), pointY(cy, r, i));
            else path.lineTo(pointX(cx, r, i), pointY(cy, r, i));
        }
        path.close();
        canvas.drawPath(path, areaPaint);
    }
}
