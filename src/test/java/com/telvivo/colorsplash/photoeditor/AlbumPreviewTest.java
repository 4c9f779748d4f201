/*
 * Robolectric tests of the album grid and of the preview screen that opens a saved picture. save
 * writes small pictures into the save directory and gives them modification times derived from
 * their names, so the album order is fixed. preview starts PreviewActivity for a path, share
 * clicks a share button and checks the send intent it wraps, and rate opens a preview and answers,
 * or expects no, rate dialog. The tests cover the grid order and layout, the empty-folder case,
 * the preview layout and promo block, sharing and its failure toast, the rate dialog remembering
 * the answers, and the back button.
 */
package com.telvivo.colorsplash.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

import common.AppConstants;
import model.AdItem;
import storage.StorageUtil;

/** Issue 7: My Album and the preview screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPreviewTest {
    final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    static String save(String name) throws Exception {
        new File(StorageUtil.getSaveDirectory()).mkdirs();
        String path = TestUtil.picture(AppConstants.appFolder + "/" + name, 8, 8, 0xFFFF0000, -1);
        // The modification time comes from the name's hashCode; names that differ only in their
        // first letter order by that letter, so c.png is newer than b.png, which is newer than
        // a.png.
        new File(path).setLastModified(name.hashCode() * 1000L);
        return path;
    }

    static PreviewActivity preview(String path) throws Exception {
        Intent in = new Intent().putExtra(AppConstants.extraImagePath, path);
        PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, in).setup().get();
        // The condition is already true, so this serves only as a settle step after setup and
        // before the screen is inspected.
        TestUtil.waitUntil(() -> true);
        return p;
    }

    static Intent share(PreviewActivity p, int button) {
        p.findViewById(button).performClick();
        // The started intent carries the real send intent in EXTRA_INTENT, as a chooser does, and
        // the checks look at that inner intent.
        Intent send = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/png", send.getAction() + " " + send.getType());
        // The stream URI is the provider URI of PhotoEditor/s.png, so this helper works only for a
        // picture saved as s.png.
        assertEquals("content://" + p.getPackageName() + ".provider/external_files/PhotoEditor/s.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        return send;
    }

    /** Opens the preview; button answers the rate dialog, null: none shows. */
    static PreviewActivity rate(String path, String button) throws Exception {
        // The latest dialog is kept so that a new dialog can be told apart by identity; with a
        // null button it must stay the same one.
        Dialog before = ShadowDialog.getLatestDialog();
        PreviewActivity p = preview(path);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(button == null, d == before);
        if (button != null) {
            ArrayList<View> found = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
            // findViewsWithText can match several views, so the last match is the one clicked.
            found.get(found.size() - 1).performClick();
            assertFalse(d.isShowing());
        }
        return p;
    }

    @Test
    public void albumListsNewestFirstAndOpensOne() throws Exception {
        List<String> newestFirst = List.of(save("c.png"), save("b.png"), save("a.png"));
        MyAlbumActivity a = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        // Waits for all three cells and for the image in the last one before checking titles and
        // clicks.
        TestUtil.waitUntil(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2)).getDrawable() != null);
        assertEquals("My Album", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<String> opened = new ArrayList<>();
        // Cells are clicked in child order, which must give the paths newest first.
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
            opened.add(next.getStringExtra(AppConstants.extraImagePath));
        }
        assertEquals(newestFirst, opened);
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingOrEmptyFolderHidesGridAndTheBannerStaysAtTheBottom() throws Exception {
        // The first pass runs before this test creates the folder and the second after mkdirs,
        // which leaves it existing but empty; the grid is hidden both times.
        for (int i = 0; i < 2; i++) {
            MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
            View grid = album.findViewById(R.id.recycler_view);
            TestUtil.waitUntil(() -> grid.getVisibility() == View.GONE);
            View banner = album.findViewById(R.id.admobBanner);
            // The banner's bottom equals its parent's height, so it sits at the bottom, still
            // below the toolbar.
            assertEquals(((View) banner.getParent()).getHeight(), banner.getBottom());
            assertTrue(banner.getTop() > album.findViewById(R.id.toolbar).getBottom());
            new File(StorageUtil.getSaveDirectory()).mkdirs();
        }
    }

    @Test
    public void previewShowsSquarePathPromoBanner() throws Exception {
        // One promoted item on the app, so the preview's promo block is expected to be visible.
        app.setItems(List.of(new AdItem("other.app", "a.png", true)));
        PreviewActivity p = preview(save("s.png"));
        ViewGroup.LayoutParams square = p.findViewById(R.id.preview).getLayoutParams();
        assertEquals("160x160", square.width + "x" + square.height);
        TestUtil.waitUntil(() -> ((ImageView) p.findViewById(R.id.imageShare)).getDrawable() != null);
        assertEquals("Saved in: /PhotoEditor/", ((TextView) p.findViewById(R.id.tvFilpathSave)).getText());
        assertEquals(View.VISIBLE, p.findViewById(R.id.includeMainAds).getVisibility());
        assertEquals(1, ((ViewGroup) p.findViewById(R.id.admobBanner)).getChildCount());
    }

    @Test
    public void sharesToFacebookOrAnyAppOrToasts() throws Exception {
        TestUtil.forgetFileProviderRoots();
        PreviewActivity p = preview(save("s.png"));
        String store = AppConstants.marketUrl + p.getPackageName();
        Intent face = share(p, R.id.llShareFace);
        assertEquals(AppConstants.FACEBOOK_PACKAGE, face.getPackage());
        assertEquals("Photo Editor", face.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(store, face.getStringExtra(Intent.EXTRA_TEXT));
        Intent more = share(p, R.id.llShareMore);
        assertNull(more.getPackage());
        assertEquals("Photo create by " + store, more.getStringExtra(Intent.EXTRA_TEXT));

        // A picture under the app's files directory, instead of the save folder, makes the share
        // fail with a toast.
        preview(app.getFilesDir() + "/x.png").findViewById(R.id.llShareFace).performClick();
        assertEquals("Error while sharing Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateCancelOnlyClosesNoAndOkStopIt() throws Exception {
        String path = save("r.png");
        // Cancel only closes the dialog, so it shows again; No stops it, so the next preview shows
        // none. Clearing app_prefs brings it back, and OK opens the store page and stops it too.
        rate(path, "Cancel");
        rate(path, "No");
        rate(path, null);
        app.getSharedPreferences("app_prefs", 0).edit().clear().commit();
        PreviewActivity p = rate(path, "OK");
        assertEquals("market://details?id=" + p.getPackageName(),
                shadowOf(p).getNextStartedActivity().getDataString());
        rate(path, null);
    }

    @Test
    public void backFinishesAfterInterstitial() throws Exception {
        PreviewActivity p = preview(save("s.png"));
        p.findViewById(R.id.btnBackMain).performClick();
        assertTrue(p.isFinishing());
    }
}
