/*
 * Home screen that gets a photo from the camera or the gallery and passes its file path to
 * EditActivity. It also opens the album and this app's store page and shows one cross-promotion
 * banner. On create it lays out the views, makes sure the app folder exists on external storage,
 * and loads the promo list. When connected, AdsLoadTask downloads the list and caches its JSON in
 * prefs; otherwise restoreAds reads that cache. Each path stores the list in MyApplication and
 * calls showAdBanner, which reads it back, unless the activity is already finishing. Permission
 * requests use codes 200 for camera and 222 for storage. Activity results use 5 for camera, 4 for
 * gallery and 100 for the editor.
 */
package com.telvivo.colorsplash.photoeditor;

import com.google.android.gms.ads.AdSize;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import adsdata.AdsApi;
import adsdata.AdsParser;
import common.AppConstants;
import config.AdUtil;
import config.PrefsManager;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import exitdialog.ExitDialog;
import exitdialog.ExitDialogListener;
import model.AdItem;
import network.NetworkUtils;
import permission.PermissionUtils;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import utils.FileUtils;

/**
 * <p>
 * Màn hình main.
 * Chọn ảnh hoặc camera capture ảnh
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which openEditor passes the image file path to EditActivity.
     */
    public static String uriExtra = "uri_main";
    protected Context context;
    private MyApplication app;
    private RelativeLayout topLayout;
    private ExitDialog exitDialog;
    /**
     * Target file of the pending camera capture. It is set by capturePhoto, read when the camera
     * returns, and cleared when a cancelled capture's file is deleted.
     */
    private String photoPath;
    private PrefsManager prefs;
    private String logTag = MainActivity.class.getSimpleName();
    /**
     * Written both on the UI thread and from AdsLoadTask's background thread, and handed to
     * MyApplication so showAdBanner can read it.
     */
    private List<AdItem> ads = new ArrayList<AdItem>();
    /**
     * Prefs key holding the raw ads JSON that AdsLoadTask cached last.
     */
    private String adsKey = "data_ShowDialogApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setupViews reads AppConstants screen sizes.
        AppConstants.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A camera capture in progress survives the activity being recreated.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }

        context = this;
        app = (MyApplication) getApplicationContext();

        setupViews();
        createAppFolder();
        prefs = new PrefsManager(this);
        // Online: the download path, which falls back to restoreAds itself when it gets no items.
        // Offline: the cache only.
        if (NetworkUtils.isConnected(this)) {
            new AdsLoadTask(this).execute(AdUtil.adsUrl);
        } else {
            restoreAds();
        }
    }

    /**
     * Fallback when offline or when the download produced no items. It always ends by showing or
     * hiding the banner.
     */
    private void restoreAds() {
        String json = prefs.getString(adsKey, "");
        // If nothing is cached, or the cache cannot be parsed, the current list is kept, which
        // starts out empty. It is still passed to the app so that showAdBanner has a list to read.
        if (json.length() != 0) {
            List<AdItem> parsed = parseAds(json);
            if (parsed != null) {
                ads = parsed;
            }
            app.setItems(ads);
        }
        app.setItems(ads);
        showAdBanner();
    }

    /**
     * Picks the first enabled item whose package is not this app. For example, from [this app,
     * disabled X, enabled Y] it shows Y. With an empty list or no match, the whole promo block is
     * hidden.
     */
    private void showAdBanner() {
        List<AdItem> item = ((MyApplication) getApplicationContext()).getItems();

        AdItem promoted = null;
        if (item.size() > 0) {
            for (AdItem i : item) {
                if (!i.getPackageName().equals(getPackageName()) && i.isEnabled()) {
                    promoted = i;
                    break;
                }
            }
        }
        ImageView thumb = (ImageView) findViewById(R.id.viewpagerImage);
        if (promoted == null) {
            findViewById(R.id.includeMainAds).setVisibility(View.GONE);
        }else {
            // Banner image URL is the fixed base URL plus the item's image name; Glide loads and
            // disk-caches it.
            String urlImage = AdUtil.imageBaseUrl + promoted.getImageName();
            final String pkName = promoted.getPackageName();

            //load img
            Glide.with(this).load(urlImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(thumb);

            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception from opening the store link, such as having no app that
                    // handles market URIs, is ignored, so the tap does nothing.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkName));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    //create folder to save in gallery
    private void createAppFolder() {
        // On Android M and later without storage permission, it only asks and returns. The folder
        // is then created from onRequestPermissionsResult once code 222 is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
                return;
            }
        }
        File dir = new File(Environment.getExternalStorageDirectory() + AppConstants.appFolder);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    //nạp một số thuôc tính
    private void setupViews() {
        ((LinearLayout) findViewById(R.id.rlBottomMain)).getLayoutParams().height = AppConstants.screenHeight / 2;
        ((LinearLayout) findViewById(R.id.btnCam)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnGallery)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnMyAlbum)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnRate)).setOnClickListener(this);
        exitDialog = new ExitDialog(this);
        exitDialog.setCancelableOutside(true);

        RelativeLayout rlPhoto = (RelativeLayout) findViewById(R.id.llPhoto);

        topLayout = (RelativeLayout) findViewById(R.id.llTop);
        // The top area keeps a 1024:500 ratio to the screen width. For example, 1080 px gives 527
        // px, and the photo block is that plus 60 dp.
        int h = AppConstants.screenWidth * 500 / 1024;
        topLayout.getLayoutParams().height = h;
        rlPhoto.getLayoutParams().height = h + dpToPx(60.0F);
        loadBannerAd(R.id.admobBanner, AdSize.BANNER);
    }

    /**
     * Returns null on malformed JSON, which restoreAds treats as "keep the current list".
     */
    private List<AdItem> parseAds(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return AdsParser.parse(jsonObject);
        } catch (JSONException e) {
            Log.e("MainActivity", "JSONException jsonObjectToObjectAds");
            return null;
        }
    }

    /**
     * <p>
     * Request permission truy cập camera.
     * Trường hợp không được truy cập -> tạo dialog cho phép
     * </p>
     */
    private void requestCameraPermission() {
        // With a rationale due, a dialog explains the need first and asks only when OK is tapped;
        // Cancel just dismisses. The outcome arrives in onRequestPermissionsResult under code 200.
        if (PermissionUtils.shouldShowRationale(this, Manifest.permission.CAMERA)) {
            new MaterialStyledDialog.Builder(this)
                    .setTitle(R.string.camera)
                    .setDescription(R.string.request_permission_camera)
                    .setHeaderColor(R.color.colorAccent)
                    .withDialogAnimation(true).withIconAnimation(true).setIcon(R.drawable.ic_camera_white_48dp)
                    .setPositiveText(R.string.ok).setNegativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            PermissionUtils.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.CAMERA}, 200);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else {
            PermissionUtils.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 200);
        }
    }

    /**
     * <p>
     * Request permission truy cập bộ nhớ.
     * Trường hợp không được truy cập -> tạo dialog cho phép
     * </p>
     */
    private void requestStoragePermission() {
        // Same flow as the camera request, for storage, under code 222.
        if (PermissionUtils.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new MaterialStyledDialog.Builder(this)
                    .setTitle(R.string.storage)
                    .setDescription(R.string.request_permission_storage)
                    .setHeaderColor(R.color.colorAccent)
                    .withDialogAnimation(true).withIconAnimation(true).setIcon(R.drawable.ic_image_multiple_white_48dp)
                    .setPositiveText(R.string.ok).setNegativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            PermissionUtils.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            PermissionUtils.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
        }
    }

    /**
     * Request code 100 has no case in onActivityResult, so the editor's result causes no action
     * here.
     */
    private void openEditor(String path) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra(uriExtra, path);
        startActivityForResult(intent, 100);
    }

    /**
     * Needs storage permission on M and later. A grant only creates the app folder, so the user
     * has to tap Gallery again.
     */
    private void pickFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
                return;
            }
        }
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(pickPhoto, 4);
    }

    /**
     * Storage is checked before camera, and each missing permission triggers its request and a
     * return. A camera grant calls capturePhoto again, which rechecks both; a storage grant does
     * not resume the capture.
     */
    private void capturePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
                return;
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
                return;
            }
        }

        // Unique name from the app folder, file prefix and current millis, for example
        // <folder>/<prefix>1700000000000.png.
        photoPath = Environment.getExternalStorageDirectory() + AppConstants.appFolder + "/" + AppConstants.filePrefix + System.currentTimeMillis() + ".png";

        Uri uri;
        File file = new File(photoPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.telvivo.colorsplash.photoeditor.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(takePictureIntent, 5);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        @StringRes
        int message = 0;
        switch (requestCode) {
            case 200: {
                // Counts as granted only with exactly one result that is granted. An empty result
                // array, as from an interrupted request, is treated as a denial and shows the
                // message.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    capturePhoto();
                } else {
                    message = R.string.request_permission_camera;
                }
                break;
            }
            case 222: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createAppFolder();
                } else {
                    message = R.string.request_permission_storage;
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // message stays 0 on a grant and for unknown codes, so the dialog appears only after a
        // denial.
        if (message > 0) {
            MessageDialogFragment.newInstance(getString(message))
                    .show(getFragmentManager(), "dialog");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        //xử lý sau khi mở gallery
        if (resultCode == RESULT_OK) {
            String path = null;
            switch (requestCode) {
                // The camera writes to photoPath rather than returning data. The file is scanned
                // into the media store and then opened in the editor.
                case 5:
                    scanMediaFile(photoPath);
                    path = photoPath;
                    openEditor(path);
                    break;
                case 4:
                    // The gallery returns a content URI, which AppConstants.getRealPath turns into
                    // a file path for the editor.
                    Uri imageUri = imageReturnedIntent.getData();
                    path = AppConstants.getRealPath(this, imageUri);
                    openEditor(path);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 5) {
            // A cancelled camera result deletes the pending camera file if one is set. The editor
            // (100) coming back cancelled leaves the captured photo alone.
            if (photoPath != null) {
                FileUtils.delete(photoPath);
                photoPath = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Both the exit and close actions finish the activity. The listener is set again before
        // every show.
        ExitDialogListener listener = new ExitDialogListener() {
            @Override
            public void onExit() {
                finish();
            }

            @Override
            public void onClose() {
                finish();
            }
        };
        exitDialog.setListener(listener);
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCam:
                capturePhoto();
                break;
            case R.id.btnMyAlbum:
                Intent intent = new Intent(this, MyAlbumActivity.class);
                startActivity(intent);
                break;
            case R.id.btnGallery:
                pickFromGallery();
                break;
            // Opens the store page for this app's own package.
            case R.id.btnRate:
                openMarket(getPackageName());
                break;
        }
    }

    /**
     * Holds the activity weakly so it does not keep a finished screen alive. The raw JSON is
     * cached in prefs before parsing, so restoreAds can use the last good download later.
     */
    private class AdsLoadTask extends AsyncTask<String, Void, List<AdItem>> {
        private final WeakReference<Activity> activityRef;
        Throwable error;

        public AdsLoadTask(Activity context) {
            activityRef = new WeakReference<Activity>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AdItem> doInBackground(String... urls) {
            try {
                JSONObject jsonObject = fetchJson(urls[0]);
                if (jsonObject != null) {
                    prefs.putString(adsKey, jsonObject.toString());
                    // Assigns the outer list from the background thread. If fetching or parsing
                    // fails, the previous list, which starts empty, is what gets returned.
                    ads = AdsParser.parse(jsonObject);
                } else {
                    Log.e(logTag, "doInBackground :jsonObject = null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ads;
        }

        /**
         * Any exception is logged and turned into a null result, which doInBackground treats as
         * "nothing downloaded".
         */
        public JSONObject fetchJson(String url) {
            JSONObject json = null;
            try {
                json = AdsApi.getJson(url);
            } catch (Exception e) {
                Log.e(logTag, "" + e.getMessage());
            }
            return json;
        }

        @Override
        protected void onPostExecute(List<AdItem> listDataInApp) {
            super.onPostExecute(listDataInApp);
            // Nothing is touched once the activity is finishing.
            if (activityRef.get().isFinishing()) {
                return;
            }

            if (error != null) {
                if (error instanceof IOException) {
                    Log.e(logTag, "Lỗi Timeout");
                } else {
                    Log.e(logTag, "Lỗi Null erroe");
                }
                restoreAds();
                return;
            }

            ads = listDataInApp;
            // A non-empty download is shown directly; an empty or null result falls back to the
            // cached copy.
            if (ads != null) {
                if (ads.size() != 0) {
                    app.setItems(ads);
                    showAdBanner();
                } else {
                    Log.e(logTag, "Lỗi không có ads");
                    restoreAds();
                }
            } else {
                Log.e(logTag, "Lỗi result = null");
                restoreAds();
            }
        }
    }

    /**
     * The message travels in the arguments bundle, which Android keeps when it recreates the
     * fragment, so the dialog text survives rotation.
     */
    public static class MessageDialogFragment extends DialogFragment {
        public static MessageDialogFragment newInstance(String message) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            return new AlertDialog.Builder(activity)
                    .setMessage(getArguments().getString("message"))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismiss();
                        }
                    })
                    .create();
        }
    }

}
