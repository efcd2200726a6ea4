/*
 * Gives callers a way, starting from an Activity, to reach the app's external cache and files
 * folders and to copy a bundled asset onto disk. Each method uses the Activity only for its
 * application Context, and no state is kept between calls.
 */
package com.pridatra.duriantrain.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utilities for Plugin
 */
public class DriAndroidPlugin {

    public String getExternalCacheDir(Activity activity) {
        Context context = activity.getApplicationContext();
        File cache_dir = context.getExternalCacheDir();

        return cache_dir.getPath();
    }

    public String getExternalFilesDir(Activity activity) {
        Context context = activity.getApplicationContext();
        File files_dir = context.getExternalFilesDir(null);

        return files_dir.getPath();
    }

    /**
     * Returns true only after the whole asset has been written and the output closed; any
     * IOException is printed and gives false.
     */
    public boolean copyAssetFile(Activity activity, String asset_file_name, String out_path) {
        File out_file;
        boolean result = false;
        FileOutputStream fos = null;
        InputStream in = null;
        Context context = activity.getApplicationContext();
        AssetManager as = context.getAssets();

        try {
            File file_dir = new File(out_path);
            // The mkdirs result is ignored; if the folder cannot be made, opening the output
            // stream throws and the method returns false.
            file_dir.mkdirs();

            in = as.open(asset_file_name);
            out_file = new File(file_dir.getPath() + File.separator + asset_file_name);
            fos = new FileOutputStream(out_file);
            // Copies in 4096-byte chunks, so a 10000-byte asset is read as 4096, 4096 and 1808
            // bytes, then -1 ends the loop.
            byte[] arr = new byte[4096];

            while (true)
            {
                int read = in.read(arr);

                if (read == -1) {
                    break;
                }

                fos.write(arr, 0, read);
            }

            fos.flush();
            fos.close();
            // Setting fos to null after it closes without error stops the finally block from
            // closing it a second time.
            fos = null;
            result = true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fos != null) try { fos.close(); } catch(Exception e) { }
            if(in != null) try { in.close(); } catch(Exception e) { }
        }

        return result;
    }
}
