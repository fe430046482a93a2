/*
 * Pairs a MagicFilterType with a selected flag for one entry of a filter list. The type is fixed
 * once the object is built, while the flag can be changed with setSelected. The constructor
 * replaces both field defaults.
 */
package com.app.videoplayerapp.vdoeditor.model;

public class FilterItem {
    com.marvhong.videoeffect.helper.MagicFilterType magicFilterType = com.marvhong.videoeffect.helper.MagicFilterType.NONE;

    public com.marvhong.videoeffect.helper.MagicFilterType getMagicFilterType() {
        return magicFilterType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    boolean isSelected = false;

    public FilterItem(com.marvhong.videoeffect.helper.MagicFilterType magicFilterType, boolean isSelected) {
        this.magicFilterType = magicFilterType;
        this.isSelected = isSelected;
    }

}
