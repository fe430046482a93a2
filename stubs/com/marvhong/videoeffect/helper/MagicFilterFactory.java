package com.marvhong.videoeffect.helper;

import com.limest.videoeditor.videoplayer.videovault.R;

/**
 * Stand-in for the videoeffect library's MagicFilterFactory (the library is served by no registry
 * here): the name and the thumbnail of each filter, as resource ids.
 */
public class MagicFilterFactory {
    private static final int[] NAMES = {R.string.filter_none, R.string.filter_grayscale, R.string.filter_sepia,
            R.string.filter_invert, R.string.filter_temperature, R.string.filter_hue};
    private static final int[] THUMBS = {R.drawable.filter_none, R.drawable.filter_grayscale, R.drawable.filter_sepia,
            R.drawable.filter_invert, R.drawable.filter_temperature, R.drawable.filter_hue};

    public static int filterType2Name(MagicFilterType type) {
        return NAMES[type.ordinal()];
    }

    public static int filterType2Thumb(MagicFilterType type) {
        return THUMBS[type.ordinal()];
    }
}
