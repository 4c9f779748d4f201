/*
 * Shows the app's preview bitmap in a GPU image view beside a horizontal strip of filter
 * thumbnails, and applies the tapped filter to that preview. onCreate sizes the strip and the
 * preview from the screen dimensions in AppConstants, builds the thumbnails, then scales the
 * preview to screen width. A tap moves the white highlight to that thumbnail and asks
 * FilterFactory for the filter at its index. Saving captures the filtered view into the
 * application's main bitmap, shows an interstitial ad and, from the ad callback, returns
 * RESULT_OK; the back button finishes with no result set.
 */
package com.telvivo.colorsplash.photoeditor;

import com.google.android.gms.ads.AdSize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivo.filter.libs.GPUImageView;

import common.AppConstants;
import filter.FilterFactory;
import gpufilter.GPUFilter;

/**
 * Hiển thị mấy cái lọc màu
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout filterList;
    private View selectedView;
    /**
     * Thumbnail base size, set in initViews from the gap between half the screen height and half
     * its width; each item is drawn at thumbSize plus a third.
     */
    private int thumbSize;
    private GPUImageView filterView;
    private MyApplication app;
    /**
     * Target length of the preview's longer side, set to the screen width in onCreate.
     */
    private int imageSize = 0;
    /**
     * Indexed with the same loop counter as filterImages, so both arrays must keep the same length
     * and order.
     */
    private final int[] filterNames = {
            R.string.telvivo_filter1, R.string.telvivo_filter2, R.string.telvivo_filter3,
            R.string.telvivo_filter4, R.string.telvivo_filter5, R.string.telvivo_filter6,
            R.string.telvivo_filter7, R.string.telvivo_filter8, R.string.telvivo_filter9,
            R.string.telvivo_filter10, R.string.telvivo_filter11, R.string.telvivo_filter12,
            R.string.telvivo_filter13, R.string.telvivo_filter14, R.string.telvivo_filter15,
            R.string.telvivo_filter16, R.string.telvivo_filter17, R.string.telvivo_filter18
    };
    private int[] filterImages = {
            R.drawable.idealfilter1, R.drawable.idealfilter2, R.drawable.idealfilter3,
            R.drawable.idealfilter4, R.drawable.idealfilter5, R.drawable.idealfilter6,
            R.drawable.idealfilter7, R.drawable.idealfilter8, R.drawable.idealfilter9,
            R.drawable.idealfilter10, R.drawable.idealfilter11, R.drawable.idealfilter12,
            R.drawable.idealfilter13, R.drawable.idealfilter14, R.drawable.idealfilter15,
            R.drawable.idealfilter16, R.drawable.idealfilter17, R.drawable.idealfilter18
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before any AppConstants screen size is read in initViews.
        AppConstants.init(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_filter);

        app = (MyApplication) getApplicationContext();
        imageSize = AppConstants.screenWidth;
        initViews();
    }

    /**
     * - tạo views mấy cái icon
     */
    private void populateFilters() {
        // The item index is also the filter index passed to FilterFactory, so reordering the
        // arrays changes which filter each thumbnail applies.
        for (int i = 0; i < filterImages.length; i++) {
            final View v = View.inflate(this, R.layout.item_style, null);
            ImageView imgBg = (ImageView) v.findViewById(R.id.imgBg);
            imgBg.getLayoutParams().width = thumbSize + thumbSize / 3;
            imgBg.getLayoutParams().height = thumbSize + thumbSize / 3;
            ImageView thumbImage = (ImageView) v.findViewById(R.id.imgStyle);
            thumbImage.setImageResource(filterImages[i]);
            thumbImage.getLayoutParams().width = thumbSize + thumbSize / 3;
            thumbImage.getLayoutParams().height = thumbSize + thumbSize / 3;
            TextView txtNumber = (TextView) v.findViewById(R.id.txtNumber);
            txtNumber.getLayoutParams().width = thumbSize + thumbSize / 3;
            txtNumber.getLayoutParams().height = thumbSize + thumbSize / 3;
            txtNumber.setTextColor(Color.WHITE);
            txtNumber.setText(getResources().getString(filterNames[i]) + " " + (i + 1));

            // The first item gets the label NONE instead of its string resource and starts out
            // selected with the white background.
            if (i == 0) {
                txtNumber.setText("NONE");
                selectedView = v;
                ((ImageView) v.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_white));
            }

            // A final copy is needed because the anonymous listener captures it; each item keeps
            // its own index.
            final int effectPosition = i;
            v.setOnClickListener(new View.OnClickListener() {/** * SỬ LÝ CLICK TỪNG CÁI CÓ TRONG LIST* */

                @Override
                public void onClick(View v) {
                    // Tapping the selected item again does nothing. Otherwise the old item goes
                    // back to colorPrimary, the tapped one turns white, and the filter is applied.
                    // If nothing was selected, the tapped view is recolored first and then set
                    // white again.
                    if (selectedView != null) {
                        if (selectedView == v) return;
                    } else {
                        selectedView = v;
                    }
                    ((ImageView) selectedView.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    selectedView = v;
                    ((ImageView) selectedView.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_white));
                    applyFilter(effectPosition);
                }
            });
            filterList.addView(v);
        }
    }

    /**
     * - khởi tạo các thành phần trong màn hình
     * - populate hiệu ứng
     * - load preview
     */
    private void initViews() {
        // Example on a 1080x1920 screen: (960 - 540) / 2 = 210, so each thumbnail is 280 px square
        // and the strip is 315 px tall.
        thumbSize = (AppConstants.screenHeight / 2 - AppConstants.screenWidth / 2) / 2;

        RelativeLayout rlfilter = (RelativeLayout) findViewById(R.id.layoutFilter);
        rlfilter.getLayoutParams().height = thumbSize + thumbSize / 2;

        filterList = (LinearLayout) findViewById(R.id.llListFilter);
        filterView = (GPUImageView) ((RelativeLayout) findViewById(R.id.rlImgFilter)).findViewById(R.id.imageFilter);
        ((ImageView) findViewById(R.id.btnBackMain)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.btnSaveFilterMain)).setOnClickListener(this);

        populateFilters();
        loadPreview();

        loadBannerAd(R.id.llBanner, AdSize.BANNER);
        loadInterstitialAd();
    }

    /**
     * Draw bitmap ra màn hình.
     */
    private void loadPreview() {
        Bitmap b = app.getPreviewBitmap();
        // With no preview bitmap, the view is left empty and unsized.
        if (b != null) {
            Bitmap s;
            int iw, ih;
            // Keeps the aspect ratio with the longer side at imageSize. With imageSize 1080, a
            // 4000x3000 bitmap gives 1080x810 and a 3000x4000 bitmap gives 810x1080. The multiply
            // happens before the divide so the integer result keeps its precision.
            if (b.getWidth() >= b.getHeight()) {
                iw = imageSize;
                ih = imageSize * b.getHeight() / b.getWidth();
            } else {
                ih = imageSize;
                iw = imageSize * b.getWidth() / b.getHeight();
            }
            s = Bitmap.createScaledBitmap(b, iw, ih, true);
            // The view is sized to the scaled bitmap so the image fills it exactly.
            filterView.getLayoutParams().width = iw;
            filterView.getLayoutParams().height = ih;
            filterView.setImage(s);
        }
    }

    /**
     * Luu kết quả và quay lại main
     */
    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Lưu giữ lại bitmap đã edited
     */
    private void saveAndFinish() {
        //  show ad trước rồi finish
        try {
            // If capture throws, the main bitmap is left unchanged and the screen finishes
            // without a result, so the editor keeps its picture.
            Bitmap editedBitmap = filterView.capture();

            app.setMainBitmap(editedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // finishWithResult runs only as the ad callback, so the result is set after the
        // interstitial step.
        showInterstitialAd(this::finishWithResult);
    }

    /**
     * A null filter leaves the current one in place. Any Throwable from creating or setting the
     * filter is printed and swallowed, so the preview keeps its previous filter.
     */
    private void applyFilter(int position) {
        try {
            GPUFilter f = FilterFactory.createFilter(this, position);
            if (f != null) {
                filterView.setFilter(f);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Handles only the save and back buttons; thumbnails have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveFilterMain:
                saveAndFinish();
                break;
            case R.id.btnBackMain:
                finish();
                break;
        }
    }
}
