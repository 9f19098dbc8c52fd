/*
 * Data-binding model for one configurable item, such as a title/value row, a switch or a
 * selectable entry with normal and selected drawables. Each of the eleven getters is @Bindable,
 * and each has a setter that stores the new value and then calls notifyPropertyChanged with a
 * fixed integer property id, so views bound to that property re-read it. Nothing else is computed
 * here; the meaning of type, mode and selectType is left to the code that binds the item.
 */
package com.alnovel.android.smoothcam.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

public class MyItem extends BaseObservable {
    private int type;
    @Nullable
    private String value;
    private String title;
    private boolean switchOn;
    private boolean selected;
    private int mode;
    private int selectType;
    private String name;
    private Drawable drawable;
    private Drawable selectedDrawable;
    private int selectPosition;

    @Bindable
    public Drawable getDrawable() {
        return drawable;
    }

    @Bindable
    public int getMode() {
        return mode;
    }

    @Bindable
    public String getName() {
        return name;
    }

    @Bindable
    public int getSelectPosition() {
        return selectPosition;
    }

    @Bindable
    public int getSelectType() {
        return selectType;
    }

    @Bindable
    public Drawable getSelectedDrawable() {
        return selectedDrawable;
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    @Bindable
    public int getType() {
        return type;
    }

    @Bindable
    public String getValue() {
        return value;
    }

    @Bindable
    public boolean isSelected() {
        return selected;
    }

    @Bindable
    public boolean isSwitchOn() {
        return switchOn;
    }

    /**
     * The field is assigned before notifyPropertyChanged so that a bound view re-reading
     * getDrawable during the notification gets the new drawable. Every setter follows this order.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Each setter passes a different literal id, so listeners can tell which property changed;
        // the literal in a setter and the id generated for its @Bindable getter have to stay
        // matched.
        notifyPropertyChanged(2);
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyPropertyChanged(7);
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(8);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyPropertyChanged(11);
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
        notifyPropertyChanged(12);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyPropertyChanged(13);
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        notifyPropertyChanged(14);
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
        notifyPropertyChanged(15);
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(16);
    }

    public void setType(int type) {
        this.type = type;
        notifyPropertyChanged(17);
    }

    public void setValue(@Nullable String value) {
        this.value = value;
        notifyPropertyChanged(18);
    }

}
