/*
 * Checks that saveShareImage copies the preview1 raw resource byte for byte to the share path, and
 * that it leaves a file already there untouched.
 */
package com.talvivia.android.solo.locker.theme.utils;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import com.talvivia.android.solo.locker.lockertheme.Mechanical.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theShareImageIsACopyOfTheSecondPreviewAndAnExistingOneIsKept() throws Exception {
        File image = new File(ThemeUtils.getShareImagePath(app));
        // Starts with no file, so the first save must write one.
        image.delete();
        ThemeUtils.saveShareImage(app);
        try (InputStream preview = app.getResources().openRawResource(R.drawable.preview1)) {
            assertArrayEquals(preview.readAllBytes(), Files.readAllBytes(image.toPath()));
        }

        Files.write(image.toPath(), new byte[]{42});
        ThemeUtils.saveShareImage(app);
        // The one-byte marker survives the second save, so an existing file is not overwritten.
        assertArrayEquals(new byte[]{42}, Files.readAllBytes(image.toPath()));
    }
}
