/*
 * Robolectric tests of the editor's bottom-menu panels. open starts EditActivity with or without a
 * picture and waits for the text list to fill, menu(i) clicks the i-th bottom menu entry, and
 * click follows every click with a settle step. touch sends one finger's down, moves and up into
 * rlMain, which routes them to its top child first, so stickers stacked there get taps as a user's
 * would. handles counts the circles a view draws, which StickerView draws only in edit mode, two
 * of them, so a count of 2 or 0 tells whether a sticker is being edited.
 */
package com.telvivo.colorsplash.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import sticker.StickerView;

/** Editor: the Gradient and Sticker panels, stickers on the photo, and the Status text. */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {

    /**
     * Both are set by open; main is the container that gets stickers as new top children over its
     * two base children.
     */
    private EditActivity a;
    private ViewGroup main;

    @Test
    public void gradientShowsTheTappedPictureUntinted() throws Exception {
        open(true);
        // Menu 5 tints the background through the colour chooser, so the gradient check below can
        // show that the tint is cleared.
        menu(5);
        pickColour(0);
        menu(6);
        assertTrue(panelShown());
        // Menu 6 shows the panel with six gradient entries; entry 1 is expected to show
        // gradient2.png.
        assertEquals(6, list().getChildCount());
        click(list().getChildAt(1));
        ImageView bg = a.findViewById(R.id.ivBackgroundBlur);
        Bitmap want = BitmapFactory.decodeStream(a.getAssets().open("gradient/gradient2.png"));
        assertEquals(want.getPixel(9, 9), ((BitmapDrawable) bg.getDrawable()).getBitmap().getPixel(9, 9));
        // A colour-0 SRC_ATOP filter means the earlier tint is gone.
        assertEquals(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP), bg.getColorFilter());
    }

    @Test
    public void stickerTapAddsAStickerInEditModeOverThePhoto() throws Exception {
        open(true);
        menu(6);
        // Opening 6 and then 7 switches the same panel to the eight sticker entries.
        menu(7);
        assertTrue(panelShown());
        assertEquals(8, list().getChildCount());
        click(list().getChildAt(0));
        View first = top();
        click(list().getChildAt(7));
        assertTrue(top() instanceof StickerView);
        // Two base children plus the two stickers.
        assertEquals(4, main.getChildCount());
        assertEquals(2, handles(top()));
        // The newest sticker takes the edit handles and the first one loses them.
        assertEquals(0, handles(first));
    }

    @Test
    public void stickerMovesScalesRotatesComesOnTopAndIsDeleted() throws Exception {
        open(true);
        menu(7);
        click(list().getChildAt(0));
        View s1 = top();
        click(list().getChildAt(1));
        View s2 = top();
        // Both are 160 px wide, centred at 160,160; s2 is dragged to 140..300.
        touch(160, 160, 220, 220);
        // s2 now spans 140..300, so (100,100) misses it; the touch falls through to s1 (80..240),
        // which is expected to come on top in edit mode.
        touch(100, 100);
        assertSame(s1, top());
        assertEquals(2, handles(s1));
        assertEquals(0, handles(s2));
        // The handle turns s1 by 45 degrees and scales it to a third; its delete handle is then
        // opposite the drag point.
        touch(240, 240, 160, 200);
        touch(160, 120);
        assertEquals(-1, main.indexOfChild(s1));
        // (280,280) lies only inside s2, which is then expected to take edit mode.
        touch(280, 280);
        assertEquals(2, handles(s2));
        menu(7);
        click(list().getChildAt(2));
        // A drag starting outside every picture is expected to end edit mode and close the panel.
        touch(10, 10, 30, 30);
        assertEquals(0, handles(top()));
        assertFalse(panelShown());
    }

    @Test
    public void savedPictureHoldsTheStickersWithoutHandles() throws Exception {
        open(true);
        menu(7);
        click(list().getChildAt(0));
        click(a.findViewById(R.id.btnSave));
        // Saving ends by starting the preview; then the whole layout is drawn again to check what
        // the saved picture holds.
        TestUtil.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Canvas c = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.rlMainALl).draw(c);
        assertTrue(shadowOf(c).getDescription().contains("transformed"));
        // "transformed" shows a sticker drawn through its matrix, and no circles means no handles.
        assertEquals(0, shadowOf(c).getCirclePaintHistoryCount());
    }

    @Test
    public void statusTextBecomesAStickerInTheChosenFontColourAndSize() throws Exception {
        open(true);
        menu(8);
        View panel = a.findViewById(R.id.layoutComments);
        assertEquals(View.VISIBLE, panel.getVisibility());
        EditText edit = a.findViewById(R.id.edtMain);
        click(a.findViewById(R.id.imgSetFont));
        ViewGroup fonts = a.findViewById(R.id.llListFont);
        // The font list holds one font, whose typeface differs from the field's until it is
        // picked.
        assertEquals(1, fonts.getChildCount());
        TextView font = fonts.getChildAt(0).findViewById(R.id.txt_name);
        assertNotSame(font.getTypeface(), edit.getTypeface());
        click(font);
        click(((ViewGroup) a.findViewById(R.id.llListText)).getChildAt(1));
        assertEquals("Merry Christmas", edit.getText().toString());
        assertSame(font.getTypeface(), edit.getTypeface());
        click(a.findViewById(R.id.imgSetColor));
        pickColour(1);
        // Swatch 1 gives the colour 0xFFE91E63.
        assertEquals(0xFFE91E63, edit.getCurrentTextColor());
        ((SeekBar) a.findViewById(R.id.sliderAlphaText)).setProgress(40);
        // The slider's progress becomes the text size in px, 40 here.
        assertEquals(40f, edit.getTextSize(), 0);
        click(a.findViewById(R.id.imgSetFinish));
        // The finished text is added as one sticker over the two base children.
        assertEquals(3, main.getChildCount());
        assertTrue(top() instanceof StickerView);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void statusPanelShowsWholeOnAPhoneScreen() throws Exception {
        open(true);
        menu(8);
        ((EditText) a.findViewById(R.id.edtMain)).setText("Hi");
        // Robolectric's text metrics ignore the text size, so the panel's own height is checked.
        View panel = a.findViewById(R.id.layoutComments);
        // The panel is not squeezed below the height it asks for.
        assertEquals(panel.getLayoutParams().height, panel.getHeight());
        for (int id : new int[] {R.id.layoutComments, R.id.edtMain, R.id.imgSetFinish, R.id.imgSetCancel}) {
            View v = a.findViewById(id);
            Rect shown = new Rect();
            assertTrue(v.getGlobalVisibleRect(shown));
            // A visible rect the size of the view means no part of it is cut off.
            assertEquals(v.getWidth() + "x" + v.getHeight(), shown.width() + "x" + shown.height());
        }
        click(a.findViewById(R.id.imgSetFinish));
        assertTrue(top() instanceof StickerView);
    }

    @Test
    public void otherMenuItemsCloseTheEmojiPanel() throws Exception {
        open(true);
        // Each of menu entries 1, 2, 3 and 8 is expected to hide the open panel.
        for (int i : new int[] {1, 2, 3, 8}) {
            menu(6);
            assertTrue(panelShown());
            menu(i);
            assertFalse(panelShown());
        }
    }

    @Test
    public void cancelAndEmptyTextMakeNoStickerAndNoPanelOpensWithoutAPicture() throws Exception {
        open(true);
        menu(8);
        ((EditText) a.findViewById(R.id.edtMain)).setText("Hi");
        click(a.findViewById(R.id.imgSetCancel));
        assertEquals(View.GONE, a.findViewById(R.id.layoutComments).getVisibility());
        menu(8);
        ((EditText) a.findViewById(R.id.edtMain)).setText("");
        click(a.findViewById(R.id.imgSetFinish));
        // Empty text makes no sticker; only the two base children remain.
        assertEquals(2, main.getChildCount());
        // Without a picture, the sticker menu entry opens no panel.
        open(false);
        menu(7);
        assertFalse(panelShown());
    }

    private void open(boolean picture) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        if (picture) {
            intent.putExtra(MainActivity.uriExtra, TestUtil.picture("p.png", 40, 40, Color.RED, Color.BLUE));
        }
        a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ViewGroup texts = a.findViewById(R.id.llListText);
        TestUtil.waitUntil(() -> texts.getChildCount() > 0);
        main = a.findViewById(R.id.rlMain);
    }

    private void click(View v) throws Exception {
        v.performClick();
        TestUtil.waitUntil(() -> true);
    }

    private void menu(int i) throws Exception {
        click(((ViewGroup) a.findViewById(R.id.llListMenuBot)).getChildAt(i));
    }

    /** Taps swatch i of the colour chooser that is open. */
    private void pickColour(int i) throws Exception {
        // Child 2 of the chooser's content root is taken as the row of swatches.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        click(((ViewGroup) root.getChildAt(2)).getChildAt(i));
    }

    private ViewGroup list() {
        return a.findViewById(R.id.llEmojiList);
    }

    private boolean panelShown() {
        return !a.getSupportFragmentManager().findFragmentByTag("Emoji").isHidden();
    }

    private View top() {
        return main.getChildAt(main.getChildCount() - 1);
    }

    /** How many handles the view draws: the delete and the scale/rotate handle in edit mode. */
    private static int handles(View v) {
        // A 1x1 canvas is enough because the shadow canvas records the draw calls.
        Canvas c = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c).getCirclePaintHistoryCount();
    }

    /** A finger on the photo area: down at the first point, through the others, up at the last. */
    private void touch(float... xy) throws Exception {
        // The loop runs one step past the last pair: i = 0 is DOWN, pairs after it are MOVE, and
        // the extra step is UP at the last pair. touch(100,100) is a DOWN and an UP at the same
        // point; touch(a,b,c,d) is DOWN (a,b), MOVE (c,d), UP (c,d).
        for (int i = 0; i <= xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i < xy.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Clamps the extra UP step to the last pair.
            int j = Math.min(i, xy.length - 2);
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[j], xy[j + 1], 0));
        }
        TestUtil.waitUntil(() -> true);
    }
}
