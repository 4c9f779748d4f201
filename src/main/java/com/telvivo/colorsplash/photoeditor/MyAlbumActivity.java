/*
 * Shows the images in the app's save directory as a two-column grid. A background thread reads the
 * directory into albumItems, sorts them with AlbumUtil and sends message 100 or 101 to
 * albumHandler, which builds the grid or hides the list on the main thread. albumItems is used by
 * showAlbumGrid and openPreview only after message 100 has arrived. Tapping an item first goes
 * through showInterstitialAd, and only its callback opens PreviewActivity with that item's path.
 */
package com.telvivo.colorsplash.photoeditor;

import com.google.android.gms.ads.AdSize;

import album.AlbumUtil;
import common.AppConstants;
import storage.StorageUtil;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class MyAlbumActivity extends BaseActivity {

    private static final String TAG = MyAlbumActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private ArrayList<album.AlbumItem> albumItems;

    /**
     * Overloads the base dpToPx(float), since the parameter here is int, so dpToPx(5) in this
     * class calls this version, which rounds instead of rounding up: at density 1.5, 5 dp gives
     * 7.5 and then 8 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();

        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Builds the list on a background thread; the UI is touched only through albumHandler once
     * the list is complete.
     */
    private void loadAlbumFromDisk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File directory = new File(StorageUtil.getSaveDirectory());

                    if (directory.isDirectory()) {
                        // The list is built fresh on the worker thread and reaches the main thread
                        // through the handler message that follows.
                        albumItems = new ArrayList<album.AlbumItem>();

                        String[] children = directory.list();

                        // If directory.list() returns null, this loop throws and the outer catch
                        // sends 101.
                        for (int i = 0; i < children.length; i++) {
                            try {
                                File file = new File(directory, children[i]);

                                album.AlbumItem item = new album.AlbumItem();
                                // The id is the index in the directory listing, assigned before
                                // sorting, so it need not match the final position.
                                item.setId(i);
                                item.setDateModified(file.lastModified());
                                item.setPath(file.getAbsolutePath());
                                item.setName(file.getName());

                                albumItems.add(item);

                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }

                        AlbumUtil.sort(albumItems);

                        // An existing but empty directory also ends with 101, the same as a
                        // missing one.
                        if (albumItems.size() > 0) {
                            albumHandler.sendEmptyMessage(100);
                        } else {
                            albumHandler.sendEmptyMessage(101);
                        }

                    } else {
                        albumHandler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    albumHandler.sendEmptyMessage(101);
                }
            }
        }).start();
    }

    // 100: album items loaded, 101: nothing to show
    private Handler albumHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread, so it is the only place here where the RecyclerView is changed
        // after loading.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    showAlbumGrid();
                    break;

                case 101:
                    recyclerView.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sets up the two-column grid with 5 dp spacing, edges included, and binds the loaded list.
     */
    private void showAlbumGrid() {
        album.AlbumAdapter adapter = new album.AlbumAdapter(this, albumItems);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MyAlbumActivity.GridSpacingItemDecoration(2, dpToPx(5), true));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        recyclerView.setAdapter(adapter);

        album.RecyclerItemClickHelper.addTo(recyclerView).setOnItemClickListener(new album.RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The preview opens only after the interstitial is dismissed or fails to show, or
                // at once when no ad is loaded.
                showInterstitialAd(() -> onItemSelected(position));
            }

            private void onItemSelected(int position) {
                openPreview(position);
            }
        });
    }

    /**
     * Sends the chosen item's absolute path under AppConstants.extraImagePath, which
     * PreviewActivity reads in onCreate.
     */
    private void openPreview(int position) {
        Log.e(TAG, "path = " + String.valueOf(albumItems.get(position)));
        Intent preview = new Intent(MyAlbumActivity.this, PreviewActivity.class);
        preview.putExtra(AppConstants.extraImagePath, albumItems.get(position).getPath());
        startActivity(preview);
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position modulo spanCount gives the column, 0 for the left and 1 for the right in
            // this grid.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 2 and spacing 14, column 0 gets left 14 and right 7, and column 1
                // gets left 7 and right 14, so the gap between columns, 7 + 7, matches the outer
                // edges.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing; every row gets bottom spacing, so the gap
                // between rows stays at one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, column 0 gets left 0 and right 7, and column 1 gets left 7 and
                // right 0, for spacing 14: gaps only between items.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConstants.init(this);

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_album);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_main);
        }

        toolbar.setTitle(this.getResources().getString(R.string.STR_BTN_AlBUM));

        recyclerView = findViewById(R.id.recycler_view);

        loadBannerAd(R.id.admobBanner, AdSize.BANNER);

        // Returns at once; the grid appears later when albumHandler gets message 100.
        loadAlbumFromDisk();

        // Requested up front, so an ad may be ready by the time the user taps an item.
        loadInterstitialAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow uses the same path as the system back action.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
