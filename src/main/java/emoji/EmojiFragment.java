/*
 * A panel fragment that fills a list with thumbnails of the PNG files in one asset folder, either
 * stickers or gradients. A tap is sent to the hosting EditActivity with the type and index.
 * showPanel picks the folder, refills the list if the view exists, and shows the fragment;
 * hidePanel hides it. onViewCreated builds the first list using whichever mode was set before.
 */
package emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.telvivo.colorsplash.photoeditor.EditActivity;
import com.telvivo.colorsplash.photoeditor.R;

import common.AppConstants;

import java.io.IOException;

/**
 * The editor's bottom panel listing the Gradient or the Sticker pictures from the assets; a tap
 * sets the gradient as background or adds the sticker.
 */
public class EmojiFragment extends Fragment {

    private LinearLayout emojiList;
    /**
     * Starts false, so a list filled before any showPanel call shows gradients.
     */
    private boolean stickerPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emoji, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emojiList = view.findViewById(R.id.llEmojiList);
        fillList();
    }

    /** Fills the list with the stickers (true) or the gradients (false) and shows the panel. */
    public void showPanel(boolean sticker) {
        stickerPanel = sticker;
        // Before onViewCreated the list view does not exist yet; onViewCreated then fills it using
        // the mode stored here.
        if (emojiList != null) {
            fillList();
        }
        getParentFragmentManager().beginTransaction().show(this).commit();
    }

    public void hidePanel() {
        // Hides only when attached and visible, so a second call, or a call before attach, does
        // nothing.
        if (isAdded() && !isHidden()) {
            getParentFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    private void fillList() {
        emojiList.removeAllViews();
        final boolean sticker = stickerPanel;
        final String type = sticker ? "sticker" : "gradient";
        String folder = sticker ? AppConstants.stickerAssetPath : AppConstants.blurAssetPath;
        String[] files;
        try {
            // The folder constants end in a slash, which is cut off for AssetManager.list. A
            // failing listing leaves the list empty.
            files = requireContext().getAssets().list(folder.substring(0, folder.length() - 1));
        } catch (IOException e) {
            files = new String[0];
        }
        // The thumbnail side is the list's layout height, so that height must be a fixed size in
        // pixels.
        int size = emojiList.getLayoutParams().height;
        int pad = size / 10;
        for (int i = 0; i < files.length; i++) {
            ImageView thumb = new ImageView(requireContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setPadding(pad, pad, pad, pad);
            thumb.setImageDrawable(AppConstants.getDrawableFromAsset(requireContext(),
                    folder + type + (i + 1) + ".png"));
            // EditActivity receives this zero-based index, which is one less than the number in
            // the file name.
            final int index = i;
            thumb.setOnClickListener(v -> {
                // The host activity must be an EditActivity, or the cast throws on tap.
                EditActivity activity = (EditActivity) requireActivity();
                if (sticker) {
                    activity.addStickerView(type, index);
                } else {
                    activity.setBlurFromAsset(type, index);
                }
            });
            emojiList.addView(thumb, new LinearLayout.LayoutParams(size, size));
        }
    }
}
