package edu.cmu.pocketsphinx;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for PocketSphinx's asset sync: copies the app's assets into its external files folder,
 * where the recognizer reads them as files.
 */
public class Assets {
    private final AssetManager assets;
    private final File syncDir;

    public Assets(Context context) throws IOException {
        File external = context.getExternalFilesDir(null);
        if (external == null) {
            throw new IOException("no external files folder");
        }
        assets = context.getAssets();
        syncDir = new File(external, "sync");
    }

    /**
     * Copies every asset and returns the folder that holds the copies.
     */
    public File syncAssets() throws IOException {
        copy("");
        return syncDir;
    }

    private void copy(String path) throws IOException {
        String[] names = assets.list(path);
        if (names == null || names.length == 0) {
            File target = new File(syncDir, path);
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                in.transferTo(out);
            }
            return;
        }
        for (String name : names) {
            copy(path.isEmpty() ? name : path + "/" + name);
        }
    }
}
