/*
 * Lets the user choose the app background. In mode 1 it shows a list of five gradient drawables
 * with a live preview; in any other mode it previews a saved custom image, using the path and
 * opacity stored in preferences. Tapping a row marks it selected, stores its 1-based number in the
 * static selectedTheme and calls refresh to update the preview. Apply saves that number, and when
 * it is 0 it also snapshots the preview to a cache file and stores its path and alpha. An image
 * can also be picked and cropped with UCrop through the permission, picker and crop result
 * handlers.
 */
package com.app.videoplayerapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.AppPreferences;
import com.app.videoplayerapp.util.PrefsUtil;
import com.app.videoplayerapp.util.Refreshable;
import com.limest.videoeditor.videoplayer.videovault.R;
import com.yalantis.ucrop.UCrop;
import app.folder.model.FolderItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GradientActivity extends BackgroundThemeActivity implements Refreshable {
    /**
     * Last URI returned by the image picker; static, so it outlives this activity instance.
     */
    public static Uri selectedUri;
    /**
     * Cleared once a crop result has been applied; static like selectedTheme, so later instances
     * see it.
     */
    public static boolean firstRun = true;
    /**
     * 1-based number of the chosen gradient, equal to list position plus one; 0 stands for the
     * custom image, as the apply handler shows.
     */
    public static int selectedTheme;

    RecyclerView recyclerView;

    /**
     * Taken from the "val" extra, default 1; 1 shows the gradient list, any other value shows the
     * saved custom image.
     */
    int mode = 1;
    ImageView backButton;
    ImageView previewImage;

    AppPreferences themeManager;

    /**
     * Selection flags on these items decide which row shows its tick.
     */
    List<FolderItem> themes = new ArrayList<>();
    /**
     * 0-based index into themes; after a tap it is always one less than selectedTheme.
     */
    int selectedPos = 0;
    /**
     * 1-based value read from the "pos" preference, default 1.
     */
    int savedPos;

    private Bitmap bitmap;
    /**
     * Filled by loadThemeNames; only indexes 0 to 4 are read, one per gradient row.
     */
    List<String> themeNames = new ArrayList<>();

    private ImageView applyButton;

    /**
     * Both this and cropFile name crop.jpg in the cache dir, the file UCrop writes its output to.
     */
    private File tempCropFile;
    private File cropFile;
    /**
     * File whose path the apply handler stores as "customPath".
     */
    private File saveFile;

    /**
     * Uses the error UCrop attached to the result intent when there is one, otherwise a short
     * generic toast.
     */
    private void showCropError(Intent data) {
        Throwable error = UCrop.getError(data);
        Toast toast;
        if (error != null) {
            toast = Toast.makeText(this.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(this.getApplicationContext(), "unexpected_error", Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    /**
     * Loads the UCrop output into AppPreferences.background and the preview, then points saveFile
     * at the crop file and decodes it into bitmap. A null output URI only shows a toast and
     * changes no state.
     */
    private void applyCroppedResult(Intent data) {
        Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            try {
                InputStream stream = this.getContentResolver().openInputStream(resultUri);
                AppPreferences.background = Drawable.createFromStream(stream, resultUri.toString());
                stream.close();
                previewImage.setImageDrawable(AppPreferences.background);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Marks that a crop has been applied in this process.
            firstRun = false;
            this.saveFile = cropFile;
            this.bitmap = BitmapFactory.decodeFile(this.saveFile.toString());
        } else {
            Toast.makeText(this.getApplicationContext(), "Failed To Crop", Toast.LENGTH_LONG).show();
        }
    }

    private void exitScreen() {
        finish();
    }

    /**
     * With the permission granted, opens the picker under code 11, which onActivityResult sends to
     * startCrop. Otherwise it asks under code 101, and a grant for that code calls this method
     * again.
     */
    private void pickImage() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.PICK");
            startActivityForResult(intent, 11);
        } else {
            this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.permission_read_storage_rationale), 101);
        }
    }

    /**
     * Captures the preview as currently drawn, from the view's drawing cache, and writes it in PNG
     * format at quality 100 to crop1.jpg in the cache dir. saveFile is left naming that file for
     * the apply handler.
     */
    private void saveCroppedImage() {
        this.saveFile = new File(this.getCacheDir(), "crop.jpg");
        previewImage.setDrawingCacheEnabled(true);
        previewImage.buildDrawingCache();
        Bitmap drawingCache = previewImage.getDrawingCache();

        try {
            this.saveFile = new File(this.getCacheDir(), "crop1.jpg");
            FileOutputStream stream = new FileOutputStream(this.saveFile);
            drawingCache.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the drawing cache is released whether or not the write
            // succeeded.
            previewImage.destroyDrawingCache();
        }
    }

    /**
     * Sets the preview alpha from the stored opacity string, recreates an empty crop.jpg as the
     * destination, then launches UCrop. The result returns to onActivityResult under
     * UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri sourceUri) {
        previewImage.setAlpha(Float.parseFloat(themeManager.getOpacity()));
        this.tempCropFile = new File(this.getCacheDir(), "crop.jpg");
        // Deleting and recreating the file hands UCrop an existing, empty destination.
        if (this.tempCropFile.exists()) {
            this.tempCropFile.delete();
        }

        String path = this.tempCropFile.getPath();

        try {
            this.tempCropFile.createNewFile();
            FileOutputStream stream = new FileOutputStream(this.tempCropFile);
            this.cropFile = new File(path);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        UCrop crop = UCrop.of(sourceUri, Uri.fromFile(this.cropFile));
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(this.getResources().getColor(R.color.white));
        options.setToolbarTitle("Crop image");
        options.setToolbarColor(ContextCompat.getColor(this, R.color.white));
        options.setCompressionQuality(100);
        crop.withOptions(options);
        // Fixes the crop box at 3:4; the next call caps the result at 500 pixels in each
        // dimension.
        crop.withAspectRatio(3.0F, 4.0F);
        crop.withMaxResultSize(500, 500);
        crop.start(this);
    }

    /**
     * Binds themes to rows and moves the selection when a row is tapped; the listener then redraws
     * the preview.
     */
    class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

        Refreshable listener;

        public ThemeAdapter(Refreshable listener) {
            this.listener = listener;
        }


        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(LayoutInflater.from(GradientActivity.this).inflate(R.layout.item_theme_gradiant, parent, false));
        }

        @Override
        public void onBindViewHolder(final ThemeViewHolder holder, int position) {
            ImageView imageView;
            int visibility;
            // A selected row shows both tick views; every other row hides them with GONE.
            if (themes.get(position).isSelected()) {
                imageView = holder.tickImage;
                visibility = View.VISIBLE;
            } else {
                imageView = holder.tickImage;
                visibility = View.GONE;
            }

            imageView.setVisibility(visibility);
            holder.tickFrame.setVisibility(visibility);
            holder.themeImage.setImageResource(themes.get(holder.getAdapterPosition()).getDrawable());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored 1-based, so row 0 saves as 1 and the value 0 stays free for the
                    // custom image.
                    selectedTheme = holder.getAdapterPosition() + 1;
                    // Clearing the old row first keeps a single item selected; tapping the already
                    // selected row clears it and sets it again below.
                    themes.get(selectedPos).setSelected(false);
                    selectedPos = holder.getAdapterPosition();
                    // refresh reads selectedPos, so it must run after selectedPos is updated.
                    listener.refresh();
                    themes.get(holder.getAdapterPosition()).setSelected(true);
                    // A full rebind redraws the tick on both the old and the new row.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        /**
         * Holds the row image and the two tick views, which are always shown or hidden together.
         */
        class ThemeViewHolder extends RecyclerView.ViewHolder {

            ImageView themeImage;

            ImageView tickImage;
            ImageView tickFrame;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                themeImage = (ImageView) itemView.findViewById(R.id.circleImageView);
                tickImage = (ImageView) itemView.findViewById(R.id.tick);
                tickFrame = (ImageView) itemView.findViewById(R.id.tick1);
            }
        }
    }

    /**
     * Puts the drawable of the item at selectedPos into the preview; the adapter calls this after
     * each tap.
     */
    @Override
    public void refresh() {
        previewImage.setImageResource(themes.get(selectedPos).getDrawable());
    }

    /**
     * A picker result (code 11) with OK starts a crop of the returned URI. A crop with OK applies
     * the result and reveals apply; a crop that is neither OK nor an error, such as a cancel,
     * opens VideoFolderMainActivity. A crop error shows its message, and other results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result without data ends this screen.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            if (data != null) {
                selectedUri = data.getData();
                this.startCrop(data.getData());
            } else {
                Toast.makeText(this.getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (UCrop.REQUEST_CROP == requestCode && resultCode != UCrop.RESULT_ERROR) {
            if (resultCode == RESULT_OK) {
                this.applyCroppedResult(data);
                this.applyButton.setVisibility(View.VISIBLE);
            } else {
                this.startActivity(new Intent(this, VideoFolderMainActivity.class));
            }
        } else if (UCrop.REQUEST_CROP == requestCode) {
            this.showCropError(data);
        }
    }

    /**
     * Back, the back button and a finished apply all pass exitScreen to AdsManager.showBackAd as
     * the step that closes this screen.
     */
    @Override
    public void onBackPressed() {
        AdsManager.showBackAd(this, this::exitScreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gradient);
        Window window = getWindow();
        // On API 30 and above it draws transparent system bars; below that, FLAG_LAYOUT_NO_LIMITS
        // lets the layout extend under them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        AdsManager.loadBannerAd(this);
        // The "theme" preferences hold "pos", the 1-based theme number; the apply listener
        // captures this editor.
        SharedPreferences themePrefs = this.getSharedPreferences("theme", Context.MODE_PRIVATE);
        SharedPreferences.Editor themeEditor = themePrefs.edit();
        this.backButton = (ImageView) this.findViewById(R.id.ivBackBtn);
        this.applyButton = (ImageView) this.findViewById(R.id.apply);
        this.previewImage = (ImageView) this.findViewById(R.id.themechange);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.gradiantRecyclerView);
        this.mode = getIntent().getIntExtra("val", 1);
        this.savedPos = themePrefs.getInt("pos", 1);
        // Turns the stored 1-based number into a list index: "pos" 3 gives index 2, and a stored 0
        // for the custom image gives -1, which is clamped below.
        this.selectedPos = this.savedPos - 1;

        // Clamp to the first theme
        if (this.selectedPos < 0) {
            this.selectedPos = 0;
        }
        // Apply without a tap keeps the theme shown as selected.
        selectedTheme = this.selectedPos + 1;
        loadThemeNames();
        if (this.mode == 1) {
            this.recyclerView.setVisibility(View.VISIBLE);
            int index = 0;
            // Builds five items from drawables rv_theme_1 to rv_theme_5 and marks the one at
            // selectedPos; getIdentifier returns 0 for a name it cannot find.
            while (index < 5) {
                int drawableId = this.getResources().getIdentifier("rv_theme_" + (index + 1), "drawable", this.getPackageName());
                this.themes.add(new FolderItem(index, drawableId, this.selectedPos == index, themeNames.get(index)));
                ++index;
            }
            this.previewImage.setImageResource(this.themes.get(this.selectedPos).getDrawable());
            // Gradients are shown fully opaque, unlike the custom image.
            this.previewImage.setAlpha(1.0F);
        } else {
            this.recyclerView.setVisibility(View.GONE);

            // The apply listener writes this path and alpha to the package-named preferences.
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            String pth = prefs.getString("customPath", "");
            float alpfaa = prefs.getFloat("customPathnew", 0f);
            alpfaa*=100;
            // Converts the stored 0 to 1 view alpha to the 0 to 255 drawable scale: 0.5 becomes
            // 50, then 50 + 50 + 25 = 125. A stored 1.0 gives 225, and the default 0 gives 25.
            int drawableAlpha = (int) (alpfaa + alpfaa) + 25;
            Drawable bg = null;
            if (pth.equals("")) {
                // With no saved path the default gradient is used, and its alpha is left
                // unchanged.
                bg = getResources().getDrawable(R.drawable.default_gradient_theme);
            } else {
                // A saved image that is gone or cannot be decoded falls back to the default.
                bg = Drawable.createFromPath(pth);
                if (bg != null) {
                    bg.setAlpha(drawableAlpha);
                } else {
                    bg = getResources().getDrawable(R.drawable.default_gradient_theme);
                }
            }
            this.previewImage.setImageDrawable(bg);
        }
        themeManager = AppPreferences.getInstance(this);
        if (!firstRun && selectedTheme == 0) {
            previewImage.setAlpha(Float.parseFloat(themeManager.getOpacity()));
        }
        this.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves selectedTheme under "currentTheme" and under "pos". For 0 it first writes
                // the preview snapshot, then stores that file's path and the preview alpha for the
                // non-list mode to read back.
                PrefsUtil.saveInt(GradientActivity.this, "currentTheme", selectedTheme);
                if (selectedTheme == 0) {
                    saveCroppedImage();
                    SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
                    editor.putString("customPath", saveFile.toString());
                    editor.putFloat("customPathnew", previewImage.getAlpha());
                    editor.apply();
                }
                themeEditor.putInt("pos", selectedTheme);
                // commit writes synchronously, so "pos" is saved before onBackPressed leaves the
                // screen.
                themeEditor.commit();
                onBackPressed();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Passes this activity as the Refreshable, and scrolls so the selected row is in view on
        // open.
        this.recyclerView.setAdapter(new ThemeAdapter(this));
        this.recyclerView.scrollToPosition(this.selectedPos);
    }

    /**
     * Code 101 calls pickImage again only if the first result is a grant. Code 102 is consumed
     * without calling super, and every other code goes to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 101) {
            if (requestCode != 102) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.pickImage();
        }
    }

    /**
     * Appends twenty names in display order; onCreate calls it once per instance and reads only
     * the first five.
     */
    void loadThemeNames() {
        themeNames.add("Frost");
        themeNames.add("Happy Fisher");
        themeNames.add("Aqua Splash");
        themeNames.add("Premium Dark");
        themeNames.add("Passionate Bed");
        themeNames.add("Mountain Rock");
        themeNames.add("Eternal Constance");
        themeNames.add("Healthy Water");
        themeNames.add("Night Sky");
        themeNames.add("Purpink");
        themeNames.add("EasyMed");
        themeNames.add("Playing With Reds");
        themeNames.add("Royal Blue");
        themeNames.add("Green Beach");
        themeNames.add("Plum Plate");
        themeNames.add("Blue Star");
        themeNames.add("Purplin");
        themeNames.add("The strain");
        themeNames.add("Blooker");
        themeNames.add("Dark Ocean");
    }

    /**
     * If the system says a rationale is due, shows a dialog whose Ok button sends the request and
     * whose Cancel does nothing. Otherwise it requests at once. The answer comes back in
     * onRequestPermissionsResult with the same code.
     */
    public void requestPermission(final String permission, String rationale, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            this.showDialog(this.getString(R.string.permission_title_rationale), rationale, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(GradientActivity.this, new String[]{permission}, requestCode);
                }
            }, "Ok", null, "Cancel");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Builds and shows a two-button AlertDialog; a button with a null listener just dismisses the
     * dialog.
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener positiveListener, String positiveText, DialogInterface.OnClickListener negativeListener, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        builder.show();
    }
}
