/*
 * Robolectric tests of the My Creation screen at API 35. Its Compress, Trim and Editor tabs list
 * the videos in their Download folders, a tap plays one, and each row's options share, rename,
 * delete, lock into the private folder or show properties. GrantingMediaProvider sits under the
 * media authority in front of Robolectric's provider and answers MediaStore write requests with a
 * consent PendingIntent, so rename (request 400), delete (300) and lock (5) can be granted through
 * grant. setUp installs it, runs AsyncTasks inline and clears the VideoRegistry lists; restoreSdk
 * undoes the tests that drop SDK_INT to 29.
 */
package com.app.videoplayerapp.activity;

import java.util.HashMap;
import androidx.core.content.FileProvider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.folder.adapter.VideoAdapter2;
import app.folder.model.VideoItem;
import com.app.videoplayerapp.util.AppPreferences2;
import com.app.videoplayerapp.util.VideoRegistry;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** My Creation at sdk 35: the three tabs, playing, and each option of a video (MediaStore write requests). */
@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    /**
     * Robolectric's fake MediaProvider stores rows but has no answer to MediaStore.createWriteRequest.
     * This one passes everything to it and answers that call as the platform does: with the
     * PendingIntent of its consent screen.
     */
    public static class GrantingMediaProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; setUp must fill it before
         * registering the wrapper.
         */
        static ContentProvider real;

        @Override public boolean onCreate() { return true; }
        /**
         * Every call, whatever its method, gets a PendingIntent for the REQUEST_WRITE action; the
         * screen sends it as an IntentSender, which is what grant reads back.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
                    new Intent("android.provider.action.REQUEST_WRITE"), PendingIntent.FLAG_IMMUTABLE));
            return out;
        }
        @Override public Cursor query(Uri uri, String[] p, Bundle args, CancellationSignal c) { return real.query(uri, p, args, c); }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return real.query(uri, p, s, a, o); }
        @Override public String getType(Uri uri) { return real.getType(uri); }
        @Override public Uri insert(Uri uri, ContentValues v) { return real.insert(uri, v); }
        /**
         * The fake provider deletes one row by its uri. The platform also deletes the rows a selection
         * picks from a collection (below API 30 the app deletes by path from the Files collection, which
         * holds the video rows too), so those go one by one.
         */
        @Override public int delete(Uri uri, String s, String[] a) {
            // With no selection the uri names the row, so the real provider can delete it
            // directly.
            if (s == null) return real.delete(uri, s, a);
            int deleted = 0;
            // The matching ids are read from the video collection, whatever collection the uri
            // names, and each row is then deleted by its own uri: a selection of _data=? matching
            // one path deletes one row and returns 1.
            try (Cursor rows = real.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, s, a, null)) {
                while (rows.moveToNext()) {
                    deleted += real.delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows.getLong(0)), null, null);
                }
            }
            return deleted;
        }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return real.update(uri, v, s, a); }
    }

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>()); // roots of an earlier test
        // AsyncTasks run on the calling thread, so each list load ends before the next line; two
        // tests swap in a queue to delay them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // This must come before the next line: once the wrapper is registered under media, this
        // lookup would return the wrapper itself.
        GrantingMediaProvider.real = ShadowContentResolver.getProvider(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        Robolectric.setupContentProvider(GrantingMediaProvider.class, "media");
        // VideoRegistry's lists are static and would otherwise keep an earlier test's videos.
        VideoRegistry.videos.clear();
        VideoRegistry.selectedVideos.clear();
        VideoRegistry.queue.clear();
    }

    @After
    public void restoreSdk() {
        // Some tests set SDK_INT to 29; this puts back the 35 the other tests assume.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /** Writes a video where the editor saves it ("Compress", "Trim" or "Editor") and registers it in MediaStore. */
    private File addVideo(String folder, String name) throws Exception {
        // Download under external storage, as on a device (Robolectric puts its public folders elsewhere).
        File dir = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DOWNLOADS + "/Video Player 126/" + folder + " Videos");
        // The folder is created first because Files.write does not create parent directories.
        dir.mkdirs();
        File file = new File(dir, name);
        // 2048 zero bytes, shown as 2 KB in properties and checked as the length of a locked copy.
        Files.write(file.toPath(), new byte[2048]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        values.put(MediaStore.Video.Media.SIZE, 2048);
        // 65 s, shown as 01:05 in properties.
        values.put(MediaStore.Video.Media.DURATION, 65000);
        Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The fake provider files new rows under Movies/; the platform's scanner would record the real path.
        ContentValues path = new ContentValues();
        path.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        // Rewrites DATA through the row's own uri so that lookups by file path find it.
        app.getContentResolver().update(uri, path, null, null);
        return file;
    }

    private boolean inMediaStore(File file) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            // Exactly one row must carry the path; a count of none means the row was removed.
            return c.getCount() == 1;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the screen through resume and idles, so the first list loads have run.
     */
    private static MyCreationActivity open() {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        idle();
        return activity;
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080x1920 makes the list bind its rows; without this,
        // findViewHolderForAdapterPosition can find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvVideoName)).getText().toString();
    }

    /** Opens a row's options and taps one of them; returns the dialog that is then on top. */
    private static Dialog option(RecyclerView list, int position, int optionId) {
        row(list, position).findViewById(R.id.moreImage).performClick();
        // At this point the latest dialog is the row's options sheet.
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        idle();
        // Read again after the tap, because the option may have opened a second dialog such as
        // rename, delete confirmation or properties.
        return ShadowDialog.getLatestDialog();
    }

    /** The user grants the write request the screen just made; the platform returns RESULT_OK for it. */
    private static int grant(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // Fails with a message if the screen asked for no grant.
        assertNotNull("no MediaStore write request", request);
        // RESULT_OK under the request's own code stands for the user's consent; idling lets the
        // screen's follow-up work run.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        idle();
        return request.requestCode;
    }

    @Test
    public void tabsListEachFolderAndShowTheEmptyViewForAnEmptyOne() throws Exception {
        addVideo("Compress", "small1.mp4");
        addVideo("Compress", "small2.mp4");
        addVideo("Trim", "cut.mp4");
        MyCreationActivity activity = open();
        RecyclerView compress = activity.findViewById(R.id.rvCompressorVideoList);
        RecyclerView trim = activity.findViewById(R.id.rvTrimVideoList);
        RecyclerView editor = activity.findViewById(R.id.rvEditorVideoList);
        View empty = activity.findViewById(R.id.tvEmptyText);

        // Compress is the tab shown on open, holding small1 and small2 in that order.
        assertEquals(2, compress.getAdapter().getItemCount());
        assertEquals("small2.mp4", name(compress, 1));
        assertEquals(View.GONE, empty.getVisibility());

        // Tapping the Trim tab shows its list in place of the compress list.
        activity.findViewById(R.id.tvMyCreationTrim).performClick();
        idle();
        assertEquals(View.VISIBLE, trim.getVisibility());
        assertEquals(View.GONE, compress.getVisibility());
        assertEquals("cut.mp4", name(trim, 0));
        assertEquals(View.GONE, empty.getVisibility());

        activity.findViewById(R.id.tvMyCreationEditor).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.getVisibility());
        // There are no videos under Editor Videos, so the empty view shows.
        assertEquals(0, editor.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void tappingAVideoPlaysItWithTheListAndItsPosition() throws Exception {
        addVideo("Compress", "first.mp4");
        File second = addVideo("Compress", "second.mp4");
        MyCreationActivity activity = open();

        // Tapping the second row's thumbnail starts the player.
        row(activity.findViewById(R.id.rvCompressorVideoList), 1).findViewById(R.id.videoThumb).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player gets the tapped position and the whole tab list, with the second video's path
        // at index 1.
        assertEquals(1, intent.getIntExtra("position", -1));
        List<?> list = (List<?>) intent.getSerializableExtra("list");
        assertEquals(2, list.size());
        assertEquals(second.getAbsolutePath(), ((VideoItem) list.get(1)).getDATA());
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProvider() throws Exception {
        addVideo("Trim", "cut.mp4");
        MyCreationActivity activity = open();
        activity.findViewById(R.id.tvMyCreationTrim).performClick();
        idle();

        // Share is chosen on the trim tab's only row.
        option(activity.findViewById(R.id.rvTrimVideoList), 0, R.id.layShare);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream uri comes from the app's FileProvider, whose authority is the package name
        // plus .provider, and it keeps the file's folder path.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Video Player 126/Trim Videos/cut.mp4"));
    }

    @Test
    public void renameAsksForWriteAccessThenRenamesTheVideoInMediaStore() throws Exception {
        addVideo("Compress", "old.mp4");
        MyCreationActivity activity = open();
        RecyclerView compress = activity.findViewById(R.id.rvCompressorVideoList);

        Dialog rename = option(compress, 0, R.id.layRename);
        EditText field = rename.findViewById(R.id.edtName);
        // The field starts with the name without its extension.
        assertEquals("old", field.getText().toString());
        field.setText("holiday");
        rename.findViewById(R.id.txtSave).performClick();
        // From here on, loads are queued instead of run, so the grant is handled before any reload
        // ends.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add); // as on a device, the screen draws before the loads end
        // Rename's write request uses code 400.
        assertEquals(400, grant(activity));
        // The queued loads end after the grant, in the order they were started.
        loads.forEach(Runnable::run);
        idle();
        // The row shows the new name without reopening: each load refreshes its own list, not the empty view over it.
        assertEquals(1, compress.getChildCount());
        assertEquals("holiday", name(compress, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmptyText).getVisibility());

        // Back to inline loads, so the reopened screen reads MediaStore before the check.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MyCreationActivity reopened = open();
        assertEquals("holiday", name(reopened.findViewById(R.id.rvCompressorVideoList), 0));
    }

    @Test
    public void deleteAsksForWriteAccessThenReloadsTheLists() throws Exception {
        File video = addVideo("Editor", "effect.mp4");
        MyCreationActivity activity = open();
        activity.findViewById(R.id.tvMyCreationEditor).performClick();
        idle();
        RecyclerView editor = activity.findViewById(R.id.rvEditorVideoList);
        assertEquals(1, editor.getAdapter().getItemCount());

        // Delete, then its confirmation button; the request that follows uses code 300.
        option(editor, 0, R.id.layDelete).findViewById(R.id.tvDeleteTxt).performClick();
        assertEquals(300, grant(activity));

        // After the grant, the row is gone from MediaStore and the editor list is empty, so the
        // empty view shows.
        assertFalse(inMediaStore(video));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvEditorVideoList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmptyText).getVisibility());
    }

    @Test
    public void lockMovesTheVideoToThePrivateFolderAndRecordsItForTheVault() throws Exception {
        File video = addVideo("Compress", "secret.mp4");
        MyCreationActivity activity = open();
        RecyclerView compress = activity.findViewById(R.id.rvCompressorVideoList);

        option(compress, 0, R.id.layPrivateFolder).findViewById(R.id.tvLockTxt).performClick();
        // The row leaves the list as soon as the lock is confirmed, before the grant.
        assertEquals(0, compress.getAdapter().getItemCount());
        // Lock's write request uses code 5.
        assertEquals(5, grant(activity));

        // The private folder is the app's external files dir named by private_folder_name.
        File privateFolder = app.getExternalFilesDir(app.getString(R.string.private_folder_name));
        assertTrue(new File(privateFolder, "secret.mp4").exists());
        assertFalse(inMediaStore(video));
        String hidden = AppPreferences2.getInstance(app).getHiddenVideos();
        // The record must name both the file and its source folder; the message prints the record
        // on failure.
        assertTrue(hidden, hidden.contains("secret.mp4") && hidden.contains("Compress Videos"));
    }

    @Test
    public void propertiesShowNameDurationSizePathAndDate() throws Exception {
        File video = addVideo("Trim", "cut.mp4");
        MyCreationActivity activity = open();
        activity.findViewById(R.id.tvMyCreationTrim).performClick();
        idle();

        Dialog properties = option(activity.findViewById(R.id.rvTrimVideoList), 0, R.id.layInformation);

        assertEquals("cut.mp4", ((TextView) properties.findViewById(R.id.name)).getText().toString());
        // 65000 ms shows as 01:05.
        assertEquals("01:05", ((TextView) properties.findViewById(R.id.duration)).getText().toString());
        // 2048 bytes shows as 2 KB.
        assertEquals("2 KB", ((TextView) properties.findViewById(R.id.fsize)).getText().toString());
        assertEquals(video.getAbsolutePath(), ((TextView) properties.findViewById(R.id.location)).getText().toString());
        // The date comes from the file's last-modified time, formatted yyyy-MM-dd in the default
        // time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(video.lastModified())),
                ((TextView) properties.findViewById(R.id.date)).getText().toString());
    }

    /** Issue 9's slip: a delete through a load task rebuilt the adapters with the task, whose rename does nothing. */
    @Test
    public void renameStillWorksAfterADeleteThroughEachLoadTask() throws Exception {
        File video = addVideo("Compress", "clip.mp4");
        MyCreationActivity activity = open();
        // Each inner load task of the screen is built by reflection, with the activity as its
        // outer instance, and asked to delete the video.
        for (String task : new String[]{"LoadCompressorTask", "LoadTrimTask", "LoadEditorTask"}) {
            java.lang.reflect.Constructor<?> make = Class.forName(MyCreationActivity.class.getName() + "$" + task)
                    .getDeclaredConstructor(MyCreationActivity.class);
            make.setAccessible(true);
            ((VideoAdapter2.FileOperations) make.newInstance(activity)).deleteFile(video);
            // Each delete still asks for a grant, with code 300.
            assertEquals(300, shadowOf(activity).getLastIntentSenderRequest().requestCode);

            // After that, rename from the list must still reach the screen and ask with code 400;
            // the task name is the failure message.
            Dialog rename = option(activity.findViewById(R.id.rvCompressorVideoList), 0, R.id.layRename);
            ((EditText) rename.findViewById(R.id.edtName)).setText("renamed");
            rename.findViewById(R.id.txtSave).performClick();
            assertEquals(task, 400, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        }
    }

    /** Issue 16: the scan of a tab with no videos left used to keep the last list it had found. */
    @Test
    public void lockedLastVideoIsNotListedWhenItsTabIsTappedAgain() throws Exception {
        addVideo("Trim", "secret.mp4");
        MyCreationActivity activity = open();
        activity.findViewById(R.id.tvMyCreationTrim).performClick();
        idle();
        RecyclerView trim = activity.findViewById(R.id.rvTrimVideoList);
        // Locks the only trim video and grants the request.
        option(trim, 0, R.id.layPrivateFolder).findViewById(R.id.tvLockTxt).performClick();
        grant(activity);

        // Tapping the same tab again rescans it, and the scan must find no video.
        activity.findViewById(R.id.tvMyCreationTrim).performClick();
        idle();
        assertEquals(0, trim.getAdapter().getItemCount());
    }

    /** Issue 16: back from the player, the empty view followed the editor tab instead of the one shown. */
    @Test
    public void backFromThePlayerTheShownTabsRowsAreNotCoveredByTheEmptyView() throws Exception {
        addVideo("Compress", "clip.mp4");
        ActivityController<MyCreationActivity> screen = Robolectric.buildActivity(MyCreationActivity.class).setup();
        idle();
        row(screen.get().findViewById(R.id.rvCompressorVideoList), 0).findViewById(R.id.videoThumb).performClick();
        // Pause through resume stands for leaving for the player and coming back.
        screen.pause().stop().restart().start().resume();
        // The compress rows are shown, so the empty view stays hidden.
        assertEquals(View.GONE, screen.get().findViewById(R.id.tvEmptyText).getVisibility());
    }

    /** Below API 30 the adapter renames and locks itself: a taken name or a failed copy leaves the video in place. */
    @Test
    public void belowApi30RenameToATakenNameAndAFailedLockKeepTheVideo() throws Exception {
        File first = addVideo("Compress", "first.mp4");
        File second = addVideo("Compress", "second.mp4");
        MyCreationActivity activity = open();
        RecyclerView compress = activity.findViewById(R.id.rvCompressorVideoList);
        // SDK_INT is lowered after the screen opened, so only the actions below take the pre-30
        // paths.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);

        Dialog rename = option(compress, 0, R.id.layRename);
        ((EditText) rename.findViewById(R.id.edtName)).setText("second");
        rename.findViewById(R.id.txtSave).performClick();
        // second.mp4 exists, so the rename is refused with a toast and neither file changes.
        assertEquals("Already Exists", ShadowToast.getTextOfLatestToast());
        assertTrue(first.exists() && second.exists());
        assertEquals("first.mp4", name(compress, 0));

        // The private folder's place is taken by a file, so the copy into it fails.
        File privateFolder = app.getExternalFilesDir(app.getString(R.string.private_folder_name));
        // File.delete removes only an empty directory, and createNewFile then takes its name.
        assertTrue(privateFolder.delete() && privateFolder.createNewFile());
        option(compress, 0, R.id.layPrivateFolder).findViewById(R.id.tvLockTxt).performClick();
        assertTrue(first.exists());
        assertTrue(inMediaStore(first));
        // Both rows stay listed.
        assertEquals(2, compress.getAdapter().getItemCount());
    }

    /** Below API 30: two locked videos of one name both stay in the private folder, each recorded by its name there. */
    @Test
    public void belowApi30LockingTwoVideosOfTheSameNameKeepsBoth() throws Exception {
        addVideo("Compress", "clip.mp4");
        // The trim copy is rewritten to 1000 bytes, so the two locked copies of the same name can
        // be told apart by length.
        Files.write(addVideo("Trim", "clip.mp4").toPath(), new byte[1000]);
        MyCreationActivity activity = open();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);

        // The compress clip is locked first and the trim clip second.
        option(activity.findViewById(R.id.rvCompressorVideoList), 0, R.id.layPrivateFolder).findViewById(R.id.tvLockTxt).performClick();
        activity.findViewById(R.id.tvMyCreationTrim).performClick();
        idle();
        option(activity.findViewById(R.id.rvTrimVideoList), 0, R.id.layPrivateFolder).findViewById(R.id.tvLockTxt).performClick();

        File privateFolder = app.getExternalFilesDir(app.getString(R.string.private_folder_name));
        // The first copy keeps clip.mp4; the second gets the _1 suffix before its extension.
        assertEquals(2048, new File(privateFolder, "clip.mp4").length());
        assertEquals(1000, new File(privateFolder, "clip_1.mp4").length());
        String hidden = AppPreferences2.getInstance(app).getHiddenVideos();
        // The record names the second copy by its new name in the private folder.
        assertTrue(hidden, hidden.contains("clip_1.mp4") && hidden.contains("Trim Videos"));
    }

    /** Issue 25: the compress list was hidden while its load was still running, and the load never showed it. */
    @Test
    public void compressVideosShowWhenTheirLoadEndsAfterTheScreenOpens() throws Exception {
        addVideo("Compress", "clip.mp4");
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add); // as on a device, the screen opens before the load ends
        // setup returns with the load still queued, so the list is drawn before it has data.
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // Running the load afterwards must itself show the compress list and hide the empty view.
        loads.forEach(Runnable::run);
        idle();

        RecyclerView compress = activity.findViewById(R.id.rvCompressorVideoList);
        assertEquals(View.VISIBLE, compress.getVisibility());
        assertEquals("clip.mp4", name(compress, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmptyText).getVisibility());
    }

    /** Issue 25: a copy to the private folder that failed was followed by the delete of the video. */
    @Test
    public void lockKeepsTheVideoWhenItsCopyFails() throws Exception {
        File video = addVideo("Compress", "secret.mp4");
        MyCreationActivity activity = open();

        // The lock is confirmed first, and the folder is removed before the grant is answered.
        option(activity.findViewById(R.id.rvCompressorVideoList), 0, R.id.layPrivateFolder)
                .findViewById(R.id.tvLockTxt).performClick();
        File privateFolder = app.getExternalFilesDir(app.getString(R.string.private_folder_name));
        assertTrue(privateFolder.delete()); // the copy cannot be written
        grant(activity);

        // A failed copy leaves both the file and its MediaStore row.
        assertTrue(video.exists());
        assertTrue(inMediaStore(video));
    }

    /** Issue 25: a name taken twice in the private folder was overwritten, and every copy was renamed to .mp4. */
    @Test
    public void lockPicksAFreeNameWithTheVideosOwnExtension() throws Exception {
        File privateFolder = app.getExternalFilesDir(app.getString(R.string.private_folder_name));
        // clip.mp4, clip_1.mp4 and take.mov are already taken in the private folder.
        Files.write(new File(privateFolder, "clip.mp4").toPath(), "first".getBytes());
        Files.write(new File(privateFolder, "clip_1.mp4").toPath(), "second".getBytes());
        Files.write(new File(privateFolder, "take.mov").toPath(), "third".getBytes());
        addVideo("Compress", "clip.mp4");
        addVideo("Compress", "take.mov");
        MyCreationActivity activity = open();
        RecyclerView compress = activity.findViewById(R.id.rvCompressorVideoList);

        // Row 0 is clip.mp4; once it is locked, row 0 is take.mov.
        option(compress, 0, R.id.layPrivateFolder).findViewById(R.id.tvLockTxt).performClick();
        grant(activity);
        option(compress, 0, R.id.layPrivateFolder).findViewById(R.id.tvLockTxt).performClick();
        grant(activity);

        assertEquals("first", new String(Files.readAllBytes(new File(privateFolder, "clip.mp4").toPath())));
        assertEquals("second", new String(Files.readAllBytes(new File(privateFolder, "clip_1.mp4").toPath())));
        // clip.mp4 and clip_1.mp4 are taken, so the video lands in clip_1_1.mp4 and neither
        // existing file changes.
        assertEquals(2048, new File(privateFolder, "clip_1_1.mp4").length());
        assertEquals("third", new String(Files.readAllBytes(new File(privateFolder, "take.mov").toPath())));
        // take.mov is taken, so the video becomes take_1.mov and keeps its .mov extension.
        assertEquals(2048, new File(privateFolder, "take_1.mov").length());
    }

    /** Issue 25: a video whose MediaStore row is gone made lock and delete ask for a grant on no uri, which crashed. */
    @Test
    public void lockAndDeleteOfAVideoWithNoMediaStoreRowMakeNoRequest() throws Exception {
        File video = addVideo("Compress", "clip.mp4");
        addVideo("Compress", "other.mp4");
        MyCreationActivity activity = open();
        RecyclerView compress = activity.findViewById(R.id.rvCompressorVideoList);
        // The row's uri as the screen finds it, read before the row is removed.
        Uri row = activity.getVideoUri(video);
        app.getContentResolver().delete(row, null, null); // e.g. dropped by a rescan

        // Deleting a video with no row must not request a grant; the screen shows a toast instead.
        option(compress, 0, R.id.layDelete).findViewById(R.id.tvDeleteTxt).performClick();
        assertEquals(null, shadowOf(activity).getLastIntentSenderRequest());
        assertEquals("something went wrong", ShadowToast.getTextOfLatestToast());

        // Lock likewise asks for nothing and leaves the file in place.
        option(compress, 0, R.id.layPrivateFolder).findViewById(R.id.tvLockTxt).performClick();
        assertEquals(null, shadowOf(activity).getLastIntentSenderRequest());
        assertTrue(video.exists());
    }
}
