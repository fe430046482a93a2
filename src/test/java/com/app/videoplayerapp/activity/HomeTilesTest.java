/*
 * Robolectric tests of the home screen's tiles. Each permission-guarded tile first starts Dexter's
 * activity, whose request is answered here. On a grant, the tile's own screen is started next; on
 * a refusal, only a toast is shown. tap denies storage first so Dexter always has to ask. opens
 * runs tap with a grant and checks the started screen and VideoRegistry.counter.
 */
package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.app.videoplayerapp.util.VideoRegistry;
import com.app.videoplayerapp.vdoeditor.VideoAlbumActivity;
import com.karumi.dexter.DexterActivity;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Issue 3 job 3: each home tile opens its screen, after Dexter's storage check where it asks. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Taps a tile on home; the user answers the permission request of the DexterActivity it starts. */
    private StartVideoPlayerActivity tap(int tile, boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        // Denied up front so the check cannot pass without a request.
        shadowOf(app).denyPermissions(STORAGE);
        StartVideoPlayerActivity home = Screens.open(StartVideoPlayerActivity.class);
        home.findViewById(tile).performClick();
        Intent check = shadowOf(home).getNextStartedActivity();
        // The tile must go through Dexter before its own screen.
        assertEquals(DexterActivity.class.getName(), check.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, check).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // Dexter starts the platform's permission request, which the test answers itself below.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dexter).getNextStartedActivity().getAction());
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granted before the callback, so any check made from the callback sees the same answer.
        if (grant) shadowOf(app).grantPermissions(asked.requestedPermissions);
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private void opens(int tile, Class<? extends Activity> screen, int counter) {
        // Reset so the value read afterwards is the one this tile set, for example 5 for the
        // compressor tile.
        VideoRegistry.counter = 0;
        Screens.next(tap(tile, true), screen);
        // A counter of 0 means the count is not checked for that tile.
        if (counter > 0) assertEquals(counter, VideoRegistry.counter);
    }

    @Test
    public void tilesOpenTheirScreens() {
        opens(R.id.ivStartVideoPlayerBtn, VideoFolderMainActivity.class, 0);
        opens(R.id.ivEditorBtn, VideoAlbumActivity.class, 1);
        opens(R.id.ivTrimmerBtn, VideoAlbumActivity.class, 2);
        opens(R.id.ivCompressorBtn, VideoAlbumActivity.class, 5);
        opens(R.id.ivMyCreationBtn, MyCreationActivity.class, 0);

        // Settings opens with no permission check, so it is tapped directly.
        StartVideoPlayerActivity home = Screens.open(StartVideoPlayerActivity.class);
        home.findViewById(R.id.icSettingsBtn).performClick();
        Screens.next(home, SettingsActivity.class);
    }

    @Test
    public void refusedPermissionOnlyShowsToast() {
        for (int tile : new int[]{R.id.ivStartVideoPlayerBtn, R.id.ivEditorBtn, R.id.ivTrimmerBtn,
                R.id.ivCompressorBtn, R.id.ivMyCreationBtn}) {
            // Cleared so the toast read below comes from this tap.
            ShadowToast.reset();
            StartVideoPlayerActivity home = tap(tile, false);
            assertEquals("Need to grant permission !", ShadowToast.getTextOfLatestToast());
            // A refusal must start no screen.
            assertNull(Screens.started(home));
        }
    }
}
