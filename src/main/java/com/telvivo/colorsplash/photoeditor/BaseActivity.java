/*
 * Base activity for the app's screens: it loads banner and interstitial ads, runs a follow-up
 * action once an interstitial is over, shows and hides a progress dialog, saves bitmaps as PNG
 * files, builds share and store intents, and prompts for a rating at most until the user answers.
 * Work that must touch the UI goes through postAction, which queues an AdTaskCallback on a
 * main-looper Handler, so callers on any thread get main-thread execution in posting order.
 * Interstitials follow a fixed order: loadInterstitialAd stores the ad, showInterstitialAd records
 * pendingCallback and shows it, and the full-screen callbacks run that callback. onCreate must run
 * before the rating methods, because it creates prefs.
 */
package com.telvivo.colorsplash.photoeditor;

import common.AppConstants;
import task.AdTask;
import task.AdTaskCallback;
import task.AdTaskParams;
import config.AdUtil;
import config.PrefsManager;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Run when the interstitial step ends: after the ad is dismissed, after it fails to show, or
     * at once when no ad is loaded.
     */
    public interface Callback {
        void onDone();
    }

    /**
     * Set by the first failed interstitial load so that only one retry follows; cleared on a
     * successful load so a later failure may retry again.
     */
    private boolean adRetried = false;

    /**
     * Read and written only inside callbacks run by postAction, so every change happens on the
     * main thread.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds a loaded interstitial until it is shown; the early return in loadInterstitialAd uses
     * it to skip a new request while one is waiting.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created in onCreate and replaced by AsyncTaskStarter on each runAsyncTask, so it points to
     * the newest AdTask.
     */
    public AdTask asyncTask;
    /**
     * Set by showInterstitialAd and read later by the full-screen callbacks; the ad is shown only
     * after it has been set.
     */
    private Callback pendingCallback;
    /**
     * Null until onCreate runs; showRateDialog and showRateIfNeeded depend on it.
     */
    private PrefsManager prefs;

    /**
     * Non-null means an ad is loaded and not yet shown; the callback's onAdShowedFullScreenContent() clears it.
     */
    private boolean isInterstitialReady() {
        return interstitialAd != null;
    }

    /**
     * Builds a new AdView for the given size and the banner unit ID and starts its load; the
     * listener only logs the outcome.
     */
    public void loadBannerAd(int containerID, final AdSize adSize) {
        LinearLayout adContainerBottom = findViewById(containerID);

        AdView adView = new AdView(this);

        adView.setAdSize(adSize);

        adView.setAdUnitId(AppConstants.BANNER_AD_UNIT_ID);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e(TAG, "onAdFailedToLoad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(TAG, "onAdLoaded");
            }
        });

        // A container ID that is not found in the layout leaves the ad loaded but not attached,
        // rather than throwing.
        if (adContainerBottom != null) {
            adContainerBottom.addView(adView);
        }
    }

    /**
     * Posted rather than run directly, so it executes on the main thread after any showProgress
     * already queued.
     */
    public void dismissProgress() {
        postAction(new AdTaskCallback() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * The starter runs on the main thread, swaps in a new AdTask and executes it with an
     * AdTaskListener that forwards to adTaskParams.
     */
    public void runAsyncTask(AdTaskParams adTaskParams) {
        postAction(new AsyncTaskStarter(this, adTaskParams));
    }

    /**
     * Rounds up, so any fraction gives a whole extra pixel: at density 2.75, 5 dp is 13.75 and
     * becomes 14 px.
     */
    public int dpToPx(float dp) {
        return (int) Math.ceil(getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Bound to the main looper; each message carries an AdTaskCallback in obj, which handleMessage
     * runs.
     */
    @SuppressLint({"HandlerLeak"})
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ((AdTaskCallback) message.obj).run();
        }
    };

    /**
     * Safe to call from a worker thread; the callback runs later on the main thread, not before
     * this method returns.
     */
    public void postAction(AdTaskCallback adTaskCallback) {
        handler.sendMessage(handler.obtainMessage(0, adTaskCallback));
    }

    /**
     * The early return prevents a second request while a loaded ad waits to be shown.
     */
    public void loadInterstitialAd() {
        if (this.interstitialAd != null) {
            return;
        }

        AdRequest request = new AdRequest.Builder().build();

        InterstitialAd.load(this, AppConstants.INTERSTITIAL_AD_UNIT_ID, request, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves no ad, so showInterstitialAd will call the pending callback
                // straight away.
                interstitialAd = null;

                // retry a failed load only once
                if (!adRetried) {
                    adRetried = true;
                    loadInterstitialAd();
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                BaseActivity.this.interstitialAd = interstitialAd;
                adRetried = false;
                // Both the dismissed and the failed-to-show callbacks call pendingCallback, so
                // showInterstitialAd must set it before the ad is shown; only the dismissed one
                // loads the next ad.
                BaseActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        pendingCallback.onDone();
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        pendingCallback.onDone();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the field on show makes isInterstitialReady false and lets the
                        // reload after dismissal pass the early return in loadInterstitialAd.
                        BaseActivity.this.interstitialAd = null;
                    }
                });
            }
        });
    }

    /**
     * Returns filePath once the PNG is written and flushed, or null if the file cannot be opened
     * or the write throws; try-with-resources closes the stream on both paths.
     */
    public String saveBitmap(String filePath, Bitmap bitmap) {
        File file = new File(filePath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return filePath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Sends the image with subject and text straight to the first activity whose package starts
     * with packageName; if no activity matches, it opens that package's store page instead.
     */
    public void shareToPackage(String imagePath, String subject, String text, String packageName) {
        File fileWithinMyDir = new File(imagePath);
        // The MIME type comes from the text after the last dot: "art.png" gives "png" and then
        // "image/png"; a name with no dot looks up the whole name.
        String imageType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileWithinMyDir.getName().substring(fileWithinMyDir.getName().lastIndexOf(".") + 1));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        boolean found = false;
        shareIntent.setType(imageType);
        Uri photoURI;
        // From Android N on, the file is shared through the FileProvider authority as a content
        // URI; older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, "com.telvivo.colorsplash.photoeditor.provider", fileWithinMyDir);
        } else {
            photoURI = Uri.fromFile(fileWithinMyDir);
        }

        Log.e("Kiemtra", "photoURI = " + photoURI);

        shareIntent.putExtra("android.intent.extra.STREAM", photoURI);

        shareIntent.putExtra("android.intent.extra.SUBJECT", subject);
        shareIntent.putExtra("android.intent.extra.TEXT", text);
        for (ResolveInfo info : getPackageManager().queryIntentActivities(shareIntent, 0)) {
            // Prefix match, so a packageName that is the start of a longer package also matches;
            // the loop stops at the first hit.
            if (info.activityInfo.packageName.startsWith(packageName)) {
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName comp = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(comp);
                found = true;
                break;
            }
        }

        // Only a matched component is launched here; otherwise control falls through to the store
        // intent below.
        if (found) {
            startActivity(shareIntent);
            return;
        }

        // target app not installed: open its store page
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the Mobile Ads SDK before any subclass requests banner or interstitial ads.
        MobileAds.initialize(this);

        prefs = new PrefsManager(this);

        // Gives asyncTask a value before the first runAsyncTask replaces it.
        asyncTask = new AdTask();
    }


    /**
     * Like shareToPackage, but limits the chooser to packageName with setPackage, and any
     * exception, such as from the URI or from startActivity, shows a short toast.
     */
    public void shareImage(String imagePath, String title, String text, String packageName) {
        try {
            File fileWithinMyDir = new File(imagePath);
            String imageType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileWithinMyDir.getName().substring(fileWithinMyDir.getName().lastIndexOf(".") + 1));

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType(imageType);

            Uri photoURI;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(this, "com.telvivo.colorsplash.photoeditor.provider", fileWithinMyDir);
            } else {
                photoURI = Uri.fromFile(fileWithinMyDir);
            }
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra("android.intent.extra.STREAM", photoURI);
            shareIntent.putExtra("android.intent.extra.TITLE", title);
            shareIntent.putExtra("android.intent.extra.TEXT", text);
            shareIntent.setPackage(packageName);

            startActivity(Intent.createChooser(shareIntent, "Share image on facebook"));
        } catch (Exception e) {
            Toast.makeText(this, "Error while sharing Image", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shares to any app that accepts the type, with no package limit; errors are only logged.
     */
    public void shareImageAndText(String imagePath, String subject, String text) {
        try {
            File fileWithinMyDir = new File(imagePath);
            String imageType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileWithinMyDir.getName().substring(fileWithinMyDir.getName().lastIndexOf(".") + 1));

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(imageType);

            Uri photoURI;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(this, "com.telvivo.colorsplash.photoeditor.provider", fileWithinMyDir);
            } else {
                photoURI = Uri.fromFile(fileWithinMyDir);
            }


            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);

            startActivity(Intent.createChooser(shareIntent, "Share using"));
        } catch (Exception e) {
            Log.e("", "shareImageAndText error = " + e.toString());
        }
    }

    /**
     * Stores the callback first, so the dismissed and failed-to-show callbacks can run it; with no
     * loaded ad, it runs the callback at once.
     */
    public void showInterstitialAd(Callback callback) {
        this.pendingCallback = callback;
        if (!isInterstitialReady()) {
            Log.e(TAG, "AD Full chua load dc");
            this.pendingCallback.onDone();
            return;
        }

        this.interstitialAd.show(this);
        Log.e(TAG, "AD Full showInterstitialAd");
    }

    /**
     * Exceptions from startActivity, such as when no app handles market URIs, are logged and not
     * rethrown.
     */
    public void openMarket(String packageName) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            Log.e(TAG, "Click Ads: " + e.getMessage());
        }
    }

    /**
     * The positive and negative buttons store isShowRate as true, which stops showRateIfNeeded
     * from prompting again; the neutral button only dismisses, so the prompt may return.
     */
    public void showRateDialog() {
        new MaterialStyledDialog.Builder(this).setTitle(R.string.love_app).setDescription(R.string.love_app_content).setHeaderColor(R.color.colorWhite).withDialogAnimation(true).withIconAnimation(true).setIcon(R.drawable.ic_rate).setNegativeText(R.string.rate_dialog_no).setNeutralText(R.string.rate_dialog_cancel).setPositiveText(R.string.rate_dialog_ok).onNegative(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                prefs.putBoolean("isShowRate", true);
                dialog.dismiss();
            }
        }).onNeutral(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Opens this app's own store page through openMarket before recording the answer.
                openMarket(getPackageName());
                prefs.putBoolean("isShowRate", true);
                dialog.dismiss();
            }
        }).show();
    }

    public void showRateIfNeeded() {
        if (!this.prefs.getBoolean("isShowRate", false)) {
            showRateDialog();
        }
    }

    /**
     * Prompts only when AdUtil.randomBetween(1, maxCount) returns 1, and then only if the user has
     * not yet answered.
     */
    public void showRateIfDue(int maxCount) {
        if (AdUtil.randomBetween(1, maxCount) == 1) {
            showRateIfNeeded();
        }
    }

    /**
     * Toggles the dialog: if one is already showing, this call dismisses it and shows nothing new,
     * so title is used only when no dialog exists.
     */
    public void showProgress(final String title) {
        postAction(new AdTaskCallback() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                } else {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Please wait ...");
                    progressDialog.setMessage(title);
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Passes the path to the media scanner so the saved file gets indexed; the null MIME types and
     * null callback mean nothing reports back.
     */
    public void scanMediaFile(String fileName) {
        String[] fileNames = {fileName};
        MediaScannerConnection.scanFile(getApplicationContext(), fileNames, null, null);
    }
}
