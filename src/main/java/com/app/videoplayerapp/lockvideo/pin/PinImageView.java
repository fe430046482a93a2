/*
 * An image view for one PIN indicator that plays a PinAnimations shake on demand and a fade-in
 * whenever it becomes selected.
 */
package com.app.videoplayerapp.lockvideo.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PinImageView extends ImageView {
    public PinImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void resetAnimation() {
        PinAnimations.shake(this);
    }

    @Override
    public void setSelected(boolean z) {
        super.setSelected(z);
        // Only selecting animates; deselecting changes the state with no animation.
        if (z) {
            PinAnimations.fadeIn(this);
        }
    }
}
