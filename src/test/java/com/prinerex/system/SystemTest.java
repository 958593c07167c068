package com.prinerex.system;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.prinerex.AppTest;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.Before;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the settings, events, web and background tests. */
abstract class SystemTest extends AppTest {

    /** A tap in an earlier test must not count as the first half of a double tap. */
    @Before
    public void forgetLastTap() throws Exception {
        Field last = DisplayUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** The next activity the app started; it must be of the given screen. */
    static Intent started(Class<?> screen) {
        Intent next = shadowOf(QsHelper.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The view of the CommonDialog the screen shows. */
    static View dialog(FragmentActivity host) {
        settle();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialog) return f.getView();
        }
        throw new AssertionError("no dialog on " + host.getClass().getSimpleName());
    }

    /** Taps a button of the CommonDialog the screen shows. */
    static void clickDialog(FragmentActivity host, int button) {
        assertTrue(dialog(host).findViewById(button).performClick());
        settle();
    }

    /** A photo of w x h pixels as the camera or gallery would leave it. */
    static File photo(File file, int w, int h) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
