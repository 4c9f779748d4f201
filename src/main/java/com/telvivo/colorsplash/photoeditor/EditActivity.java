/*
 * Runs the photo editing screen. A file path from the launching intent is decoded and shown twice:
 * sharp in a cropper view, and blurred as a background behind it. A bottom menu opens panels for
 * blur strength, styles, overlays, text, stickers and color, or runs flip, rotate, crop toggling
 * and a separate filter screen. sourceBitmap is the base for the edits: styles build workBitmap
 * from it, and rotate and flip change both so a later style keeps the new orientation. Saving
 * draws the square canvas layout into a bitmap on the main thread, writes it in the background,
 * then opens a preview or a share after an interstitial ad.
 */
package com.telvivo.colorsplash.photoeditor;

import com.google.android.gms.ads.AdSize;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

import com.ideal.libs.blur.BlurUtils;
import com.telvivo.colorsplash.photoeditor.croper.CropperImageView;
import com.telvivo.colorsplash.photoeditor.croper.CropperView;

import common.AppConstants;
import dialog.ExitDialog;
import dialog.ExitDialogListener;
import emoji.EmojiFragment;
import model.StickerItem;
import sticker.StickerView;
import task.AdTaskCallback;
import task.AdTaskParams;
import utils.BitmapUtils;
import utils.FileUtils;

import java.io.IOException;
import java.util.Date;

