package com.marvhong.videoeffect.helper;

/**
 * Stand-in for the videoeffect library's filter list (the library is served by no registry here):
 * the filters the editor offers, NONE first.
 */
public enum MagicFilterType {
    NONE, GRAYSCALE, SEPIA, INVERT, TEMPERATURE, HUE
}
