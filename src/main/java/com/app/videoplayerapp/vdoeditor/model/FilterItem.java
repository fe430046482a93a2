package com.app.videoplayerapp.vdoeditor.model;

/**
 * Pairs a filter type with a selection flag. The NONE default is always overwritten, because the
 * only constructor sets the type.
 */
public class FilterItem {
    com.marvhong.videoeffect.j.b_2 magicFilterType = com.marvhong.videoeffect.j.b_2.NONE;

    public com.marvhong.videoeffect.j.b_2 getMagicFilterType() {
        return magicFilterType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    boolean isSelected = false;

    public FilterItem(com.marvhong.videoeffect.j.b_2 magicFilterType, boolean isSelected) {
        this.magicFilterType = magicFilterType;
        this.isSelected = isSelected;
    }

}
