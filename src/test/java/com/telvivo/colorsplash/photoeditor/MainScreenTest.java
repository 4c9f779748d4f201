/*
 * Tests the main screen: the layout sizes at one density, the storage and camera permission flows,
 * and where each of the four buttons leads. Each test calls start first. start clears
 * FileProvider's cache, grants the permissions listed and builds the activity. That sets the main
 * and controller fields, which the other helpers read. Permission answers are fed straight to
 * onRequestPermissionsResult through answer. Intents started for a result are taken one at a time
 * from the shadow activity's queue through next, so each test reads them in the order they were
 * launched.
 */
package com.telvivo.colorsplash.photoeditor;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

/** The main screen: its layout, its four buttons and what follows each (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * Kept so the camera test can recreate the activity mid-flow.
     */
    private ActivityController<MainActivity> controller;
    private final Uri pictures = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    @Test
    @Config(qualifiers = "xxhdpi")
    public void startLaysOutAndMakesTheFolderOnceStorageIsGranted() throws Exception {
        // With no permission granted, start must request storage access.
        start();
        // 960 x 1410 px at density 3
        assertEquals(468, main.findViewById(R.id.llTop).getLayoutParams().height);
        assertEquals(648, main.findViewById(R.id.llPhoto).getLayoutParams().height);
        // 705 is half of the 1410 px height.
        assertEquals(705, main.findViewById(R.id.rlBottomMain).getLayoutParams().height);
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.admobBanner)).getChildCount());
        File dir = new File(Environment.getExternalStorageDirectory(), "PhotoEditor");
        assertEquals(222, shadowOf(main).getLastRequestedPermission().requestCode);
        // The folder is made only after the grant below, not at start.
        assertFalse(dir.exists());
        answer(222, STORAGE, true);
        assertTrue(dir.isDirectory());
    }

    @Test
    public void galleryPickOpensTheEditorOnItsFile() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "a.png");
        // A real media-store row gives the pick a file path to pass on.
        Uri picture = app.getContentResolver().insert(pictures, values);
        start(STORAGE);
        click(R.id.btnGallery);
        var pick = next();
        // The gallery pick uses request code 4 and targets the external images collection.
        assertEquals(4, pick.requestCode);
        assertEquals(pictures, pick.intent.getData());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEditorOpened(".*/Pictures/a.*\\.png"); // the media store's file
    }

    @Test
    public void cameraOkOpensTheEditorEvenAfterARecreateAndCancelDeletesTheFile() throws Exception {
        start(STORAGE);
        click(R.id.btnCam);
        // The camera asks for its own permission first, with request code 200.
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        answer(200, CAMERA, false);
        assertEquals(main.getString(R.string.request_permission_camera), message());
        answer(200, CAMERA, true);
        // The OK round comes first and consumes the click made before the grant. So the CANCELED
        // round has to click the camera button again.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            if (result == Activity.RESULT_CANCELED) click(R.id.btnCam);
            var cam = next();
            String out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString();
            // The request code 5 is put in front of the URI so one pattern checks both.
            assertTrue(out, (cam.requestCode + out).matches("5content://com.telvivo.colorsplash."
                    + "photoeditor.provider/external_files/PhotoEditor/photo_\\d+\\.png"));
            // The part of the content URI from "/PhotoEditor" on is used as a path under external
            // storage to find the file behind it.
            File photo = new File(Environment.getExternalStorageDirectory(), out.substring(out.indexOf("/Photo")));
            // The file has to exist so that deleting it on cancel can be seen.
            photo.createNewFile();
            // Recreating before the result checks that the pending photo path survives the new
            // activity.
            if (result == Activity.RESULT_OK) main = controller.recreate().get();
            main.onActivityResult(5, result, null);
            if (result == Activity.RESULT_OK) {
                assertEditorOpened(photo.getPath());
                // Cancelling the editor (request 100) must leave the camera photo in place.
                main.onActivityResult(100, Activity.RESULT_CANCELED, null);
            }
            assertEquals(result == Activity.RESULT_OK, photo.exists());
        }
    }

    @Test
    public void rationaleAsksAgainOnOkOnlyAndADenialExplains() throws Exception {
        // With a rationale due, start shows an explanation dialog instead of asking at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String why = main.getString(R.string.request_permission_storage);
        for (String text : List.of("Storage", why, "Cancel", "OK")) {
            assertEquals(text, found(dialog, text).getText().toString());
        }
        // Cancel closes the dialog without any permission request.
        found(dialog, "Cancel").performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getLastRequestedPermission());
        // The next button that needs storage shows the explanation again.
        click(R.id.btnGallery);
        dialog = ShadowDialog.getLatestDialog();
        found(dialog, "OK").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(222, shadowOf(main).getLastRequestedPermission().requestCode);
        // A denial shows the same explanation text as a message.
        answer(222, STORAGE, false);
        assertEquals(why, message());
    }

    @Test
    public void myAlbumAndRateOpenTheirPages() throws Exception {
        start(STORAGE);
        click(R.id.btnMyAlbum);
        assertEquals(MyAlbumActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btnRate);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksFirstAndExitOrCloseLeaves() throws Exception {
        for (int button : new int[]{R.id.btnExit, R.id.btnClose}) {
            // Each round starts a fresh activity, so the two exit buttons are tested alone.
            start(STORAGE);
            main.onBackPressed();
            Dialog exit = ShadowDialog.getLatestDialog();
            assertTrue(exit instanceof exitdialog.ExitDialog && exit.isShowing());
            // A touch outside closes the dialog but keeps the screen open.
            exit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
            assertFalse(exit.isShowing() || main.isFinishing());
            main.onBackPressed();
            exit.findViewById(button).performClick();
            assertTrue(main.isFinishing());
        }
    }

    private void start(String... granted) throws Exception {
        // FileProvider's cached roots would otherwise point into an earlier test's storage.
        TestUtil.forgetFileProviderRoots();
        // Permissions are granted before setup so onCreate already sees them.
        shadowOf(app).grantPermissions(granted);
        main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        TestUtil.waitUntil(() -> true);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private void answer(int code, String permission, boolean grant) {
        // The grant goes into the shadow application first so later permission checks agree with
        // the result. The codes 0 and -1 are Android's granted and denied values.
        if (grant) shadowOf(app).grantPermissions(permission);
        main.onRequestPermissionsResult(code, new String[]{permission}, new int[]{grant ? 0 : -1});
    }

    private static String message() throws Exception {
        // Idles first so a message dialog posted by the result is shown.
        TestUtil.waitUntil(() -> true);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private ShadowActivity.IntentForResult next() {
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void assertEditorOpened(String path) {
        var edit = next();
        // The request code, the short class name and the path extra are joined into one string so
        // a single pattern covers all three. For example, this gives "100.EditActivity" followed
        // by the path. The path is used as a regular expression.
        String opened = edit.requestCode + edit.intent.getComponent().getShortClassName()
                + edit.intent.getStringExtra(MainActivity.uriExtra);
        assertTrue(opened, opened.matches("100.EditActivity" + path));
    }

    private static TextView found(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws if no view of the dialog shows the text.
        return (TextView) views.get(0);
    }
}
