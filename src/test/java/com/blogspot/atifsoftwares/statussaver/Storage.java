package com.blogspot.atifsoftwares.statussaver;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/**
 * Test helper: the app's folders under /storage/emulated/0, and the main looper and AsyncTasks
 * run until both are idle.
 */
public final class Storage {
    public static final String ROOT = "/storage/emulated/0/";
    public static final String WA = ROOT + "WhatsApp/Media/.Statuses/";
    public static final String GB = ROOT + "GBWhatsApp/Media/.Statuses/";
    public static final String BUSINESS = ROOT + "WhatsApp Business/Media/.Statuses/";
    public static final String SAVED = ROOT + "WhatsAppStatusesDir/Media/";

    private static PausedExecutorService executor;

    /**
     * Empties the app's folders and routes AsyncTasks to an executor that settle() runs. Also
     * drops FileProvider's cached roots, which still name the cache folder of an earlier test.
     */
    public static void reset() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        for (String dir : new String[]{"WhatsApp", "GBWhatsApp", "WhatsApp Business", "WhatsAppStatusesDir"}) {
            delete(new File(ROOT + dir));
        }
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Writes a small picture, or any other bytes for a name not ending in .jpg. */
    public static File write(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (path.endsWith(".jpg")) {
                Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(path.hashCode() | 0xFF000000);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(path.getBytes());
            }
        }
        return file;
    }

    public static byte[] read(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** Runs posted work and background tasks until neither has any left. */
    public static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    /** Whether a TextView under root shows text, as a snackbar's does. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
