package com.marvhong.videoeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.marvhong.videoeffect.helper.MagicFilterFactory;
import com.marvhong.videoeffect.helper.MagicFilterType;

/**
 * Stand-in for the videoeffect library's GlVideoView, an OpenGL renderer that the library draws the
 * video through with the chosen filter (the library is served by no registry here). This one plays
 * the video as a VideoView and shows the chosen filter as a translucent tint over the picture and as
 * its content label. It renders nothing else and burns nothing into any file.
 */
public class GlVideoView extends VideoView {
    private static final int[] TINTS = {0x00000000, 0x80808080, 0x60704214, 0x60FFFFFF, 0x50FF8C00, 0x508000FF};
    private MagicFilterType filterType = MagicFilterType.NONE;

    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setFilter(MagicFilterType type) {
        filterType = type;
        setContentDescription(getContext().getString(MagicFilterFactory.filterType2Name(type)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(TINTS[filterType.ordinal()]);
    }
}
