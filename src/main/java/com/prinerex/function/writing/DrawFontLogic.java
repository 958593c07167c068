/*
 * Holds only a callback interface that receives a finished Bitmap.
 */
package com.prinerex.function.writing;

import android.graphics.Bitmap;

public class DrawFontLogic {

    public interface OnDrawCharacterListener{
        void OnDrawCharacterFinished(Bitmap resultBitmap);
    }
}
