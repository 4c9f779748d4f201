/*
 * Checks that the launcher intent resolves to MainActivity and that its four buttons carry the
 * expected labels, then prints what the main screen shows. A second test starts the editor,
 * filter, album and preview screens, each with the least input it needs, and expects none of them
 * to close itself on start.
 */
package com.telvivo.colorsplash.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import common.AppConstants;

/** The app starts as its manifest declares it, and every screen opens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsThroughTheManifestAndPrintsTheMainScreen() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The storage permission is granted before the main screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View promo = main.findViewById(R.id.includeMainAds);
        // The promo data may arrive later or never; the wait accepts either loaded items or a
        // hidden promo block.
        TestUtil.waitUntil(() -> !app.getItems().isEmpty() || promo.getVisibility() == View.GONE);

        List<String> buttons = new ArrayList<>();
        for (int id : new int[]{R.id.btnCam, R.id.btnGallery, R.id.btnMyAlbum, R.id.btnRate}) {
            ViewGroup button = main.findViewById(id);
            // Child 1 of each button group is taken as its label TextView.
            buttons.add(((TextView) button.getChildAt(1)).getText().toString());
        }
        assertEquals(List.of("Camera", "Gallery", "My Album", "Rate"), buttons);
        // Only a printed report; the banner and promo states are not asserted.
        System.out.println("Main screen: buttons " + buttons
                + "; banner " + (((ViewGroup) main.findViewById(R.id.admobBanner)).getChildCount() > 0 ? "shown" : "missing")
                + "; promotion block " + (promo.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + "; promoted apps " + app.getItems().size());
    }

    @Test
    public void theOtherScreensOpen() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String path = TestUtil.picture("start.png", 40, 30, Color.RED, Color.BLUE);
        // The editor gets the picture path through uriExtra.
        Intent edit = new Intent(app, EditActivity.class).putExtra(MainActivity.uriExtra, path);
        assertOpen(Robolectric.buildActivity(EditActivity.class, edit).setup().get());

        // FilterActivity starts with a preview bitmap already set on the application.
        app.setPreviewBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        assertOpen(Robolectric.buildActivity(FilterActivity.class).setup().get());
        assertOpen(Robolectric.buildActivity(MyAlbumActivity.class).setup().get());
        Intent preview = new Intent(app, PreviewActivity.class).putExtra(AppConstants.extraImagePath, path);
        assertOpen(Robolectric.buildActivity(PreviewActivity.class, preview).setup().get());
    }

    /**
     * A screen counts as open when, after a settle step, it has a decor view and is not finishing.
     */
    private static void assertOpen(Activity activity) throws Exception {
        TestUtil.waitUntil(() -> true);
        assertNotNull(activity.getWindow().getDecorView());
        assertTrue(!activity.isFinishing());
    }
}
