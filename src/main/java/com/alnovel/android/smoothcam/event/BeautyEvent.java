/*
 * Carries one beauty or filter change as a plain mutable holder. The (type, value) constructor
 * leaves filterType null and position 0. The (type, filterType, position) constructor leaves value
 * at 0. A receiver therefore has to use type to decide which fields hold meaningful data.
 */
package com.alnovel.android.smoothcam.event;

import com.seu.magicfilter.filter.helper.MagicFilterType;

public class BeautyEvent {
    private int type;
    private int value;
    /**
     * Null unless it was set by the three-argument constructor or by setFilterType.
     */
    private MagicFilterType filterType;
    private int position;

    public BeautyEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public BeautyEvent(int type, MagicFilterType filterType, int position){
        this.type = type;
        this.filterType = filterType;
        this.position = position;
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void setFilterType(MagicFilterType filterType) {
        this.filterType = filterType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
