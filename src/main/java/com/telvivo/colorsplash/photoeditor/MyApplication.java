/*
 * Application object that holds state shared across screens: the AdItem promo list and two
 * bitmaps, each settable through setters that return this for chaining. MultiDex.install runs
 * before super.onCreate.
 */
package com.telvivo.colorsplash.photoeditor;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import model.AdItem;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {

    /**
     * Starts as an empty list, so PreviewActivity's items.size() works before any setItems call;
     * setItems keeps the passed list itself.
     */
    private List<AdItem> items = new ArrayList<>();
    public MyApplication setItems(List<AdItem> items) {
        this.items = items;
        return this;
    }
    public List<AdItem> getItems() {
        return items;
    }

    /**
     * Public fields as well as accessors, so direct writes and the setters change the same values.
     */
    public Bitmap mainBitmap, previewBitmap;

    public MyApplication setMainBitmap(Bitmap mainBits) {
        mainBitmap = mainBits;

        return this;
    }

    public Bitmap getMainBitmap() {
        return mainBitmap;
    }

    public MyApplication setPreviewBitmap(Bitmap previewBits) {
        previewBitmap = previewBits;

        return this;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    @Override
    public void onCreate() {
        MultiDex.install(getApplicationContext());
        super.onCreate();

    }

}
