/*
 * Robolectric tests of the editor, each reaching it the way a user does. open starts MainActivity,
 * clicks Gallery, answers the picker with a file URI and builds EditActivity from the intent that
 * follows. shown, bg and px read the photo bitmap, the blurred background bitmap and the photo's
 * top-left pixel. The tests cover loading, the blur slider, the styles, the overlay, tint, crop,
 * flip and rotate, saving, leaving with or without saving, the filter round trip, and a file that
 * is no picture.
 */
package com.telvivo.colorsplash.photoeditor;

import static android.graphics.Color.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.ideal.libs.blur.BlurUtils;
import com.telvivo.colorsplash.photoeditor.croper.CropperView;

import common.AppConstants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import utils.BitmapUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The editor's jobs, on a picture picked from the gallery of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * The bottom menu, style and tips lists that tap(list, i) clicks into.
     */
    static final int M = R.id.llListMenuBot, S = R.id.llListStyle, T = R.id.llListTips;
    EditActivity e;

    @Test
    public void opensPictureOverItsBlurWithMenuAndLists() throws Exception {
        // A 100 x 200 picture is shown at half size, 50 x 100.
        open(100, 200);
        Bitmap p = shown();
        assertEquals(List.of(50, 100, RED, BLUE),
                List.of(p.getWidth(), p.getHeight(), p.getPixel(0, 0), p.getPixel(49, 99)));
        // The background must equal the shown photo cut to a tenth and blurred with radius 50.
        assertTrue(BlurUtils.blur(BitmapUtils.scaleDown(p, 10), 50, false).sameAs(bg()));
        // Entry counts of the menu, style, tips, text and font lists.
        assertEquals(List.of(11, 6, 26, 13, 1), List.of(count(M), count(S), count(T),
                count(R.id.llListText), count(R.id.llListFont)));
        assertEquals("Style", label(2));
        assertEquals(VISIBLE, e.findViewById(R.id.layoutStlye).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void blurSliderReblursFromTheUnblurredCopy() throws Exception {
        open(200, 100);
        // A 200 x 100 picture; the blur is expected to start again from this unblurred half-size
        // copy.
        Bitmap half = BitmapUtils.scaleDown(shown(), 2), before = bg();
        SeekBar s = e.findViewById(R.id.seekbarBlur);
        s.setProgress(10);
        // While the slider moves only the label changes; the background bitmap stays the same
        // object.
        assertSame(before, bg());
        assertEquals("Blur: 10%", ((TextView) e.findViewById(R.id.tvBlur)).getText().toString());
        shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
        // After the touch ends, progress 10 blurs with radius 10.
        assertTrue(BlurUtils.blur(half, 10, false).sameAs(bg()));
        s.setProgress(0);
        shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
        // Progress 0 leaves the half-size copy unblurred.
        assertTrue(half.sameAs(bg()));
    }

    @Test
    public void stylesStartFromTheSourceAndTakeTheChosenColour() throws Exception {
        open(200, 100);
        tap(S, 2);
        // Style 2 keeps red inside the picture but makes the top-left pixel fully transparent.
        assertEquals(RED, shown().getPixel(20, 20));
        assertEquals(0, alpha(px()));
        tap(S, 3);
        assertEquals(0xFF4C4C4C, px());
        tap(S, 4);
        assertEquals(argb(255, 255, 27, 47), px());
        tap(S, 5);
        assertEquals(0xFFC2185B, px());
        // Style 0 opens the colour chooser, and swatch 0 gives 0xFFF44336; style 1 brings back the
        // red of the source.
        tap(S, 0);
        pickColour(0);
        assertEquals(0xFFF44336, px());
        tap(S, 1);
        assertEquals(RED, px());
    }

    @Test
    public void splashShowsTheChosenOverlayAtTheSliderAlpha() throws Exception {
        open(200, 100);
        tap(M, 3);
        SeekBar a = e.findViewById(R.id.sliderAlphaOver);
        assertEquals(VISIBLE, a.getVisibility());
        // Progress 80 becomes an overlay alpha of 0.8.
        a.setProgress(80);
        View tips = e.findViewById(R.id.rlTips);
        // Tip 0 hides the overlay; each other tip shows its overlay/over<i>.png asset.
        tap(T, 0);
        assertEquals(GONE, tips.getVisibility());
        for (int i : new int[] {3, 7, 25}) {
            tap(T, i);
            assertEquals(VISIBLE, tips.getVisibility());
            assertTrue(BitmapFactory.decodeStream(e.getAssets().open("overlay/over" + i + ".png"))
                    .sameAs(((BitmapDrawable) tips.getBackground()).getBitmap()));
        }
        assertEquals(0.8f, tips.getAlpha(), 0);
    }

    @Test
    public void bColourTintsTheBlurredBackground() throws Exception {
        open(200, 100);
        // Menu 5 and then swatch 4 tint the blurred background with 0xFF2196F3.
        tap(M, 5);
        pickColour(4);
        assertEquals(new PorterDuffColorFilter(0xFF2196F3, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) e.findViewById(R.id.ivBackgroundBlur)).getColorFilter());
    }

    @Test
    public void fullCropFlipAndRotate() throws Exception {
        open(200, 100);
        ImageView img = ((CropperView) e.findViewById(R.id.ivBackground)).getImageView();
        float[] m = new float[9];
        // Menu 0 toggles the crop mode: the first tap zooms the image matrix to 3.2 and labels the
        // entry Crop, the second doubles it to 6.4 and labels it Full.
        tap(M, 0);
        img.getImageMatrix().getValues(m);
        assertEquals(3.2f, m[0], 0.01);
        assertEquals("Crop", label(0));
        assertEquals(R.drawable.ic_fullscreen_exit_white, shadowOf(((ImageView) list(M).getChildAt(0)
                .findViewById(R.id.imgStyle)).getDrawable()).getCreatedFromResId());
        tap(M, 0);
        img.getImageMatrix().getValues(m);
        assertEquals(6.4f, m[0], 0.01);
        assertEquals("Full", label(0));
        tap(S, 3);
        // Menus 9 and 10 transform the picture; the transforms stay after switching back to style
        // 1.
        tap(M, 9);
        assertEquals(0xFF1D1D1D, px());
        tap(M, 10);
        assertEquals(List.of(50, 100, 0xFF1D1D1D, 0xFF4C4C4C),
                List.of(shown().getWidth(), shown().getHeight(), px(), shown().getPixel(0, 99)));
        tap(S, 1);
        assertEquals(List.of(50, 100, BLUE, RED),
                List.of(shown().getWidth(), shown().getHeight(), px(), shown().getPixel(0, 99)));
    }

    @Test
    public void saveWritesThePngScansItAndOpensThePreview() throws Exception {
        open(200, 100);
        // A Vector, so adds from any thread are safe; the check below expects exactly one draw, on
        // the test's thread.
        List<Thread> drawn = new java.util.Vector<>();
        ((ViewGroup) e.findViewById(R.id.rlMainALl)).addView(new View(e) {
            protected void onDraw(Canvas c) {
                drawn.add(Thread.currentThread());
            }
        });
        tap(e.findViewById(R.id.btnSave));
        String p = saved();
        assertEquals(List.of(Thread.currentThread()), drawn); // the views are drawn on the main thread
        assertTrue(p.matches(".*/PhotoEditor/photo_\\d+\\.png"));
        // Bytes 1 to 3 of a PNG file read "PNG".
        assertEquals("PNG", new String(Files.readAllBytes(new File(p).toPath()), 1, 3));
        // The saved picture is 320 px high.
        assertEquals(320, BitmapFactory.decodeFile(p).getHeight());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(p));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backSavesThenFinishesWithResult() throws Exception {
        open(200, 100);
        tap(e.findViewById(R.id.btnBackMain));
        Dialog d = ShadowDialog.getLatestDialog();
        // The first back asks to save. Saving starts the preview, and the same dialog then asks to
        // leave, and its save button finishes with RESULT_OK.
        assertEquals("Save your photo before leaving the editor?", text(d));
        tap(d.findViewById(R.id.btnSave));
        assertNotNull(saved());
        tap(e.findViewById(R.id.btnBackMain));
        assertEquals("Your photo is saved. Leave the editor?", text(d));
        tap(d.findViewById(R.id.btnSave));
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
    }

    @Test
    public void filterResultBecomesTheStyledAndBlurredSource() throws Exception {
        open(200, 100);
        tap(S, 3);
        Bitmap before = shown();
        FilterActivity f = filter();
        // Leaving the filter without saving keeps the same photo bitmap object.
        tap(f.findViewById(R.id.btnBackMain));
        back(f);
        assertSame(before, shown());
        f = filter();
        tap(((ViewGroup) f.findViewById(R.id.llListFilter)).getChildAt(1));
        tap(f.findViewById(R.id.btnSaveFilterMain));
        back(f);
        Bitmap src = ((MyApplication) f.getApplication()).getMainBitmap();
        assertEquals(320, src.getWidth());
        // After a filter is saved, the main bitmap is 320 wide, style 3 shows it in grayscale, and
        // the background is half width.
        assertTrue(AppConstants.toGrayscale(src).sameAs(shown()));
        assertEquals(160, bg().getWidth());
    }

    @Test
    public void aFileThatIsNoPictureLeavesTheViewsHiddenAndExitFinishes() throws Exception {
        // Invalid image data is no longer accepted, so the text file fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "x.txt");
        Files.writeString(f.toPath(), "text");
        open(f.getPath());
        assertEquals("Images error", ShadowToast.getTextOfLatestToast());
        tap(S, 0);
        // The colour chooser still works without a picture.
        pickColour(0); // the style colour is kept for a picture
        assertEquals(List.of(GONE, GONE), List.of(e.findViewById(R.id.ivBackground).getVisibility(),
                e.findViewById(R.id.ivBackgroundBlur).getVisibility()));
        // Menu 4, the filter, starts no activity without a picture; the exit button then finishes
        // with RESULT_CANCELED.
        tap(M, 4);
        assertNull(shadowOf(e).getNextStartedActivity());
        tap(e.findViewById(R.id.btnBackMain));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnExit));
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
    }

    private void open(int w, int h) throws Exception {
        open(TestUtil.picture("p.png", w, h, RED, BLUE));
    }

    private void open(String path) throws Exception {
        // The storage permission is granted before the main screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGallery).performClick();
        ShadowActivity m = shadowOf(main);
        // -1 is Activity.RESULT_OK; the picker's result carries the file URI.
        m.receiveResult(m.getNextStartedActivity(), -1, new Intent().setData(Uri.fromFile(new File(path))));
        e = Robolectric.buildActivity(EditActivity.class, m.getNextStartedActivity()).setup().get();
        // A filled font list is the sign that the editor has finished loading.
        TestUtil.waitUntil(() -> count(R.id.llListFont) > 0);
    }

    private FilterActivity filter() throws Exception {
        tap(M, 4);
        // peek leaves the filter intent queued, so back can take it with getNextStartedActivity.
        return Robolectric.buildActivity(FilterActivity.class, shadowOf(e).peekNextStartedActivity()).setup().get();
    }

    private void back(FilterActivity f) throws Exception {
        assertTrue(f.isFinishing());
        // Hands the filter's result code and intent to the editor, as onActivityResult would get
        // them.
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), shadowOf(f).getResultCode(),
                shadowOf(f).getResultIntent());
        TestUtil.waitUntil(() -> true);
    }

    private String saved() throws Exception {
        // Saving finishes later, so it waits for the preview to be started and then returns the
        // saved path.
        TestUtil.waitUntil(() -> shadowOf(e).peekNextStartedActivity() != null);
        Intent i = shadowOf(e).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra(AppConstants.extraImagePath);
    }

    private void pickColour(int i) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        // Child 2 of the chooser's content root is taken as the row of swatches.
        tap(((ViewGroup) root.getChildAt(2)).getChildAt(i));
    }

    private ViewGroup list(int id) {
        return e.findViewById(id);
    }

    private int count(int id) {
        return list(id).getChildCount();
    }

    private String label(int i) {
        return ((TextView) list(M).getChildAt(i).findViewById(R.id.txtNumber)).getText().toString();
    }

    private static String text(Dialog d) {
        return ((TextView) d.findViewById(R.id.txtExitMessage)).getText().toString();
    }

    private void tap(int list, int i) throws Exception {
        tap(list(list).getChildAt(i));
    }

    private static void tap(View v) throws Exception {
        // performClick is false when the view has no click listener, so every tap must reach one.
        assertTrue(v.performClick());
        TestUtil.waitUntil(() -> true);
    }

    private int px() {
        return shown().getPixel(0, 0);
    }

    private Bitmap shown() {
        return bitmap(((CropperView) e.findViewById(R.id.ivBackground)).getImageView());
    }

    private Bitmap bg() {
        return bitmap(e.findViewById(R.id.ivBackgroundBlur));
    }

    private static Bitmap bitmap(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }
}
