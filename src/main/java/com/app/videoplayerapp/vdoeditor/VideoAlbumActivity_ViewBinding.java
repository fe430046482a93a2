/*
 * Binds the back button with id imgBack to VideoAlbumActivity.imgBack and fails at once if the
 * view is missing or is not an ImageView. unbind clears the field and the target, and a second
 * unbind throws IllegalStateException.
 */
package com.app.videoplayerapp.vdoeditor;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.limest.videoeditor.videoplayer.videovault.R;

public class VideoAlbumActivity_ViewBinding implements Unbinder {
    private VideoAlbumActivity target;

    public VideoAlbumActivity_ViewBinding(VideoAlbumActivity videoAlbumActivity, View view) {
        this.target = videoAlbumActivity;
        videoAlbumActivity.imgBack = Utils.findRequiredViewAsType(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        VideoAlbumActivity videoAlbumActivity = this.target;
        if (videoAlbumActivity != null) {
            this.target = null;
            videoAlbumActivity.imgBack = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
