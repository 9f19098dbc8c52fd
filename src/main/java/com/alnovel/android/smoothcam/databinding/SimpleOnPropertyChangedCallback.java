/*
 * Redeclares onPropertyChanged as abstract, so every subclass must supply its own implementation.
 */
package com.alnovel.android.smoothcam.databinding;

import android.databinding.Observable;

public abstract class SimpleOnPropertyChangedCallback extends Observable.OnPropertyChangedCallback {
    public abstract void onPropertyChanged(Observable sender, int propertyId);
}
