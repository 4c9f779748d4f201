/*
 * Shows one saved image, sized from AppConstants.screenWidth, with buttons that pass the path to
 * BaseActivity's share helpers. setupTopAd fills a promo area with the first enabled AdItem from
 * another package and also loads the banner and interstitial ads. Both the back button and the
 * system back action go through showInterstitialAd, and the activity finishes only from that
 * callback.
 */
package com.telvivo.colorsplash.photoeditor;

import com.google.android.gms.ads.AdSize;

import common.AppConstants;
import model.AdItem;
import config.AdUtil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.List;

/**
 * Shows a saved image with share buttons and a promo banner; the AppConstants.extraImagePath
 * extra selects the file.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConstants.init(this);

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.preview_activity);

        RelativeLayout preview = findViewById(R.id.preview);
        // A square at half the screen width: 1080 px wide gives a 540 px preview.
        preview.getLayoutParams().height= AppConstants.screenWidth /2;
        preview.getLayoutParams().width= AppConstants.screenWidth /2;


        ImageView imvShare = (ImageView) findViewById(R.id.imageShare);

        LinearLayout llShareFace = (LinearLayout) findViewById(R.id.llShareFace);
        // Each share row is a quarter of the screen width, 270 px on a 1080 px screen.
        llShareFace.getLayoutParams().height= AppConstants.screenWidth /4;
        llShareFace.setOnClickListener(this);


        LinearLayout llShareInsta = (LinearLayout) findViewById(R.id.llShareInsta);
        llShareInsta.getLayoutParams().height= AppConstants.screenWidth /4;
        llShareInsta.setOnClickListener(this);

        LinearLayout llShareMore = (LinearLayout) findViewById(R.id.llShareMore);
        llShareMore.getLayoutParams().height= AppConstants.screenWidth /4;
        llShareMore.setOnClickListener(this);

        TextView savePathView = (TextView) findViewById(R.id.tvFilpathSave);
        savePathView.setText(getResources().getString(R.string.app_file_path) + AppConstants.appFolder + "/");

        Intent intent = getIntent();
        ImageView btnBack = (ImageView) findViewById(R.id.btnBackMain);

        btnBack.setOnClickListener(this);

        if (intent != null) {
            imagePath = intent.getStringExtra(AppConstants.extraImagePath);
        }

        Log.e("ABC", "path save = " + imagePath);

        File imageFile = new File(imagePath);

        // A missing file leaves the ImageView empty; the disk cache is skipped, so each load reads
        // the file as it is now.
        if (imageFile.exists()) {
            com.bumptech.glide.Glide.with(PreviewActivity.this).load(imagePath).diskCacheStrategy(DiskCacheStrategy.NONE).into(imvShare);

        }

        // Passes 1 as maxCount to the shared rating check in BaseActivity.
        showRateIfDue(1);

        setupTopAd();
    }

    private void setupTopAd() {
        RelativeLayout topLayout = findViewById(R.id.llTop);
        // Keeps a 1024:500 aspect ratio with integer division: 1080 * 500 / 1024 gives 527 px.
        topLayout.getLayoutParams().height = AppConstants.screenWidth * 500 / 1024;

        List<AdItem> items = ((MyApplication) getApplicationContext()).getItems();

        AdItem imageItem = null;

        if (items.size() > 0) {
            for (AdItem item : items) {
                // Skips this app's own entry and disabled items; the first item that passes is
                // used, in list order.
                if (!item.getPackageName().equals(getPackageName()) && item.isEnabled()) {
                    imageItem = item;
                    break;
                }
            }
        }

        ImageView imvTop = (ImageView) findViewById(R.id.viewpagerImage);

        if (imageItem == null) {
            // With no usable item, the whole promo block is hidden and no image is requested.
            findViewById(R.id.includeMainAds).setVisibility(View.GONE);
        } else {
            String url = AdUtil.imageBaseUrl + imageItem.getImageName();
            String packageName = imageItem.getPackageName();

            // The promo image is cached on disk in full, unlike the local preview above.
            com.bumptech.glide.Glide.with(PreviewActivity.this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imvTop);
            imvTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If starting the store page throws, the tap does nothing.
                    try {
                        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                        PreviewActivity.this.startActivity(viewIntent);
                    } catch (Exception e) {

                    }
                }
            });
        }

        loadBannerAd(R.id.admobBanner, AdSize.BANNER);

        loadInterstitialAd();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Share buttons return after their call; only the back button falls through to
        // onBackPressed.
        if (id != R.id.btnBackMain) {
            switch (id) {
                case R.id.llShareFace:
                    shareImage(this.imagePath, getString(R.string.app_name), AppConstants.marketUrl + getPackageName(), AppConstants.FACEBOOK_PACKAGE);
                    return;

                case R.id.llShareInsta:
                    shareImage(this.imagePath, getString(R.string.app_name), AppConstants.marketUrl + getPackageName(), AppConstants.INSTAGRAM_PACKAGE);
                    return;

                case R.id.llShareMore:
                    // This button uses the chooser with no package limit, passing the package name
                    // as the subject.
                    shareImageAndText(this.imagePath, getPackageName(), "Photo create by https://play.google.com/store/apps/details?id=" + getPackageName());
                    return;

                default:
                    return;
            }
        }
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so closing waits for the interstitial callback, which
        // runs finish.
        showInterstitialAd(() -> closePreview());
    }

    private void closePreview() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
