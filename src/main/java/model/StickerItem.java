package model;

import android.graphics.Bitmap;

import sticker.StickerView;

/**
 * A sticker placed over the photo, with the picture it shows.
 */
public class StickerItem {

    public StickerView stickerView;
    public Bitmap bitmap;

    public StickerItem(StickerView stickerView, Bitmap bitmap) {
        this.stickerView = stickerView;
        this.bitmap = bitmap;
    }
}
