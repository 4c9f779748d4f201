/*
 * Tests the filter screen by fitting a solid-coloured preview bitmap into it, checking its 18
 * filter tiles and the selection highlight, and following a save back into the editor. The static
 * helpers read state from the shown views: a tile by its index in the list, the tile's background
 * colour as the selection mark, and the bitmap in the first child of the picture frame. Each test
 * calls open (or goes through the editor) before it reads any view.
 */
package com.telvivo.colorsplash.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.HashSet;

/** Issue 6: the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class FilterScreenTest {
    /**
     * INVERTED is C with each channel taken from 255: 255-200=55, 255-100=155, 255-50=205.
     */
    static final int C = Color.rgb(200, 100, 50), INVERTED = Color.rgb(55, 155, 205);
    final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    FilterActivity open(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(C);
        // A 1 x 1 size stands for no picture: the preview bitmap is set to null, which the last
        // test relies on.
        app.setPreviewBitmap(w > 1 ? b : null);
        FilterActivity a = Robolectric.buildActivity(FilterActivity.class).setup().get();
        // A condition that is already true only idles the main looper once, so posted work
        // finishes before the caller reads any view.
        TestUtil.waitUntil(() -> true);
        return a;
    }

    static View tile(Activity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.llListFilter)).getChildAt(i);
    }

    static int bg(Activity a, int i) {
        return ((ColorDrawable) tile(a, i).findViewById(R.id.imgBg).getBackground()).getColor();
    }

    static String size(Activity a) {
        return shown(a).getWidth() + "x" + shown(a).getHeight();
    }

    static Bitmap shown(Activity a) {
        // Returns null when the frame's image has no drawable.
        Drawable d = ((ImageView) ((ViewGroup) a.findViewById(R.id.imageFilter)).getChildAt(0)).getDrawable();
        return d == null ? null : ((BitmapDrawable) d).getBitmap();
    }

    @Test
    public void opensFittedWithEighteenTiles() throws Exception {
        FilterActivity a = open(40, 30);
        // A 40 x 30 picture is shown at 320 x 240, eight times each side.
        assertEquals("320x240", size(a));
        assertEquals(18, ((ViewGroup) a.findViewById(R.id.llListFilter)).getChildCount());
        assertEquals("NONE", ((TextView) tile(a, 0).findViewById(R.id.txtNumber)).getText());
        // Only the selected tile has a white background, and tile 0 is selected on opening.
        assertEquals(Color.WHITE, bg(a, 0));
        assertEquals(a.getString(R.string.telvivo_filter18) + " 18",
                ((TextView) tile(a, 17).findViewById(R.id.txtNumber)).getText());
        Drawable thumb = ((ImageView) tile(a, 17).findViewById(R.id.imgStyle)).getDrawable();
        assertEquals(R.drawable.idealfilter18, shadowOf(thumb).getCreatedFromResId());
    }

    @Test
    public void eachTileSelectsAndShowsItsOwnFilter() throws Exception {
        FilterActivity a = open(40, 30);
        HashSet<Integer> colours = new HashSet<>();
        // Going from 17 down means each click should un-highlight the tile clicked just before (i
        // + 1). On the first click that tile is 0, which was selected on opening.
        for (int i = 17; i >= 0; i--) {
            tile(a, i).performClick();
            assertEquals(Color.WHITE, bg(a, i));
            assertEquals(a.getColor(R.color.colorPrimary), bg(a, i == 17 ? 0 : i + 1));
            colours.add(shown(a).getPixel(5, 5));
        }
        // 18 different sample colours mean no two filters render the solid picture alike.
        assertEquals(18, colours.size());
        // Tile 0 was clicked last and leaves the colour unchanged.
        assertEquals(C, shown(a).getPixel(5, 5));
    }

    @Test
    public void saveGivesEditorTheFilteredPictureBackNone() throws Exception {
        Intent in = new Intent().putExtra(MainActivity.uriExtra, TestUtil.picture("f.png", 40, 30, C, C));
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, in).setup().get();
        ((ViewGroup) edit.findViewById(R.id.llListMenuBot)).getChildAt(4).performClick();
        Intent toFilter = shadowOf(edit).getNextStartedActivityForResult().intent;
        FilterActivity a = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        TestUtil.waitUntil(() -> true);
        // Tile 5 is the filter that turns C into INVERTED, as checked on the editor's picture
        // below.
        tile(a, 5).performClick();
        a.findViewById(R.id.btnSaveFilterMain).performClick();
        TestUtil.waitUntil(a::isFinishing);
        // The result has to be handed back to the editor by hand.
        shadowOf(edit).receiveResult(toFilter, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        ImageView editor = (ImageView) ((ViewGroup) edit.findViewById(R.id.ivBackground)).getChildAt(0);
        assertEquals(INVERTED, ((BitmapDrawable) editor.getDrawable()).getBitmap().getPixel(1, 1));

        a = open(40, 30);
        // Back closes the screen with RESULT_CANCELED and no result intent.
        a.findViewById(R.id.btnBackMain).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void portraitFitsAndNoPictureClosesWithoutAResult() throws Exception {
        // The portrait case is fitted the other way round: 30 x 40 becomes 240 x 320.
        assertEquals("240x320", size(open(30, 40)));
        FilterActivity a = open(1, 1);
        assertNull(shown(a));
        a.findViewById(R.id.btnSaveFilterMain).performClick();
        TestUtil.waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Saving with no picture also leaves the application's main bitmap unset.
        assertNull(app.getMainBitmap());
    }
}