public class EditActivity extends BaseActivity implements OnClickListener,
		ColorChooserDialog.ColorCallback {

	private RelativeLayout mainLayout;
	private RelativeLayout mainAllLayout;
	private CropperView cropView;
	private ImageView blurImageView;

	private LinearLayout menuList;
	private RelativeLayout blurLayout, styleLayout, tipsListLayout;
	private LinearLayout styleList;
	private LinearLayout tipsList;
	private SeekBar overlayAlphaSlider;

	private RelativeLayout textLayout;
	private LinearLayout textList;
	private EditText editText;
	private LinearLayout fontList;

	private static final String TAG = EditActivity.class.getSimpleName();
	private int itemSize;
	private MyApplication app;

	private boolean emojiEnabled = false;
	private boolean emojiHidden = false;

	private int blurProgress = 50;
	/**
	 * Current base picture. It is replaced by loadImage, rotate, flip and the filter screen's
	 * result, and every style is computed from it.
	 */
	Bitmap sourceBitmap;
	/**
	 * Styled result of applyFilter. It stays null until a style runs; rotate and flip use that
	 * null to decide whether there is a styled image to turn as well.
	 */
	private Bitmap workBitmap;
	/**
	 * Unblurred copy kept as the base for each blur pass, so repeated blurs never compound.
	 */
	private Bitmap blurSourceBitmap;

	private EmojiFragment emojiFragment;

	private boolean cropMode = false;
	/**
	 * Overlay number as used in the asset file names, which start at 1, so 1 is the first overlay.
	 */
	private int selectedOverlayIndex = 1;
	/**
	 * Alpha in the range 0 to 1 shared by the overlay layer and its tint color, set from the
	 * overlay slider's progress divided by 100.
	 */
	private float overlayAlpha = 0.5f;
	private RelativeLayout tipsLayout;
	private String savePath = "";
	private boolean saved = false;
	private View selectedColorItem, selectedMenuItem, selectedTextItem;
	View selectedStyleItem;
	/**
	 * Thumbnails for the overlay list only; the overlay actually applied is loaded from assets by
	 * number in applyOverlay, so this list and those files must stay in the same order.
	 */
	int[] overlayResIds = new int[] { R.drawable.over1, R.drawable.over2,
			R.drawable.over3, R.drawable.over4, R.drawable.over5,
			R.drawable.over6, R.drawable.over7, R.drawable.over8,
			R.drawable.over9, R.drawable.over10, R.drawable.over11,
			R.drawable.over12, R.drawable.over13, R.drawable.over14,
			R.drawable.over15, R.drawable.over16, R.drawable.over17,
			R.drawable.over18, R.drawable.over19, R.drawable.over20,
			R.drawable.over21, R.drawable.over22, R.drawable.over23,
			R.drawable.over24, R.drawable.over25,

	};

	private Typeface fontTypeface;
	private StickerView currentSticker;
	private int textColor = Color.parseColor("#C2185B");
	private int styleColor = Color.parseColor("#C2185B");
	private int blurColorFilter = Color.parseColor("#C2185B");
	private int tipsColor = Color.parseColor("#C2185B");
	private int paletteColor = Color.parseColor("#1E88E5");

	/**
	 * Chooses which element the next palette pick goes to. Callers set it just before opening the
	 * picker. The start value 100 matches no case in applyColor, so a pick made before any target
	 * is set only updates paletteColor.
	 */
	private int colorTarget = 100;
	private ExitDialog exitDialog;

	/**
	 * Parallel to menuLabels: both hold 11 entries, and addMenuItems reads both by the same index,
	 * so they must keep the same length and order. The position of each entry is also the case
	 * number in the menu click switch.
	 */
	int[] menuIconIds = new int[] { R.drawable.ic_fullscreen_white,
			R.drawable.ic_bg_blur, R.drawable.ic_fliter, R.drawable.ic_conner,
			R.drawable.ic_filter, R.drawable.pick_color, R.drawable.ic_bg,
			R.drawable.ic_emoj, R.drawable.ic_text_new, R.drawable.ic_flip_h,
			R.drawable.ic_rotate };

	String[] menuLabels = { "Full", "Blur", "Style", "Splash", "Filter",
			"B-Color", "Gradient", "Sticker", "Status", "Flip", "Rotate" };

	/**
	 * Tracks which icon and label the first menu item shows. cropMode tracks the cropper's own
	 * state; both flip together on every press.
	 */
	private boolean fullscreenState = false;

	/**
	 * Patterns for the ready-made text entries; buildDateTexts formats the same instant with each
	 * one.
	 */
	private String timeFormatShort = "HH:mm";
	private String timeFormatAmPm = "hh:mm a";
	private String timeFormatSeconds = "HH:mm:ss";
	private String dateFormatSlash = "MM/dd/yyyy";
	private String dateFormatEuro = "dd/MM/yyyy";
	private String dateFormatShortMonth = "MMM dd, yyyy";
	private String dateFormatLongMonth = "MMMM dd, yyyy";
	private String dateFormatDayMonthYear = "dd MMMM yyyy";
	private String dayOfWeekShort = "EEE";
	private String dayOfWeekFull = "EEEE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the screen sizes used just below are already set.
		AppConstants.init(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_edit);
		// Base size unit for the bottom panels, taken from the space left below the square image
		itemSize = (AppConstants.screenHeight / 2 - AppConstants.screenWidth / 2) / 2;
		app = (MyApplication) getApplicationContext();

		mainAllLayout = (RelativeLayout) findViewById(R.id.rlMainALl);
		// The editing canvas is made square, screenWidth on each side; saving draws this layout.
		mainAllLayout.getLayoutParams().width = AppConstants.screenWidth;
		mainAllLayout.getLayoutParams().height = AppConstants.screenWidth;
		mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
		tipsLayout = (RelativeLayout) findViewById(R.id.rlTips);
		// Gives the overlay layer its first overlay background before any panel exists. tipsLayout
		// must be looked up first.
		applyOverlay(selectedOverlayIndex);

		// initViews must run before loadIntentImage, which uses the blur and cropper views it
		// finds. The emoji fragment must exist before any menu click or reset reaches the show and
		// hide helpers.
		initViews();
		addEmojiFragment();
		loadIntentImage();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onColorChooserDismissed(ColorChooserDialog dialog) {
	}

	public void addEmojiFragment() {
		emojiFragment = new EmojiFragment();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The tag "Emoji" is how showEmojiFragment and hideEmojiFragment find this fragment again.
		// It is added hidden, so nothing shows until a menu item asks for it.
		transaction.add(R.id.fgEdit, emojiFragment, "Emoji");
		transaction.hide(emojiFragment);
		transaction.commit();
	}

	/**
	 * With both flags true, the show and hide calls below both take their hidePanel branch, so the
	 * emoji panel ends up hidden. Panel menu items call this to close it when they open their own
	 * panel.
	 */
	public void enableEmoji() {

		emojiEnabled = true;
		emojiHidden = true;
		showEmojiFragment();
		hideEmojiFragment();
	}

	/**
	 * Closes every panel and clears the menu highlight. It does nothing when no menu item is
	 * selected, so repeated resets are cheap. After this, the next menu click starts with no
	 * selection.
	 */
	public void resetPanels() {

		if (selectedMenuItem == null) {
			return;
		}
		selectedMenuItem
				.findViewById(R.id.imgBg)
				.setBackgroundColor(
						getResources().getColor(R.color.colorPrimary));
		selectedMenuItem = null;
		emojiEnabled = true;
		emojiHidden = true;
		showEmojiFragment();
		hideEmojiFragment();

		hideBlurPanel();
		hideStylePanel();
		hideTipsPanel();
		hideTextPanel();

		hideFontPanel();
	}

	/**
	 * Reads emojiHidden. When it is false, the fragment is fetched again by tag and shown with
	 * false; otherwise it is hidden.
	 */
	public void showEmojiFragment() {
		if (!emojiHidden) {
			emojiFragment = (EmojiFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
			emojiFragment.showPanel(false);
		} else {
			emojiFragment.hidePanel();
		}
	}

	/**
	 * Reads emojiEnabled. When it is false, the fragment is shown with true; otherwise it is
	 * hidden. Callers set both flags, then call the two helpers in an order chosen so that the
	 * second call decides the final state.
	 */
	public void hideEmojiFragment() {

		if (!emojiEnabled) {
			emojiFragment = (EmojiFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
			emojiFragment.showPanel(true);
		} else {
			emojiFragment.hidePanel();
		}
	}

	private void loadIntentImage() {
		Intent intent = getIntent();

		if (intent != null) {
			// Without the extra nothing is loaded, and the image views stay hidden as initViews
			// left them.
			String uri = intent.getStringExtra(MainActivity.uriExtra);
			if (uri != null) {
				loadImage(uri);
			}
		}
	}

	public void loadImage(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			// scaleDown can return the same object it was given, so the decoded bitmap is recycled
			// only when a new one came back. Otherwise the picture on screen would be recycled.
			sourceBitmap = BitmapUtils.scaleDown(bitmap, 2);
			if (bitmap != sourceBitmap) {
				bitmap.recycle();
			}
			// Kept in the application object so the filter screen and later results can reach the
			// same bitmap.
			app.setMainBitmap(sourceBitmap);
			blurImageView.setVisibility(View.VISIBLE);
			cropView.setVisibility(View.VISIBLE);
			cropView.setImageBitmap(sourceBitmap);
			// The blur base is a separate copy, so later changes to sourceBitmap do not change the
			// background. The first preview uses a scale factor of 10 and the start strength of
			// 50.
			blurSourceBitmap = BitmapUtils.copyBitmap(sourceBitmap);
			blurImageView.setImageBitmap(BlurUtils.blur(
					BitmapUtils.scaleDown(copyBlurSource(), 10),
					blurProgress, true));
		} else {
			Toast.makeText(this, "Images error", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onColorSelection(ColorChooserDialog dialog, int color) {
		// Stored so the next palette opens with this color preselected.
		paletteColor = color;
		applyColor(color, colorTarget);
	}

	// The target says which element receives the color picked in the palette
	private void applyColor(int color, int target) {
		switch (target) {
		case 0:
			styleColor = color;
			// Re-runs the current style so the new color shows. Only styles 3 and 4 read
			// styleColor. With no picture loaded, the color is only stored.
			if (sourceBitmap != null) {
				applyFilter(styleIndex);
			}
			break;
		case 1:
			blurColorFilter = color;
			setBlurColorFilter(blurColorFilter);
			break;
		case 2:
			textColor = color;
			editText.setTextColor(color);
			break;
		case 3:
			tipsColor = color;
			tipsLayout.setBackgroundColor(color);
			tipsLayout.setAlpha(overlayAlpha);
			break;
		default:
			break;
		}

	}

	private void initViews() {
		LinearLayout llBot = (LinearLayout) findViewById(R.id.llBottom);
		// Integer division runs first. With itemSize 210 this gives 210/6*5 = 35*5 = 175 px.
		llBot.getLayoutParams().height = itemSize / 6 * 5;
		menuList = (LinearLayout) findViewById(R.id.llListMenuBot);
		blurImageView = (ImageView) findViewById(R.id.ivBackgroundBlur);
		cropView = (CropperView) findViewById(R.id.ivBackground);
		cropView.getImageView().setGestureCallback(
				new CropperImageView.GestureCallback() {

					@Override
					public void onGestureEnd() {
						if (currentSticker != null) {
							currentSticker.setInEdit(false);
						}
						resetPanels();
					}

					@Override
					public void onGestureStart() {
					}
				});

		blurLayout = (RelativeLayout) findViewById(R.id.layoutBlur);
		// For example, itemSize 210 gives 210 + 70 = 280 px. The tips panel below uses a fifth
		// instead: 210 + 42 = 252 px.
		blurLayout.getLayoutParams().height = itemSize + itemSize / 3;

		styleLayout = (RelativeLayout) findViewById(R.id.layoutStlye);
		styleLayout.getLayoutParams().height = itemSize + itemSize / 3;
		styleList = (LinearLayout) styleLayout.findViewById(R.id.llListStyle);

		tipsListLayout = (RelativeLayout) findViewById(R.id.layoutTips);
		tipsListLayout.getLayoutParams().height = itemSize + itemSize / 5;
		tipsList = (LinearLayout) tipsListLayout.findViewById(R.id.llListTips);

		overlayAlphaSlider = (SeekBar) findViewById(R.id.sliderAlphaOver);
		overlayAlphaSlider.getLayoutParams().height = itemSize / 2;
		// This is set before the listener is attached, so it fires no callback; overlayAlpha keeps
		// its start value of 0.5 until the slider is moved.
		overlayAlphaSlider.setProgress(25);
		overlayAlphaSlider
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar sb) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar sb) {
					}

					@Override
					public void onProgressChanged(SeekBar sb, int progress,
							boolean fromUser) {
						// The float cast comes before the division, so progress 40 gives 0.4
						// rather than 0.
						overlayAlpha = (float) progress / 100;
						tipsLayout.setAlpha(overlayAlpha);
					}
				});

		textLayout = (RelativeLayout) findViewById(R.id.layoutComments);
		textLayout.getLayoutParams().height = itemSize * 4;

		LinearLayout lltooltext = (LinearLayout) findViewById(R.id.lltooltext);
		lltooltext.getLayoutParams().height = itemSize / 6 * 5;

		textList = (LinearLayout) textLayout.findViewById(R.id.llListText);

		editText = (EditText) findViewById(R.id.edtMain);

		fontTypeface = Typeface.createFromAsset(getAssets(),
				"font/Silent Reaction.ttf");

		SeekBar fontSizeSeekBar = (SeekBar) findViewById(R.id.sliderAlphaText);
		fontSizeSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar sb) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar sb) {
					}

					@Override
					public void onProgressChanged(SeekBar sb, int progress,
							boolean fromUser) {
						// Progress is used directly as a size in pixels.
						editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								progress);
					}
				});
		// The listener is already attached here, so this call also sets the text size to the
		// field's current pixel size, truncated. SeekBar clamps the value to its max.
		fontSizeSeekBar.setProgress((int) editText.getTextSize());

		ImageView imgSetFont = (ImageView) findViewById(R.id.imgSetFont);
		ImageView imgSetColor = (ImageView) findViewById(R.id.imgSetColor);
		ImageView imgSetFinish = (ImageView) findViewById(R.id.imgSetFinish);
		ImageView imgSetCancel = (ImageView) findViewById(R.id.imgSetCancel);

		imgSetFont.setOnClickListener(this);
		imgSetColor.setOnClickListener(this);
		imgSetFinish.setOnClickListener(this);
		imgSetCancel.setOnClickListener(this);

		((Button) findViewById(R.id.btnSave)).setOnClickListener(this);
		((ImageView) findViewById(R.id.btnBackMain)).setOnClickListener(this);
		// Both image views stay hidden until loadImage has a decoded picture.
		blurImageView.setVisibility(View.GONE);
		cropView.setVisibility(View.GONE);

		addMenuItems();
		addStyleItems();
		addOverlayItems();
		initBlurSeekBar();
		// The progress shown here is dismissed only in onComplete, after the font rows and text
		// items are built there, on the main thread.
		showProgress("Genareting photo ...");
		runAsyncTask(new AdTaskParams() {

			@Override
			public void onComplete(boolean cancelled) {
				addFontItems();
				addTextItems();
				dismissProgress();
			}

			@Override
			public void doInBackground() {
			}
		});
		exitDialog = new ExitDialog(this);
		exitDialog.setSaved(false);
		loadBannerAd(R.id.llBottomAds, AdSize.BANNER);
		// A saved state of false makes the exit dialog offer to save until saveImage completes.
		loadInterstitialAd();
	}

	public void addMenuItems() {

		// Item width is a sixth of the screen width, so about six items fit across before the row
		// has to scroll.
		for (int i = 0; i < menuIconIds.length; i++) {
			final View item = View.inflate(EditActivity.this,
					R.layout.item_menu, null);

			ImageView imgBg = (ImageView) item.findViewById(R.id.imgBg);
			imgBg.getLayoutParams().width = AppConstants.screenWidth / 6;
			imgBg.getLayoutParams().height = itemSize / 6 * 5;

			final ImageView styleImage = (ImageView) item
					.findViewById(R.id.imgStyle);
			styleImage.setImageResource(menuIconIds[i]);
			styleImage.getLayoutParams().width = AppConstants.screenWidth / 6;
			styleImage.getLayoutParams().height = itemSize / 6 * 4;

			final TextView labelView = (TextView) item
					.findViewById(R.id.txtNumber);
			labelView.getLayoutParams().width = AppConstants.screenWidth / 6;
			labelView.getLayoutParams().height = itemSize / 6 * 2;
			labelView.setTextColor(Color.WHITE);
			labelView.setText(menuLabels[i]);

			// The Style item starts selected and its panel starts open, which matches styleIndex 0
			// shown in the style list.
			if (i == 2) {
				setStylePanelVisibility(View.VISIBLE);
				selectedMenuItem = item;
				selectedMenuItem
						.findViewById(R.id.imgBg)
						.setBackgroundColor(
								getResources().getColor(
										R.color.colorPrimaryDark));
			}
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no selection, the clicked item becomes the selection first. A second
					// click on the selected item does nothing.
					if (selectedMenuItem == null) {
						selectedMenuItem = item;
					} else if (selectedMenuItem == item) {
						return;
					}

					// Without a loaded picture no action runs. For panel items, the highlight
					// below still moves.
					if (sourceBitmap != null) {
						switch (index) {
						case 0:
							toggleCrop();
							// fullscreenState is flipped only after the icon is swapped, so the
							// first press shows the exit icon with the label "Crop".
							if (!fullscreenState) {
								styleImage
										.setImageResource(R.drawable.ic_fullscreen_exit_white);
								labelView.setText("Crop");
							} else {
								styleImage
										.setImageResource(R.drawable.ic_fullscreen_white);
								labelView.setText("Full");
							}
							fullscreenState = !fullscreenState;
							break;
						case 1:
							setBlurPanelVisibility(View.VISIBLE);
							hideStylePanel();
							hideTipsPanel();
							hideTextPanel();
							enableEmoji();
							break;
						case 2:
							setStylePanelVisibility(View.VISIBLE);
							hideBlurPanel();
							hideTipsPanel();
							hideTextPanel();
							enableEmoji();
							break;
						case 3:
							setTipsPanelVisibility(View.VISIBLE);
							hideBlurPanel();
							hideStylePanel();
							hideTextPanel();
							enableEmoji();
							break;
						case 4:
							openFilter();
							break;
						case 5:
							colorTarget = 1;
							openColorPicker();
							break;
						case 6:
							// The Gradient and Sticker items both use the two emoji helpers, but
							// in opposite flag combinations. Here the panel is shown with false;
							// the Sticker case shows it with true.
							emojiEnabled = true;
							emojiHidden = false;
							hideEmojiFragment();
							showEmojiFragment();
							hideStylePanel();
							hideTipsPanel();
							hideTextPanel();
							hideBlurPanel();
							break;
						case 7:
							emojiEnabled = false;
							emojiHidden = true;
							showEmojiFragment();
							hideEmojiFragment();
							hideStylePanel();
							hideTipsPanel();
							hideTextPanel();
							hideBlurPanel();
							break;
						case 8:
							setTextPanelVisibility(View.VISIBLE);
							hideBlurPanel();
							hideStylePanel();
							hideTipsPanel();
							enableEmoji();
							break;
						case 9:
							flipImage();
							break;
						case 10:
							rotateImage();
							break;
						default:
							break;
						}

					}
					// Only items that open a panel keep the selection highlight
					if (index != 5 && index != 4 && index != 9 && index != 10) {
						// Index 0 toggles crop in place. It never takes over the highlight, so the
						// current panel item stays marked.
						if (index != 0) {
							if (currentSticker != null) {
								currentSticker.setInEdit(false);
							}
							selectedMenuItem.findViewById(R.id.imgBg)
									.setBackgroundColor(
											getResources().getColor(
													R.color.colorPrimary));
							selectedMenuItem = item;
							selectedMenuItem.findViewById(R.id.imgBg)
									.setBackgroundColor(
											getResources().getColor(
													R.color.colorPrimaryDark));
						}
					}
				}
			});
			menuList.addView(item);
		}
		menuList.invalidate();
	}

	int styleIndex = 0;

	/**
	 * style is a style index from 0 to 4. Index 0 and any other value show an unmodified copy of
	 * sourceBitmap. The result always starts from sourceBitmap, so earlier styles do not stack.
	 */
	final void applyFilter(int style) {
		// workBitmap is first set to the plain copy, so the image shown for style 0 and for
		// unknown values is that copy.
		Bitmap bitmap = Bitmap.createBitmap(sourceBitmap);
		workBitmap = bitmap;
		switch (style) {
		case 1:
			workBitmap = AppConstants.addShadow(bitmap, bitmap.getHeight(),
					workBitmap.getWidth(), R.color.app_black, 5, 5.0f, 5.0f);
			break;
		case 2:
			workBitmap = AppConstants.toGrayscale(bitmap);
			break;
		case 3:
			int brightness = 20;
			workBitmap = AppConstants
					.applyColorOverlay(bitmap, brightness, styleColor);
			break;
		case 4:
			int borderWidth = 10;
			workBitmap = AppConstants
					.applyColorBorder(bitmap, borderWidth, styleColor);
			break;
		}
		// The view shows the styled result, while sourceBitmap stays unstyled for the next style
		// or rotation.
		cropView.setImageBitmap(workBitmap);
	}

	private void addFontItems() {
		fontList = (LinearLayout) textLayout.findViewById(R.id.llListFont);
		fontList.getLayoutParams().height = itemSize / 6 * 5;

		// One row per file in the font asset folder. Each file becomes a Typeface for its own
		// preview.
		for (int i = 0; i < listFontAssets().length; i++) {
			final View view = View.inflate(EditActivity.this,
					R.layout.row_typeface, null);
			final Typeface font = Typeface.createFromAsset(getAssets(), "font/"
					+ listFontAssets()[i]);
			TextView textView = (TextView) view.findViewById(R.id.txt_name);
			textView.setTypeface(font);
			// Multiplication comes first here. With itemSize 200 this gives 1000/6 = 166, where
			// the itemSize/6*5 used elsewhere gives 165.
			textView.getLayoutParams().height = itemSize * 5 / 6;
			textView.getLayoutParams().width = itemSize * 5 / 6;

			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picking a font closes the list and also stores the font as the one later
					// applied by the text items.
					hideFontPanel();
					fontTypeface = font;
					editText.setTypeface(font);
				}
			});
			fontList.addView(view);
		}
	}

	/**
	 * Returns the asset names under font, or null when listing throws.
	 */
	private String[] listFontAssets() {
		try {
			String[] files = getAssets().list("font");
			return files;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gives each blur pass its own mutable copy, so blurSourceBitmap stays the unchanged base.
	 * Returns null before any picture is loaded.
	 */
	protected Bitmap copyBlurSource() {
		if (blurSourceBitmap == null) {
			return null;
		}
		return blurSourceBitmap.copy(blurSourceBitmap.getConfig(), true);
	}

	/**
	 * Asset numbers start at 1, so i = 0 with type "b" loads blurAssetPath + "b1.png". The color
	 * filter is cleared so the tint from the B-Color item does not show on the asset.
	 */
	public void setBlurFromAsset(String type, int i) {
		Bitmap bitmap = ((BitmapDrawable) AppConstants
				.getDrawableFromAsset(this, AppConstants.blurAssetPath
				+ type + (i + 1) + ".png")).getBitmap();
		blurImageView.setColorFilter(Color.TRANSPARENT);
		blurImageView.setImageBitmap(bitmap);
	}

	private void initBlurSeekBar() {
		final SeekBar seekBarBlur = (SeekBar) findViewById(R.id.seekbarBlur);
		final TextView tvBlur = (TextView) findViewById(R.id.tvBlur);
		seekBarBlur
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(
							SeekBar seekBar) {
						// The label updates on every move, but the blur is only recomputed on
						// release. A release at 0 shows the plain scaled copy, and the tint is
						// cleared either way.
						blurProgress = seekBar.getProgress();
						if (blurSourceBitmap != null) {
							blurImageView.setColorFilter(Color.TRANSPARENT);
							if (blurProgress <= 0) {
								resetBlur();
							} else {
								applyBlur(blurProgress);
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						tvBlur.setText("Blur: " + progress + "%");
					}
				});
	}

	/**
	 * The blur strength comes from the blurProgress field; the argument is checked only for zero
	 * before the result is shown. Nothing changes when no picture is loaded.
	 */
	public void applyBlur(int blur) {
		Bitmap blurBitmap = BitmapUtils.scaleDown(copyBlurSource(), 2);
		if (blurBitmap != null) {
			blurBitmap = BlurUtils.blur(blurBitmap,
					blurProgress, true);
			if ((blurBitmap != null) && (!blurBitmap.isRecycled()) && blur != 0) {
				blurImageView.setImageBitmap(blurBitmap);
			}
		}
	}

	/**
	 * Shows the scaled, unblurred copy in place of the blurred one.
	 */
	public void resetBlur() {
		Bitmap blurBitmap = BitmapUtils.scaleDown(copyBlurSource(), 2);
		if (blurBitmap != null) {
			blurImageView.setImageBitmap(blurBitmap);
		}
	}

	public void setBlurColorFilter(int color) {
		blurImageView.setColorFilter(color);
	}

	public void setFontPanelVisibility(int visibility) {
		fontList.setVisibility(visibility);
	}

	public void setBlurPanelVisibility(int visibility) {
		blurLayout.setVisibility(visibility);
	}

	public void setStylePanelVisibility(int visibility) {
		styleLayout.setVisibility(visibility);
	}

	public void setTextPanelVisibility(int visibility) {
		textLayout.setVisibility(visibility);
	}

	/**
	 * The alpha slider appears and hides together with the overlay list.
	 */
	public void setTipsPanelVisibility(int visibility) {
		tipsListLayout.setVisibility(visibility);
		overlayAlphaSlider.setVisibility(visibility);
	}

	/**
	 * Each hide helper changes visibility only when the panel is VISIBLE, so an INVISIBLE panel is
	 * left as it is.
	 */
	public void hideFontPanel() {
		if (fontList.getVisibility() == View.VISIBLE) {
			setFontPanelVisibility(View.GONE);
		}
	}

	public void hideBlurPanel() {
		if (blurLayout.getVisibility() == View.VISIBLE) {
			setBlurPanelVisibility(View.GONE);
		}
	}

	public void hideStylePanel() {
		if (styleLayout.getVisibility() == View.VISIBLE) {
			setStylePanelVisibility(View.GONE);
		}
	}

	public void hideTextPanel() {
		if (textLayout.getVisibility() == View.VISIBLE) {
			setTextPanelVisibility(View.GONE);
		}
	}

	public void hideTipsPanel() {
		if (tipsListLayout.getVisibility() == View.VISIBLE) {
			setTipsPanelVisibility(View.GONE);
		}
	}

	private void openFilter() {
		Intent intent = new Intent(EditActivity.this, FilterActivity.class);
		// The bitmap goes to the filter screen through the application object, not the intent.
		// Request code 245 is the one onActivityResult checks.
		app.setPreviewBitmap(sourceBitmap);
		startActivityForResult(intent, 245);
	}

	private void toggleCrop() {
		if (!cropMode) {
			// When not in crop mode, the first call shows the full image; the next call returns to
			// the cropped view.
			cropView.showFull();
		} else {
			cropView.showCropped();
		}
		cropMode = !cropMode;
	}

	private void rotateImage() {
		Bitmap bitmap;
		// With no style applied yet, only the base turns. After a style, the base and the styled
		// copy both turn 90 degrees, so a later style computed from sourceBitmap keeps the same
		// orientation. Four presses bring the picture back to its start angle.
		if (workBitmap == null) {
			if (sourceBitmap == null) {
				return;
			}
			bitmap = AppConstants.rotate(sourceBitmap, 90.0f);
			sourceBitmap = bitmap;
		} else {
			sourceBitmap = AppConstants.rotate(sourceBitmap, 90.0f);
			bitmap = AppConstants.rotate(workBitmap, 90.0f);
			workBitmap = bitmap;
		}
		cropView.setImageBitmap(bitmap);
	}

	private void flipImage() {
		Bitmap bitmap;
		// Follows the same two branches as rotateImage, with a horizontal mirror in place of the
		// rotation.
		if (workBitmap == null) {
			if (sourceBitmap == null) {
				return;
			}
			bitmap = AppConstants.flipHorizontal(sourceBitmap);
			sourceBitmap = bitmap;
		} else {
			sourceBitmap = AppConstants.flipHorizontal(sourceBitmap);
			bitmap = AppConstants.flipHorizontal(workBitmap);
			workBitmap = bitmap;
		}
		cropView.setImageBitmap(bitmap);
	}

	@Override
	public void onBackPressed() {
		ExitDialogListener listener = new ExitDialogListener() {
			@Override
			public void onSave() {
				// When the picture is already saved, saving again just leaves with RESULT_OK.
				// Otherwise it saves and opens the preview; onExit leaves without saving.
				if (saved) {
					finishWithResult();
					finish();
				} else {
					saveImage("SAVE");
				}
			}

			@Override
			public void onExit() {
				finish();
			}
		};
		if (saved) {
			exitDialog.setSaved(true);
		} else {
			exitDialog.setSaved(false);
		}
		exitDialog.setListener(listener);
		exitDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 245) {
				// The filter screen hands back its result through the application object. The
				// current style is applied again, and the blur base and background are rebuilt
				// from the new picture with the current strength.
				sourceBitmap = app.getMainBitmap();
				cropView.setImageBitmap(sourceBitmap);
				applyFilter(styleIndex);
				blurSourceBitmap = BitmapUtils.copyBitmap(sourceBitmap);
				blurImageView.setImageBitmap(BlurUtils.blur(
						BitmapUtils.scaleDown(copyBlurSource(), 2),
						blurProgress, true));
			}
		}
		// Other request codes and results go to the base class unchanged.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void saveImage(final String msg) {
		showProgress("Saving photo ...");
		// The path is the external storage root plus the app folder and a prefix, with the current
		// time in milliseconds so each save gets a new name.
		savePath = Environment.getExternalStorageDirectory()
				+ AppConstants.appFolder + "/" + AppConstants.filePrefix
				+ System.currentTimeMillis() + ".png";

		if (currentSticker != null) {
			// Sticker edit mode is turned off first, so the edit state does not appear in the
			// drawn picture.
			currentSticker.setInEdit(false);
		}

		// The views are drawn here, on the main thread; only the file is written in the background.
		final Bitmap resultBitmap = Bitmap.createBitmap(mainLayout.getWidth(),
				mainAllLayout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(resultBitmap);
		mainAllLayout.draw(c);
		runAsyncTask(new AdTaskParams() {
			@Override
			public void doInBackground() {
				// saveBitmap returns the path that was written, which replaces the planned one
				// before onComplete uses it.
				savePath = saveBitmap(savePath, resultBitmap);
			}

			@Override
			public void onComplete(boolean cancelled) {
				// Marks the picture as saved for the exit dialog, then registers the file with the
				// media scanner. The preview or share opens only after the ad flow calls onDone.
				saved = true;
				scanMediaFile(savePath);
				showInterstitialAd(new Callback() {
					@Override
					public void onDone() {
						dismissProgress();
						if (msg.equals("SAVE")) {
							Intent intent = new Intent(EditActivity.this,
									PreviewActivity.class);
							intent.putExtra(AppConstants.extraImagePath, savePath);
							EditActivity.this.startActivity(intent);
						} else {
							// Any message other than "SAVE" shares the file to
							// AppConstants.sharePackage, with the app name and a store link built
							// from the package name.
							shareToPackage(savePath, getString(R.string.app_name),
									AppConstants.marketUrl
									+ EditActivity.this.getPackageName(),
									AppConstants.sharePackage);
						}
					}
				});
			}
		});
	}

	private void finishWithResult() {
		Intent resultIntent = new Intent();
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.imgSetFont:
			setFontPanelVisibility(View.VISIBLE);
			break;
		case R.id.imgSetColor:
			colorTarget = 2;
			openColorPicker();
			break;
		case R.id.imgSetCancel:
			resetPanels();
			break;
		case R.id.imgSetFinish:
			finishText();
			// Finish turns the typed text into a sticker before closing the panels; Cancel only
			// closes them.
			resetPanels();
			break;
		case R.id.btnBackMain:
			onBackPressed();
			break;
		case R.id.btnSave:
			saveImage("SAVE");
			break;
		}
	}

	public void openColorPicker() {
		// Where the picked color goes depends on colorTarget, so callers set it before this call.
		// The result arrives in onColorSelection.
		new ColorChooserDialog.Builder(EditActivity.this,
				R.string.color_palette).titleSub(R.string.colors)
				.preselect(paletteColor).accentMode(false).show(this);
	}

	public void finishText() {
		// Empty text makes no sticker, and the panels are then closed by the caller.
		if (editText.getText().toString().length() == 0) {
			return;
		}
		// Background, cursor, selection, error and composing text are cleared so that only the
		// text itself is drawn into the snapshot.
		editText.setBackgroundColor(getResources().getColor(
				R.color.app_tranparent));
		editText.setCursorVisible(false);
		editText.setSelectAllOnFocus(false);
		editText.setError(null);
		editText.setSelected(false);
		editText.clearComposingText();
		Bitmap bitmap = Bitmap.createBitmap(editText.getWidth(),
				editText.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Laying the view out at its own size just before drawing keeps the snapshot the same size
		// as the bitmap.
		editText.layout(0, 0, editText.getWidth(), editText.getHeight());
		editText.draw(canvas);
		final StickerView sticker = new StickerView(this, false);
		sticker.setBitmap(bitmap, FileUtils.getScreenSize(this));
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mainLayout.addView(sticker, layoutParams);
		final StickerItem stickerHolder = new StickerItem(sticker,
				bitmap);
		// The new sticker becomes the one being edited, and any earlier one leaves edit mode.
		setCurrentSticker(sticker);
		sticker.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onEdit(StickerView sticker) {
				// currentSticker is not null here, since setCurrentSticker ran when this sticker
				// was added.
				currentSticker.setInEdit(false);
				currentSticker = sticker;
				currentSticker.setInEdit(true);
			}

			@Override
			public void onDeleteClick() {
				mainLayout.removeView(stickerHolder.stickerView);
			}

			@Override
			public void onTop(StickerView sticker) {
				// Removing and adding again puts the sticker last among mainLayout's children, so
				// it is drawn above the others.
				mainLayout.removeView(stickerHolder.stickerView);
				mainLayout.addView(sticker, layoutParams);
			}
		});
	}

	/**
	 * Keeps at most one sticker in edit mode at a time.
	 */
	private void setCurrentSticker(StickerView sticker) {
		if (currentSticker != null) {
			currentSticker.setInEdit(false);
		}
		currentSticker = sticker;
		currentSticker.setInEdit(true);
	}

	public void addStickerView(String type, int i) {
		final StickerView sticker = new StickerView(this);
		try {
			// Asset numbers start at 1, so i = 0 loads stickerAssetPath + type + "1.png". Any
			// failure while loading or resizing is logged and no sticker is added.
			Bitmap b = ((BitmapDrawable) AppConstants.getDrawableFromAsset(this,
					AppConstants.stickerAssetPath + type
							+ (i + 1) + ".png")).getBitmap();
			b = BitmapUtils.resize(b, Math.max(AppConstants.screenHeight,
					AppConstants.screenHeight));
			sticker.setBitmap(b, FileUtils.getScreenSize(this));
			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mainLayout.addView(sticker, layoutParams);
			final StickerItem stickerHolder = new StickerItem(sticker,
					b);
			setCurrentSticker(sticker);
			sticker.setOperationListener(new StickerView.OperationListener() {
				@Override
				public void onEdit(StickerView sticker) {
					// Unlike text stickers, every action on these stickers closes all panels
					// first.
					resetPanels();
					currentSticker.setInEdit(false);
					currentSticker = sticker;
					currentSticker.setInEdit(true);
				}

				@Override
				public void onDeleteClick() {
					resetPanels();
					mainLayout.removeView(stickerHolder.stickerView);
				}

				@Override
				public void onTop(StickerView sticker) {
					resetPanels();
					mainLayout.removeView(stickerHolder.stickerView);
					mainLayout.addView(sticker, layoutParams);
				}
			});
		} catch (Exception e) {
			Log.d(TAG, "-- error resize bitmap  in addStickerView function");
		}
	}

	private void addTextItems() {
		// The texts are built once, when the panel is created, so time entries show the moment of
		// creation, not the moment of tapping.
		final String[] texts = buildDateTexts();
		for (int i = 0; i < texts.length; i++) {
			final View item = View.inflate(EditActivity.this,
					R.layout.item_text, null);
			ImageView imgBg = (ImageView) item.findViewById(R.id.imgBg);
			imgBg.getLayoutParams().height = itemSize / 6 * 5;

			TextView txtNumber = (TextView) item.findViewById(R.id.txtNumber);
			txtNumber.getLayoutParams().height = itemSize / 6 * 5;
			txtNumber.setText(texts[i]);
			txtNumber.setTypeface(fontTypeface);
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The highlight colors are the reverse of the menu's: the chosen item gets
					// colorPrimary and the previous one gets colorPrimaryDark.
					if (selectedTextItem == null) {
						selectedTextItem = item;
					} else if (selectedTextItem == item) {
						return;
					}
					selectedTextItem.findViewById(R.id.imgBg)
							.setBackgroundColor(
									getResources().getColor(
											R.color.colorPrimaryDark));
					selectedTextItem = item;
					selectedTextItem.findViewById(R.id.imgBg)
							.setBackgroundColor(
									getResources().getColor(
											R.color.colorPrimary));
					// Tapping an entry replaces the typed text with that entry and applies the
					// last chosen font.
					editText.setText(texts[index]);
					editText.setTypeface(fontTypeface);
				}
			});
			textList.addView(item);
		}
	}

	/**
	 * Returns 13 entries: three fixed strings, then one instant formatted ten ways. At 14:05:09
	 * the first three time entries read 14:05, 02:05 PM (in an English locale) and 14:05:09.
	 */
	private String[] buildDateTexts() {
		long now = System.currentTimeMillis();
		return new String[] {
				"2016",
				"Merry Christmas",
				"Happy New year",
				DateFormat.format(this.timeFormatShort, new Date(now))
						.toString(),
				DateFormat.format(this.timeFormatAmPm, new Date(now))
						.toString(),
				DateFormat.format(this.timeFormatSeconds, new Date(now))
						.toString(),
				DateFormat.format(this.dateFormatEuro, new Date(now))
						.toString(),
				DateFormat.format(this.dateFormatSlash, new Date(now))
						.toString(),
				DateFormat.format(this.dateFormatShortMonth, new Date(now))
						.toString(),
				DateFormat.format(this.dateFormatLongMonth, new Date(now))
						.toString(),
				DateFormat
						.format(this.dateFormatDayMonthYear, new Date(now))
						.toString(),
				DateFormat.format(this.dayOfWeekShort, new Date(now))
						.toString(),
				DateFormat.format(this.dayOfWeekFull, new Date(now))
						.toString() };
	}

	private void addStyleItems() {
		final View pickerItem = View.inflate(EditActivity.this,
				R.layout.item_style, null);

		ImageView imgBg = (ImageView) pickerItem.findViewById(R.id.imgBg);
		imgBg.getLayoutParams().width = AppConstants.screenWidth / 6;
		imgBg.getLayoutParams().height = itemSize + itemSize / 3;

		ImageView imgStyle = (ImageView) pickerItem
				.findViewById(R.id.imgStyle);
		imgStyle.setImageResource(R.drawable.ic_set_color);
		imgStyle.getLayoutParams().width = AppConstants.screenWidth / 6;
		imgStyle.getLayoutParams().height = itemSize;

		TextView txtNumber = (TextView) pickerItem
				.findViewById(R.id.txtNumber);
		txtNumber.setVisibility(View.GONE);

		// The palette item sets target 0, which re-renders the current style with the new color.
		// It takes no part in the selection highlight.
		pickerItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				colorTarget = 0;
				openColorPicker();
			}
		});
		styleList.addView(pickerItem);

		for (int i = 0; i < 5; i++) {
			final int index = i;
			final View colorItem = View.inflate(EditActivity.this,
					R.layout.item_style, null);
			ImageView rowBg = (ImageView) colorItem.findViewById(R.id.imgBg);
			rowBg.getLayoutParams().width = AppConstants.screenWidth / 6;
			rowBg.getLayoutParams().height = itemSize + itemSize / 3;

			ImageView rowStyle = (ImageView) colorItem
					.findViewById(R.id.imgStyle);
			rowStyle.getLayoutParams().width = AppConstants.screenWidth / 6;
			rowStyle.getLayoutParams().height = itemSize;

			TextView rowNumber = (TextView) colorItem
					.findViewById(R.id.txtNumber);
			rowNumber.getLayoutParams().width = AppConstants.screenWidth / 6;
			rowNumber.getLayoutParams().height = itemSize;
			// The five items stand for style indexes 0 to 4. Item 0 is shown as "N" and starts
			// selected, matching the start styleIndex.
			rowNumber.setText("" + i);
			if (i == 0) {
				rowNumber.setText("N");
				selectedStyleItem = colorItem;
				colorItem
						.findViewById(R.id.imgBg)
						.setBackgroundColor(
								getResources().getColor(
										R.color.colorPrimary));
			}
			colorItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedStyleItem == null) {
						selectedStyleItem = colorItem;
					} else if (selectedStyleItem == colorItem) {
						return;
					}
					selectedStyleItem.findViewById(R.id.imgBg)
							.setBackgroundColor(
									getResources().getColor(
											R.color.colorPrimaryDark));
					selectedStyleItem = colorItem;
					selectedStyleItem.findViewById(R.id.imgBg)
							.setBackgroundColor(
									getResources().getColor(
											R.color.colorPrimary));
					// styleIndex is set inside the posted action, so it changes only when a
					// picture exists and the style is actually applied.
					if (sourceBitmap != null) {
						EditActivity.this.postAction(new AdTaskCallback() {
							@Override
							public void run() {
								styleIndex = index;
								applyFilter(styleIndex);
							}
						});
					}
				}
			});
			styleList.addView(colorItem);
		}

		styleList.invalidate();
	}

	private void addOverlayItems() {
		final View item = View
				.inflate(EditActivity.this, R.layout.item_style, null);

		ImageView imgBg = (ImageView) item.findViewById(R.id.imgBg);
		imgBg.getLayoutParams().width = AppConstants.screenWidth / 6;
		imgBg.getLayoutParams().height = itemSize + itemSize / 3;

		ImageView imgStyle = (ImageView) item.findViewById(R.id.imgStyle);
		imgStyle.setImageResource(R.drawable.no_image_grid);
		imgStyle.getLayoutParams().width = AppConstants.screenWidth / 6;
		imgStyle.getLayoutParams().height = itemSize;

		TextView txtNumber = (TextView) item.findViewById(R.id.txtNumber);
		txtNumber.setVisibility(View.GONE);

		// The first item removes the overlay by hiding its layer. It shares selectedColorItem with
		// the overlay rows, so only one of them is highlighted at a time.
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedColorItem == null) {
					selectedColorItem = item;
				} else if (selectedColorItem == item) {
					return;
				}
				selectedColorItem.findViewById(R.id.imgBg).setBackgroundColor(
						getResources().getColor(R.color.colorPrimaryDark));
				selectedColorItem = item;
				selectedColorItem.findViewById(R.id.imgBg).setBackgroundColor(
						getResources().getColor(R.color.colorPrimary));
				tipsLayout.setVisibility(View.GONE);
			}
		});

		tipsList.addView(item);
		for (int i = 0; i < overlayResIds.length; i++) {
			final View row = View.inflate(EditActivity.this,
					R.layout.item_style, null);
			ImageView rowBg = (ImageView) row.findViewById(R.id.imgBg);
			rowBg.getLayoutParams().width = AppConstants.screenWidth / 6;
			rowBg.getLayoutParams().height = itemSize + itemSize / 3;

			ImageView rowStyle = (ImageView) row.findViewById(R.id.imgStyle);
			rowStyle.setImageResource(overlayResIds[i]);
			rowStyle.getLayoutParams().width = AppConstants.screenWidth / 6;
			rowStyle.getLayoutParams().height = itemSize;

			TextView rowNumber = (TextView) row.findViewById(R.id.txtNumber);
			rowNumber.setVisibility(View.GONE);

			final int index = i;
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedColorItem == null) {
						selectedColorItem = row;
					} else if (selectedColorItem == row) {
						return;
					}
					selectedColorItem.findViewById(R.id.imgBg)
							.setBackgroundColor(
									getResources().getColor(
											R.color.colorPrimaryDark));
					selectedColorItem = row;
					selectedColorItem.findViewById(R.id.imgBg)
							.setBackgroundColor(
									getResources().getColor(
											R.color.colorPrimary));
					tipsLayout.setVisibility(View.VISIBLE);
					// Row index 0 maps to overlay 1, matching the asset names that start at
					// over1.png.
					selectedOverlayIndex = index + 1;
					applyOverlay(selectedOverlayIndex);
				}
			});
			tipsList.addView(row);
		}
	}

	@SuppressWarnings("deprecation")
	private void applyOverlay(int index) {
		// The overlay is loaded from assets as overlayAssetPath + "over" + index + ".png", and the
		// layer's alpha is set again on each change.
		Bitmap bitmap = ((BitmapDrawable) AppConstants
				.getDrawableFromAsset(this, AppConstants.overlayAssetPath
						+ "over" + index + ".png")).getBitmap();
		tipsLayout.setAlpha(overlayAlpha);
		// JELLY_BEAN and newer use setBackground with a resource-aware drawable; older versions
		// use the deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundCompat(tipsLayout, bitmap);
		} else {
			setBackgroundLegacy(tipsLayout, bitmap);
		}
	}

	private void setBackgroundLegacy(View view, Bitmap bitmap) {
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackgroundCompat(View view, Bitmap bitmap) {
		view.setBackground(new BitmapDrawable(getResources(), bitmap));
	}

}
