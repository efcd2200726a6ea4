/*
 * Checks DriAndroidPlugin under Robolectric against a real activity. The external cache and files
 * paths it reports must equal the activity's own, and copyAssetFile must copy an asset's bytes. A
 * TemporaryFolder rule gives each test an empty directory that is removed afterwards.
 */
package com.pridatra.duriantrain.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriAndroidPluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final DriAndroidPlugin plugin = new DriAndroidPlugin();

    @Test
    public void externalDirectoriesAreTheAppsOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(activity.getExternalCacheDir().getPath(), plugin.getExternalCacheDir(activity));
        assertEquals(activity.getExternalFilesDir(null).getPath(), plugin.getExternalFilesDir(activity));
    }

    @Test
    public void copyAssetFileCopiesTheAssetsBytes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The target is a subdirectory that does not yet exist, so the copy has to create it; the
        // file is expected inside it under the asset's name.
        File out = new File(folder.getRoot(), "plugin/data");

        assertTrue(plugin.copyAssetFile(activity, "plugin.txt", out.getPath()));
        // A missing asset must report false rather than throw.
        assertFalse(plugin.copyAssetFile(activity, "missing.txt", out.getPath()));

        byte[] asset;
        try (InputStream in = activity.getAssets().open("plugin.txt")) {
            asset = in.readAllBytes();
        }
        // Compares byte for byte with the asset read directly, so any change made during the copy
        // fails the test.
        assertArrayEquals(asset, Files.readAllBytes(new File(out, "plugin.txt").toPath()));
    }
}
