package com.alnovel.android.smoothcam.event;

/**
 * Skin colours for MainActivity: status bar (top), toolbar (mid) and bottom bar (bot) colours,
 * plus optional drawable ids for toolbar and bottom bar. Zero means "leave unchanged".
 */
public class ColorEvent {
    private int top;
    private int mid;
    private int bot;
    private int drawable_mid;
    private int drawable_bot;

    public ColorEvent(int top, int mid, int bot, int drawable_mid, int drawable_bot) {
        this.top = top;
        this.mid = mid;
        this.bot = bot;
        this.drawable_mid = drawable_mid;
        this.drawable_bot = drawable_bot;
    }

    public int getTop() {
        return top;
    }

    public int getMid() {
        return mid;
    }

    public int getBot() {
        return bot;
    }

    public int getDrawable_mid() {
        return drawable_mid;
    }

    public int getDrawable_bot() {
        return drawable_bot;
    }
}
