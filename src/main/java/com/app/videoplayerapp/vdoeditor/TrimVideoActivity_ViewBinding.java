/*
 * Connects the trim screen's views to fields of a TrimVideoActivity and later releases them. The
 * constructor looks up each view id under the given root and stores it in the matching field.
 * unbind sets the same nine fields and the stored target to null. Binding must come before any use
 * of these fields, and unbind may run only once.
 */
package com.app.videoplayerapp.vdoeditor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.limest.videoeditor.videoplayer.videovault.R;
import com.marvhong.videoeffect.GlVideoView;

public class TrimVideoActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null means the bindings were already cleared.
     */
    private TrimVideoActivity target;

    public TrimVideoActivity_ViewBinding(TrimVideoActivity trimVideoActivity, View view) {
        this.target = trimVideoActivity;
        // findRequiredViewAsType throws if the id is absent or the view has another type, naming
        // the field in the message, so a layout change fails here rather than later.
        trimVideoActivity.mIvPosition = Utils.findRequiredViewAsType(view, R.id.positionIcon, "field 'mIvPosition'", ImageView.class);
        trimVideoActivity.mSurfaceView = Utils.findRequiredViewAsType(view, R.id.glsurfaceview, "field 'mSurfaceView'", GlVideoView.class);
        trimVideoActivity.mTvShootTip = Utils.findRequiredViewAsType(view, R.id.video_shoot_tip, "field 'mTvShootTip'", TextView.class);
        trimVideoActivity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.video_thumb_listview, "field 'mRecyclerView'", RecyclerView.class);
        trimVideoActivity.seekBarLayout = Utils.findRequiredViewAsType(view, R.id.id_seekBarLayout, "field 'seekBarLayout'", LinearLayout.class);
        trimVideoActivity.mRlVideo = Utils.findRequiredViewAsType(view, R.id.layout_surface_view, "field 'mRlVideo'", RelativeLayout.class);
        // Looked up without a type, so any view class is accepted for this field.
        trimVideoActivity.mViewTrimIndicator = Utils.findRequiredView(view, R.id.view_trim_indicator, "field 'mViewTrimIndicator'");
        trimVideoActivity.mLlTrimContainer = Utils.findRequiredViewAsType(view, R.id.ll_trim_container, "field 'mLlTrimContainer'", LinearLayout.class);
        trimVideoActivity.effect = Utils.findRequiredViewAsType(view, R.id.effect, "field 'effect'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TrimVideoActivity trimVideoActivity = this.target;
        if (trimVideoActivity != null) {
            this.target = null;
            trimVideoActivity.mIvPosition = null;
            trimVideoActivity.mSurfaceView = null;
            trimVideoActivity.mTvShootTip = null;
            trimVideoActivity.mRecyclerView = null;
            trimVideoActivity.seekBarLayout = null;
            trimVideoActivity.mRlVideo = null;
            trimVideoActivity.mViewTrimIndicator = null;
            trimVideoActivity.mLlTrimContainer = null;
            trimVideoActivity.effect = null;
            return;
        }
        // Reached only when target is already null, that is, on a second unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
