/*
 * Resamples by area: the constructor copies the bitmap into a row-major ARGB array, scaleBitmap
 * allocates one accumulator slot per target column and the output bitmap, blurRegion adds each
 * source pixel's overlap-weighted values into those slots, and writeColumn converts completed sums
 * into one output row.
 */
package com.prinerex.util;

import android.graphics.Bitmap;

/**
 * Resamples a bitmap to a target size by area averaging, weighting colors by alpha.
 */
public class StackBlur {

    /**
     * Pixel (x, y) is at x + y * width; set to null once scaleBitmap finishes.
     */
    protected int[] pixels;
    private int width;
    private int height;
    private int targetWidth;
    private int targetHeight;
    /**
     * Sums for the target row being built, indexed by target column; each contribution is overlap
     * weight times alpha or premultiplied color.
     */
    float[] sumAlpha;
    float[] sumRed;
    float[] sumGreen;
    float[] sumBlue;

    public StackBlur(Bitmap image) {
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha, red, green, blue;
        int iterator = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                iterator = i * width + j;
                alpha = ((this.pixels[iterator] >> 24) & 0xff);
                red = ((this.pixels[iterator] >> 16) & 0xff);
                green = ((this.pixels[iterator] >> 8) & 0xff);
                blue = this.pixels[iterator] & 0xff;
                this.pixels[iterator] = (alpha << 24) | (red << 16) | (green << 8) | blue;
            }
        }
    }

    /**
     * Accumulators and bitmap are sized here; exceptions from blurRegion are only printed, so the
     * returned bitmap can be partly filled.
     */
    public Bitmap scaleBitmap(int target_width, int target_height) {
        this.targetWidth = target_width;
        this.targetHeight = target_height;
        sumRed = new float[targetWidth];
        sumGreen = new float[targetWidth];
        sumBlue = new float[targetWidth];
        sumAlpha = new float[targetWidth];
        Bitmap targetBitmap = Bitmap.createBitmap(this.targetWidth, this.targetHeight, Bitmap.Config.ARGB_8888);
        try {
            blurRegion(0, 0, width, height, targetBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With pixels gone, a second call on this instance fails inside the try and returns an
        // unfilled bitmap, so use one instance per resample.
        pixels = null;
        return targetBitmap;
    }

    /**
     * Works on a shared unit grid: a source pixel spans targetWidth by targetHeight units and a
     * target pixel spans width by height, so each target pixel's weights total width * height.
     * availableRows is units left in the source row, rowHits units still needed for the target
     * row.
     */
    private void blurRegion(int startX, int startY, int hits, int vits, Bitmap targetBitmap) {
        int targetCurrentRow = 0;
        int availableRows = this.targetHeight;
        int rowHits = 0;
        int row = startY;
        while (row < startY + vits) {
            if (rowHits == 0) {
                for (int i = 0; i < this.targetWidth; i++) {
                    this.sumAlpha[i] = this.sumRed[i] = this.sumGreen[i] = this.sumBlue[i] = 0;
                }
                rowHits = height;
            }
            int currentRowHits = (availableRows < rowHits) ? availableRows : rowHits;
            int pixelsRemaining = this.width;
            int currentColumn = 0;
            int columnHitsRemaining = 0;
            int currentColumnBlur = 0;
            float alpha = 0, red = 0, green = 0, blue = 0;
            // Example, width 3 to targetWidth 2: target 0 takes 2 units of pixel 0 and 1 of pixel
            // 1, target 1 takes 1 of pixel 1 and 2 of pixel 2.
            while (currentColumn < hits) {
                if (columnHitsRemaining == 0) {
                    columnHitsRemaining = this.targetWidth;
                    alpha = this.getAlpha(currentColumn, row);
                    red = this.getRed(currentColumn, row);
                    green = this.getGreen(currentColumn, row);
                    blue = this.getBlue(currentColumn, row);
                    // Premultiplying keeps transparent pixels from adding color; writeColumn
                    // divides alpha back out.
                    if (alpha != 255) {
                        float perc = alpha / 255.0f;
                        red *= perc;
                        green *= perc;
                        blue *= perc;
                    }
                }
                int partialHits = ((columnHitsRemaining < pixelsRemaining) ? columnHitsRemaining : pixelsRemaining);
                float factor = (float) partialHits * currentRowHits;
                this.sumAlpha[currentColumnBlur] += factor * alpha;
                this.sumRed[currentColumnBlur] += factor * red;
                this.sumGreen[currentColumnBlur] += factor * green;
                this.sumBlue[currentColumnBlur] += factor * blue;
                columnHitsRemaining -= partialHits;
                if (columnHitsRemaining == 0) {
                    currentColumn++;
                }
                pixelsRemaining -= partialHits;
                if (pixelsRemaining == 0) {
                    currentColumnBlur++;
                    pixelsRemaining = this.width;
                }
            }
            rowHits -= currentRowHits;
            if (rowHits == 0) {
                // When one source row covers whole target rows (currentRowHits == height,
                // enlarging), its sums are written again for each: height 2 to targetHeight 4
                // writes target rows 0 and 1 from source row 0.
                do {
                    this.writeColumn(targetCurrentRow, targetBitmap);
                    targetCurrentRow++;
                    availableRows -= currentRowHits;
                } while (availableRows >= currentRowHits && currentRowHits == height);
            } else {
                availableRows -= currentRowHits;
            }
            // Only an exhausted source row advances row; shrinking height 3 to 2, source row 1 is
            // processed twice, giving 1 unit to each target row.
            if (availableRows == 0) {
                availableRows = this.targetHeight;
                row++;
            }
        }
    }

    private void writeColumn(int row, Bitmap targetBitmap) {
        int currentColumn = 0;
        int alpha, red, green, blue;
        float hits = (float) this.width * height;
        float hitsReciprocal;
        while (currentColumn < this.targetWidth) {
            alpha = Math.round(this.sumAlpha[currentColumn] / hits);
            if (alpha <= 0) {
                hitsReciprocal = hits;
                alpha = 0;
            } else if (alpha >= 255) {
                hitsReciprocal = hits;
                alpha = 255;
            } else {
                // Dividing by sumAlpha / 255 weights colors by alpha: averaging opaque red with a
                // fully transparent pixel gives red 255 at alpha 128, not a darker red; at the
                // alpha limits the plain premultiplied average is kept.
                hitsReciprocal = this.sumAlpha[currentColumn] / 255.0f;
            }
            red = Math.round(sumRed[currentColumn] / hitsReciprocal);
            green = Math.round(sumGreen[currentColumn] / hitsReciprocal);
            blue = Math.round(sumBlue[currentColumn] / hitsReciprocal);
            if (red < 0) {
                red = 0;
            } else if (red > 255) {
                red = 255;
            }
            if (green < 0) {
                green = 0;
            } else if (green > 255) {
                green = 255;
            }
            if (blue < 0) {
                blue = 0;
            } else if (blue > 255) {
                blue = 255;
            }
            setPixelValue(targetBitmap, currentColumn, row, red, green, blue, alpha);
            currentColumn++;
        }
    }

    private void setPixelValue(Bitmap targetBitmap, int x, int y, int red, int green, int blue, int alpha) {
        targetBitmap.setPixel(x, y, (alpha << 24) + (red << 16) + (green << 8) + blue);
    }

    private int getAlpha(int x, int y) {
        int value = pixels[x + y * width];
        return (value & 0xff000000) >>> 24;
    }

    private int getRed(int x, int y) {
        int value = pixels[x + y * width];
        return (value & 0x00ff0000) >>> 16;
    }

    private int getGreen(int x, int y) {
        int value = pixels[x + y * width];
        return (value & 0x0000ff00) >>> 8;
    }

    private int getBlue(int x, int y) {
        int value = pixels[x + y * width];
        return (value & 0x000000ff);
    }
}
