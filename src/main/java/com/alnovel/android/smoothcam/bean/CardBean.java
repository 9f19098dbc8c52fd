package com.alnovel.android.smoothcam.bean;

/**
 * One entry of the first wheel of the speed picker. The picker shows an entry through toString,
 * so that returns the text given to the constructor.
 */
public class CardBean {
    private String name;

    public CardBean(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
