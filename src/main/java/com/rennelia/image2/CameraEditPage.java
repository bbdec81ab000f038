/*
 * Edits the photo passed in as the "imageUri" extra by placing accessory stickers over it in a
 * StickerView, fading them with a seek bar and tinting them from a color list, then baking the
 * captureFrame contents into a bitmap. Each baked state is a snapshot in undoStack, which starts
 * with the loaded photo, and undo and redo move the top snapshot between undoStack and redoStack
 * and show it in previewImage. Apply bakes the sticker being placed. Save pushes a snapshot,
 * writes the frame as a PNG and opens SaveShareActivity with its path. Flags shared across the
 * handlers (isAtTopLevel from a local broadcast, changesPending, isEditMode, hasSelection) decide
 * what apply and save do and which buttons are live.
 */
package com.rennelia.image2;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennelia.image2.imageslide.SaveShareActivity;
import com.xiaopo.flying.sticker.StickerView;

import app.editor.effects.ColorAdapter;
import app.editor.effects.FeatureAdapter;
import app.editor.effects.MusicAdapter;
import app.editor.effects.StoragePaths;
import app.prefs.AppPrefs;
import app.sticker.Accessories;

import engine.app.AdsManager;
import engine.app.EventLogger;

import androidx.appcompat.app.AlertDialog;

import com.xiaopo.flying.sticker.DrawableSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter callbacks reach this activity through onFeatureSelected, onItemChosen and
 * onColorSelected. The button handlers are set up in onCreate, and their work runs when the shared
 * press animation ends.
 */
public class CameraEditPage extends Activity implements MusicAdapter.SelectionListener,FeatureAdapter.FeatureListener,ColorAdapter.ColorListener {

    /**
     * Holds the last "item" string from the local broadcast; the receiver parses it as a boolean
     * into isAtTopLevel.
     */
    private String selectedItem;
    /**
     * Starts true. In the save handler it decides whether a snapshot is pushed before the file is
     * written. Apply sets it false after baking, and the save path sets it back to true.
     */
    private boolean isEditMode = true;
    private Button hideButton;
    /**
     * One Animation shared by the undo, redo, reset, apply and save buttons. Each click installs a
     * new listener on it, so the listener from the last press is the one that fires when the
     * animation ends.
     */
    Animation buttonAnimation;
    /**
     * mainRecycler shows the feature list and tertiaryRecycler holds the ColorAdapter; this class
     * only toggles secondaryRecycler's visibility and returns it from a getter. All three are
     * looked up near the end of onCreate, after the click handlers that use them are created,
     * which works because those handlers only run later.
     */
    private RecyclerView mainRecycler, tertiaryRecycler, secondaryRecycler;
    private ImageView previewImage, logoImage;
    Button applyButton;
    /**
     * selectedBitmap is the accessory decoded in onItemChosen; captureBitmap is the last frame
     * baked by addCaptureToUndo.
     */
    private Bitmap selectedBitmap, captureBitmap, savedBitmap;
    /**
     * Passed to the ColorAdapter constructor while still 0, then replaced with the adapter's
     * getColorIndex().
     */
    int colorIndex;
    private SeekBar colorSeekBar;
    private TextView infoText;
    private Uri imageUri;
    ArrayList<Bitmap> listBit = new ArrayList<>();
    String imagePath;
    RelativeLayout undoLayout, redoLayout;
    LinearLayout resetLayout, saveLayout;
    private FeatureAdapter mainAdapter;
    private ColorAdapter tertiaryAdapter;
    private HashMap<Integer, int[]> categoryMap = new HashMap<>();
    private boolean recyclerClicked;
    /**
     * Drawable of the sticker added most recently by onFeatureSelected or onItemChosen. The seek
     * bar's alpha and onColorSelected's tint act on this one drawable only.
     */
    private Drawable stickerDrawable;
    StickerView stickerView;
    /**
     * Static handle set in onCreate, matching SaveShareActivity.currentActivity, which this screen
     * finishes when it is created.
     */
    public static Activity currentActivity;
    File outputFile;
    /**
     * Set by onItemChosen; while true, onFeatureSelected ends with the seek bar at 254 rather than
     * 253.
     */
    boolean hasSelection = false;
    /**
     * Its drawing cache is enabled in onCreate. Every snapshot, whether baked, pushed by save or
     * written to disk, is a bitmap taken from that cache, so it holds whatever the frame draws at
     * that moment.
     */
    private FrameLayout captureFrame;
    /**
     * The last element is the current state, and index 0 is normally originalBitmap. Apply, save
     * and captureSnapshot push onto it, undo pops onto redoStack, and a confirmed reset clears it.
     */
    ArrayList<Bitmap> undoStack = new ArrayList<Bitmap>();
    /**
     * Holds snapshots popped by undo; its last element is the next one redo restores.
     * addCaptureToUndo, a confirmed reset and resetEditor empty it.
     */
    ArrayList<Bitmap> redoStack = new ArrayList<Bitmap>();
    private Bitmap lastBitmap;
    /**
     * True when the main feature list is the active level. A back press at a sub-level returns to
     * the main list and sets it true. Apply bakes only when it is false, and the broadcast
     * receiver overwrites it.
     */
    private boolean isAtTopLevel = true;
    private boolean photoChanged;
    /**
     * Absolute path chosen by saveToFile, or null when the write is skipped or fails; the delayed
     * task in the save handler forwards it to SaveShareActivity.
     */
    private String savedFilePath;
    /**
     * Set true when a feature or item tap opens the color list, or when the hide button closes it.
     * Apply bakes only while it is true, and clears it after baking.
     */
    private boolean changesPending;
    /**
     * The photo as loaded from imageUri in onCreate, or null if loading failed. It is pushed back
     * as the base whenever an empty undoStack gets its first snapshot from apply or save.
     */
    private Bitmap originalBitmap;
    /**
     * Starts true so onCreate disables apply, reset, undo and redo; onItemChosen clears it once a
     * change is pending.
     */
    private boolean isInitialState = true;


    /**
     * Only request code 171 is handled. An OK result with data picks a new ".jpg" path under the
     * storage directory and creates its parent folders; a cancel shows a toast. No image is
     * written here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 171) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String fileName = System.currentTimeMillis() + ".jpg";
                    File myDir = new File(StoragePaths.getMusicDirectory(this));
                    // The path is only chosen when the base directory already exists; otherwise
                    // outputFile keeps its previous value.
                    if (new File(StoragePaths.getMusicDirectory(this)).exists()) {
                        outputFile = new File(myDir, "Mens Photo Editor" + "/" + fileName);
                        outputFile.getParentFile().mkdirs();
                        Uri selectedImageUri = data.getData();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, this.getResources().getString(R.string.cancelled), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * At a sub-level, a back press returns to the main list instead of leaving: the secondary and
     * color lists, the seek bar and its text are hidden, apply is disabled and the sticker being
     * placed is removed. Only at the top level does it fall through to the default handling, which
     * finishes the activity.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBackPressed() {
        System.out.println("my onback click121 on backpressed "+hasSelection);
        if (!isAtTopLevel) {
            System.out.println("i m in check onback "+hasSelection);
            mainRecycler.setVisibility(View.VISIBLE);
            secondaryRecycler.setVisibility(View.GONE);
            tertiaryRecycler.setVisibility(View.GONE);
            colorSeekBar.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            applyButton.setEnabled(false);
            applyButton.setClickable(false);
            applyButton.setBackground(getResources().getDrawable(R.drawable.share_fade_button));
            stickerView.removeCurrentSticker();
            hideButton.setVisibility(View.GONE);
            isAtTopLevel = true;
            System.out.println("my onback click121 on backpressed checkpos "+hasSelection);
        } else {
            System.out.println("i m in check onback else "+hasSelection);
            super.onBackPressed();

        }
    }

    /**
     * Views and adapters are found first, then the photo is loaded as undoStack's base, then the
     * button handlers are attached. The recyclers are found last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.listviewimgcrop);
        // Finishes the share screen recorded in SaveShareActivity.currentActivity, if there is
        // one, so a back press from here does not land on it.
        currentActivity = this;
        Activity previousActivity = SaveShareActivity.currentActivity;
        if (previousActivity != null) {
            previousActivity.finish();
        }

        buttonAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.edit_page_button_anim);
        Resources resources = getResources();
        final String[] mColorList = resources.getStringArray(R.array.colors);
        resetLayout = findViewById(R.id.Reset);
        undoLayout = findViewById(R.id.undo);
        redoLayout = findViewById(R.id.redo);
        // mainAdapter receives this activity in its constructor, and its nested subAdapter gets it
        // as listener, so taps at both levels call back into this class.
        mainAdapter = new FeatureAdapter(this);
        tertiaryAdapter = new ColorAdapter(this, colorIndex);
        mainAdapter.subAdapter.setListener(this);
        previewImage = findViewById(R.id.horizontalScrollImage);
        stickerView = findViewById(R.id.stickerView);
        captureFrame = findViewById(R.id.imageCaptureMarquee);
        hideButton = findViewById(R.id.btnhide);
        logoImage = findViewById(R.id.logoimage);
        captureFrame.setDrawingCacheEnabled(true);
        applyButton = findViewById(R.id.button_apply);
        saveLayout = findViewById(R.id.button_save);


        colorSeekBar = findViewById(R.id.seekbarcolor);
        infoText = findViewById(R.id.txt);
        // An ad banner view from AdsManager is added into the adsbanner container.
        LinearLayout adsbanner = (LinearLayout) findViewById(R.id.adsbanner);
        AdsManager adsProvider = AdsManager.getInstance();
        View adView = adsProvider.getBannerView(this);
        adsbanner.addView(adView);
        colorIndex = tertiaryAdapter.getColorIndex();
        stickerView.setLocked(false);


        // The receiver, which sets isAtTopLevel from the broadcast's "item" extra, is attached
        // under the "custom-message" action here and detached in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(itemReceiver, new
                IntentFilter("custom-message"));
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imageUri");
        String positionClicked = intent.getStringExtra("positionfortrue");
        // isInitialState is always true on a fresh instance, so apply, reset, undo and redo start
        // disabled until a selection enables them.
        if (isInitialState){
            System.out.println("i mi in test bool "+isInitialState);
            applyButton.setEnabled(false);
            resetLayout.setEnabled(false);
            undoLayout.setEnabled(false);
            redoLayout.setEnabled(false);
        }

        System.out.println("");
        // Without the "imageUri" extra, imageUri stays null. Nothing is loaded or shown, and a
        // confirmed reset leaves the stacks alone.
        if (imagePath != null) {
            imageUri = Uri.parse(imagePath);
            System.out.println("image uri 654 " + imageUri);
            try {
                // getBitmap reads the full image through the content resolver. On IOException the
                // trace is printed, originalBitmap stays null and undoStack stays empty.
                originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                undoStack.add(originalBitmap);
                System.out.println("final bitmap in click " + originalBitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Collapses the color controls. If the color list was open, it slides away, the main list
        // returns and a change is marked pending. In every case apply becomes enabled and the hide
        // button is hidden.
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                colorSeekBar.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                Animation slide_down = AnimationUtils.loadAnimation(CameraEditPage.this, R.anim.slide_down);
                secondaryRecycler.setVisibility(View.GONE);

                if (tertiaryRecycler.getVisibility() == View.VISIBLE) {
                    tertiaryRecycler.startAnimation(slide_down);
                    secondaryRecycler.startAnimation(slide_down);
                    changesPending = true;
                    System.out.println("my testhideboolean1 "+changesPending);
                    secondaryRecycler.setVisibility(View.GONE);
                    tertiaryRecycler.setVisibility(View.GONE);
                    mainRecycler.setVisibility(View.VISIBLE);
                }
                applyButton.setEnabled(true);
                applyButton.setClickable(true);
                applyButton.setBackground(getResources().getDrawable(R.drawable.view_button));
                hideButton.setVisibility(View.GONE);
            }
        });
        redoLayout.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View view) {
                EventLogger.logEvent(CameraEditPage.this, "EDIT_REDO_BTN");
                view.startAnimation(buttonAnimation);
                buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    // The check runs before redo() consumes an entry, so a size of 1 means this
                    // press empties the redo stack and the button is disabled. Example: with
                    // redoStack [e1], redo is disabled, then redo() moves e1 back onto undoStack.
                    public void onAnimationEnd(Animation animation) {
                        undoLayout.setClickable(true);
                        undoLayout.setBackground(getResources().getDrawable(R.drawable.circle_button_enable));
                        System.out.println( "redolist size o121 " + redoStack.size());
                        if (redoStack.size() == 1) {
                            redoLayout.setClickable(false);
                            redoLayout.setBackground(getResources().getDrawable(R.drawable.circle_button_disable));
                        }
                        CameraEditPage.this.redo();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });

        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println("my pos at1543at  "+progress);
                // Maps seek bar progress onto the drawable's alpha, which Drawable takes as 0 to
                // 255. For example, progress 100 gives alpha 250 and progress 40 gives 100.
                // Before a feature or item selection there is no stickerDrawable, as when a
                // recreated screen restores the bar, and nothing is faded.
                progress=(progress*5)/2;
                if (stickerDrawable != null) stickerDrawable.setAlpha(progress);
                stickerView.invalidate();


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });


        // A confirmed reset removes the stickers, swaps save back for apply and reloads the
        // preview from imageUri. Both stacks are cleared, so the next apply or save reseeds
        // undoStack with originalBitmap, and undo, redo and reset are disabled. Cancel only closes
        // the dialog.
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View view) {

                EventLogger.logEvent(CameraEditPage.this, "EDIT_RESET_BTN");
                view.startAnimation(CameraEditPage.this.buttonAnimation);
                CameraEditPage.this.buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CameraEditPage.this);
                        dialogBuilder.setTitle(CameraEditPage.this.getResources().getString(R.string.reset_title));
                        dialogBuilder.setMessage(CameraEditPage.this.getResources().getString(R.string.reset_prompt_msg));
                        dialogBuilder.setPositiveButton(CameraEditPage.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                stickerView.removeAllStickers();
                                saveLayout.setVisibility(View.GONE);
                                applyButton.setVisibility(View.VISIBLE);
                                applyButton.setEnabled(false);
                                applyButton.setClickable(false);
                                applyButton.setBackground(getResources().getDrawable(R.drawable.share_fade_button));

                                System.out.println("undolist size a "+ undoStack.size());
                                // With no imageUri, the stacks and the undo, redo and reset
                                // buttons stay as they were.
                                if (CameraEditPage.this.imageUri != null) {
                                    previewImage.setImageURI(CameraEditPage.this.imageUri);
                                    undoStack.clear();
                                    redoStack.clear();
                                    System.out.println("undolist size b "+ undoStack.size());
                                    undoLayout.setClickable(false);
                                    undoLayout.setBackground(getResources().getDrawable(R.drawable.circle_button_disable));
                                    redoLayout.setClickable(false);
                                    redoLayout.setBackground(getResources().getDrawable(R.drawable.circle_button_disable));

                                    resetLayout.setBackground(getResources().getDrawable(R.drawable.reset_disable_button));
                                    resetLayout.setClickable(false);
                                }

                            }
                        });
                        dialogBuilder.setNegativeButton(CameraEditPage.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        dialogBuilder.create().show();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });

        undoLayout.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View view) {
                EventLogger.logEvent(CameraEditPage.this, "EDIT_UNDO_BTN");
                view.startAnimation(buttonAnimation);
                CameraEditPage.this.buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        redoLayout.setClickable(true);
                        redoLayout.setBackground(getResources().getDrawable(R.drawable.circle_button_enable));
                        // The check runs before undo() pops, so 2 entries means only the base
                        // photo will be left and undo is disabled. Example: with [original, e1],
                        // undo is disabled, then undo() moves e1 to redoStack and shows the
                        // original.
                        if (undoStack.size() == 2) {
                            undoLayout.setClickable(false);
                            undoLayout.setBackground(getResources().getDrawable(R.drawable.circle_button_disable));
                        }

                        CameraEditPage.this.undo();
                    }

                    public void onAnimationRepeat(Animation animation) {


                    }
                });
            }
        });


        // Apply always reveals save and enables undo, redo and reset. Then, if a change is
        // pending, it bakes the sticker into a snapshot when at a sub-level, or asks the user to
        // pick something when at the top level.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View view) {

                EventLogger.logEvent(CameraEditPage.this, "EDIT_APPLY_BTN");
                view.startAnimation(buttonAnimation);
                buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        mainRecycler.setVisibility(View.VISIBLE);
                        applyButton.setVisibility(View.GONE);
                        saveLayout.setVisibility(View.VISIBLE);
                        redoLayout.setEnabled(true);
                        resetLayout.setEnabled(true);
                        undoLayout.setEnabled(true);
                        resetLayout.setClickable(true);
                        resetLayout.setBackground(getResources().getDrawable(R.drawable.reset_enable_button));
                        colorSeekBar.setVisibility(View.GONE);
                        infoText.setVisibility(View.GONE);
                        photoChanged = true;
                        setEditMode(true);
                        System.out.println("i m here false check for121 myclick  "+isEditMode());
                        stickerView.hideBorder();

                        if(isChangesPending()) {

                            Toast.makeText(CameraEditPage.this, "Your Changes Is Saved..", Toast.LENGTH_SHORT).show();
                            applyButton.setEnabled(false);
                            applyButton.setClickable(false);
                            applyButton.setBackground(getResources().getDrawable(R.drawable.share_fade_button));
                            resetLayout.setBackground(getResources().getDrawable(R.drawable.reset_enable_button));
                            undoLayout.setClickable(true);
                            undoLayout.setBackground(CameraEditPage.this.getResources().getDrawable(R.drawable.circle_button_enable));
                            CameraEditPage.this.redoLayout.setClickable(false);
                            CameraEditPage.this.redoLayout.setBackground(CameraEditPage.this.getResources().getDrawable(R.drawable.circle_button_disable));
                            undoLayout.setClickable(true);
                            undoLayout.setBackground(CameraEditPage.this.getResources().getDrawable(R.drawable.circle_button_enable));
                            redoLayout.setClickable(false);
                            redoLayout.setBackground(CameraEditPage.this.getResources().getDrawable(R.drawable.circle_button_disable));

                            // At a sub-level the sticker is baked. addCaptureToUndo pushes the
                            // frame, clears redo and shows the capture as the preview. The
                            // stickers are then removed, changesPending is cleared and edit mode
                            // turns off, so the next save does not push another snapshot before
                            // writing.
                            if (!isAtTopLevel) {

                                Toast.makeText(CameraEditPage.this, CameraEditPage.this.getResources().getString(R.string.changes_saved), Toast.LENGTH_SHORT).show();
                                addCaptureToUndo();
                                applyButton.setBackground(getResources().getDrawable(R.drawable.share_fade_button));
                                secondaryRecycler.setVisibility(View.GONE);
                                tertiaryRecycler.setVisibility(View.GONE);
                                hideButton.setVisibility(View.GONE);
                                stickerView.removeCurrentSticker();
                                stickerView.removeAllStickers();
                                changesPending= false;
                                setEditMode(false);
                                System.out.println("i m here false check for121 myclick if  "+isEditMode());
                                stickerView.showBorder();


                            }else {
                                // At the top level nothing is baked: apply is disabled again and a
                                // prompt asks for a selection.
                                applyButton.setEnabled(false);
                                applyButton.setClickable(false);
                                setEditMode(true);
                                Toast.makeText(CameraEditPage.this, CameraEditPage.this.getResources().getString(R.string.please_select_one), Toast.LENGTH_LONG).show();
                            }
                        }




                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });


        saveLayout.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View view) {
                EventLogger.logEvent(CameraEditPage.this, "EDIT_SAVE_BTN");
                view.startAnimation(buttonAnimation);
                buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        resetLayout.setClickable(true);
                        resetLayout.setBackground(getResources().getDrawable(R.drawable.reset_enable_button));

                        // In edit mode a snapshot of the current frame is pushed before writing,
                        // with the base photo seeded first when undoStack is empty, and redo is
                        // disabled.
                        if (isEditMode()) {
                            stickerView.hideBorder();
                            captureFrame.buildDrawingCache();
                            if (undoStack.size()== 0){
                                undoStack.add(originalBitmap);
                            }

                            lastBitmap = Bitmap.createBitmap(captureFrame.getDrawingCache());
                            undoStack.add(lastBitmap);

                            stickerView.showBorder();
                            System.out.println("i m in truee " + undoStack.size());

                            redoLayout.setClickable(false);
                            redoLayout.setBackground(getResources().getDrawable(R.drawable.circle_button_disable));
                        }

                        // The logo is shown before the posted work runs saveToFile;
                        // captureSnapshot hides it again afterwards.
                        logoImage.setVisibility(View.VISIBLE);

                        // The Handler is created on the UI thread running this animation callback,
                        // so the Runnable posted from the worker thread below runs back on the UI
                        // thread. There the views, the drawing cache and saveToFile's preview
                        // update can be touched.
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        infoText.setVisibility(View.GONE);
                                        colorSeekBar.setVisibility(View.GONE);
                                        stickerView.hideBorder();
                                        resetLayout.setClickable(true);
                                        undoLayout.setClickable(true);
                                        redoLayout.setClickable(false);
                                        redoLayout.setBackground(getResources().getDrawable(R.drawable.circle_button_disable));
                                        undoLayout.setBackground(getResources().getDrawable(R.drawable.circle_button_enable));
                                        resetLayout.setBackground(getResources().getDrawable(R.drawable.reset_enable_button));
                                        applyButton.setEnabled(false);
                                        applyButton.setClickable(false);
                                        applyButton.setBackground(getResources().getDrawable(R.drawable.view_button));
                                        hideButton.setVisibility(View.GONE);

                                        Toast.makeText(CameraEditPage.this, CameraEditPage.this.getResources().getString(R.string.save_image_toast), Toast.LENGTH_SHORT).show();
                                        // saveToFile runs first, then captureSnapshot pushes the
                                        // frame onto undoStack in both branches. Only the branch
                                        // where edit mode is off, as a baking apply leaves it,
                                        // turns edit mode back on.
                                        CameraEditPage.this.saveToFile();
                                        if (!isEditMode()) {
                                            CameraEditPage.this.captureSnapshot();
                                            System.out.println("i m here false check for121 "+isEditMode());
                                            System.out.println("i m here false check for121 addwater "+undoStack.size());
                                            setEditMode(true);
                                        } else {


                                            CameraEditPage.this.captureSnapshot();
                                            Toast.makeText(CameraEditPage.this, "add item", Toast.LENGTH_LONG).show();
                                            System.out.println("i m here false check for121 addwater2 "+undoStack.size());
                                        }


                                        secondaryRecycler.setVisibility(View.GONE);
                                        tertiaryRecycler.setVisibility(View.GONE);
                                        stickerView.removeCurrentSticker();
                                        stickerView.showBorder();
                                    }
                                });

                            }
                        };
                        new Thread(runnable).start();
                        // savedFilePath is assigned inside saveToFile in the posted runnable
                        // above, and cleared when nothing was written. The 100 ms delay gives that
                        // post time to run first. If it has not run yet, the extra carries the
                        // previous path. With no path the share screen does not open.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (savedFilePath == null) return;
                                Intent intents = new Intent(CameraEditPage.this, SaveShareActivity.class);
                                intents.putExtra("save_image", savedFilePath);
                                startActivity(intents);

                            }
                        }, 100);


                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });

        if (imageUri != null) {
            previewImage.setImageURI(imageUri);
        }

        mainRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        secondaryRecycler = (RecyclerView) findViewById(R.id.recycler_view2);
        tertiaryRecycler = (RecyclerView) findViewById(R.id.recycler_view3);

        mainRecycler.setHasFixedSize(true);
        secondaryRecycler.setHasFixedSize(true);
        tertiaryRecycler.setHasFixedSize(true);
        LinearLayoutManager mainLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager secondaryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager tertiaryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mainRecycler.setLayoutManager(mainLayoutManager);
        secondaryRecycler.setLayoutManager(secondaryLayoutManager);
        tertiaryRecycler.setLayoutManager(tertiaryLayoutManager);
        tertiaryRecycler.setAdapter(tertiaryAdapter);
        mainRecycler.setAdapter(mainAdapter);

        // Only records that the main list itself was clicked; isRecyclerClicked reports it.
        mainRecycler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerClicked = true;
                System.out.println("mrecylerview1 " + isRecyclerClicked());
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Each bitmap is set in turn, so the preview ends on the last one, which is the entry redo is
     * about to restore. Example: redoStack [e2, e1] shows e1.
     */
    private void renderRedoStack() {
        if (redoStack.size() > 0) {
            for (Bitmap bitmap : redoStack) {
                previewImage.setImageBitmap(bitmap);
            }
            stickerView.invalidate();
        }

    }

    public boolean isRecyclerClicked() {
        return recyclerClicked;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean isAtTopLevel() {
        return isAtTopLevel;
    }

    /**
     * Called by the broadcast receiver with the parsed "item" value.
     */
    public void setAtTopLevel(boolean atTopLevel) {
        this.isAtTopLevel = atTopLevel;
    }

    /**
     * Asks the media scanner to index the saved file so it becomes visible through the media
     * store; the callback only logs the path and the resulting URI.
     */
    private void scanSavedFile() {
        MediaScannerConnection.scanFile(this, new String[]{savedFilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                System.out.println("here is refresh path " + path);
                Log.i("ExternalStorage", "-> uri=" + uri);
                System.out.println("here is refreshing uri " + uri);
            }
        });
    }

    public Bitmap getSavedBitmap()
    {
        return savedBitmap;
    }
    public RecyclerView getTertiaryRecyclerView() {
        return tertiaryRecycler;
    }
    public RecyclerView getMainRecyclerView(){
        return mainRecycler;
    }
    public RecyclerView getSecondaryRecyclerView(){
        return secondaryRecycler;
    }
    public StickerView getStickerViewInstance(){
        return stickerView;
    }

    /**
     * Rolls back the latest snapshot for good. Undo moves it to redoStack and shows the one
     * beneath, then redoStack is cleared so redo cannot bring it back. Example: [original, e1]
     * ends as [original] with the original shown and nothing to redo.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void resetEditor() {
        undo();
        redoStack.clear();
        applyButton.setBackground(getResources().getDrawable(R.drawable.share_fade_button));
        this.mainRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the current captureFrame contents to a new file named by the current time in
     * milliseconds, under "Mens Photo Editor" in the directory from StoragePaths. It sets
     * savedFilePath, which the share screen receives, or clears it when nothing is written.
     */
    private void saveToFile() {
        // Millisecond timestamps name each save, so two saves get distinct files unless they fall
        // in the same millisecond.
        String fileName = System.currentTimeMillis() + ".png";
        File myDir = new File(StoragePaths.getMusicDirectory(this));
        // Both branches pick the same path; the else branch first creates the base directory.
        if (myDir.exists()) {
            outputFile = new File(myDir, "Mens Photo Editor" + "/" + fileName);
            savedFilePath = outputFile.getAbsolutePath();
            outputFile.getParentFile().mkdirs();
        } else {
            myDir.mkdir();
            outputFile = new File(myDir, "Mens Photo Editor" + "/" + fileName);
            savedFilePath = outputFile.getAbsolutePath();
            outputFile.getParentFile().mkdirs();
        }
        // Captured before the permission check, so a denied permission returns after the path has
        // been chosen but without writing the file, and with no path for the share screen.
        Bitmap finalBit = Bitmap.createBitmap(captureFrame.getDrawingCache());
        // The check looks at READ_EXTERNAL_STORAGE, but CAMERA, WRITE and READ are requested
        // together under code 12345, which onRequestPermissionsResult handles. A grant does not
        // resume this save, so the user presses save again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12345);
            savedFilePath = null;
            return;
        }
        FileOutputStream fos = null;
        try {
            // The frame is written as PNG at quality 100. The preview then shows the saved bitmap,
            // and the cache is destroyed so the next buildDrawingCache captures fresh content.
            fos = new FileOutputStream(this.outputFile);
            finalBit.compress(Bitmap.CompressFormat.PNG, 100, fos);
            previewImage.setImageBitmap(finalBit);
            captureFrame.destroyDrawingCache();
            fos.close();
            // Scanning starts after the stream is closed, so the scanner sees the complete file.
            CameraEditPage.this.scanSavedFile();

        } catch (Exception e) {
            // Any Exception, from opening, compressing or closing, clears the path and closes the
            // stream if it was opened.
            e.printStackTrace();
            savedFilePath = null;
            if (fos != null) {
                try {
                    fos.close();

                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        } catch (Throwable th) {
            // Only Errors reach here, since Exceptions are caught above; the stream is closed and
            // the error rethrown.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe2) {
                    ioe2.printStackTrace();
                }
            }
            throw th;
        }
    }


    /**
     * Only grantResults[0] is checked. For the request from saveToFile that is CAMERA, the first
     * permission listed, and for the retry below it is READ_EXTERNAL_STORAGE. A denial opens a
     * dialog where yes asks again and no closes the editor.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 12345) {
            //user rejected the permission
            boolean permissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (!permissionGranted) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.permission_title));
                builder.setMessage(getResources().getString(R.string.wait_for_permission));
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ActivityCompat.requestPermissions(CameraEditPage.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12345);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        CameraEditPage.this.finish();
                    }
                });
                builder.create().show();
            }
        }
    }



    @Override
    public void onDestroy() {
        // Detaches the receiver before the activity is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(itemReceiver);
        super.onDestroy();
    }

    /**
     * The AppPrefs flag is cleared before acting on it, so the rollback runs once each time the
     * flag is set. Save is then swapped back for apply, and resetEditor drops the latest snapshot.
     */
    @Override
    public void onResume() {

        AppPrefs appPrefs = new AppPrefs(this);
        System.out.println("i m back on saveandshare 00 "+appPrefs.getActivityBoolean());
        if (appPrefs.getActivityBoolean()) {
            System.out.println("i m back on saveandshare 01 "+appPrefs.getActivityBoolean());
            appPrefs.setActivityBoolean(false);
            saveLayout.setVisibility(View.GONE);
            applyButton.setVisibility(View.VISIBLE);
            this.resetEditor();
        }
        super.onResume();
    }

    /**
     * Hides the logo and pushes the current frame onto undoStack. Unlike addCaptureToUndo, it does
     * not seed the base photo, clear redoStack or destroy the cache.
     */
    public void captureSnapshot() {

        this.logoImage.setVisibility(View.GONE);
        captureFrame.buildDrawingCache();
        lastBitmap = Bitmap.createBitmap(captureFrame.getDrawingCache());
        undoStack.add(lastBitmap);
    }


    /**
     * A feature tap swaps save for apply, shows the seek bar, turns edit mode on, opens the color
     * list when it is closed, and enables apply while a change is pending. It then replaces all
     * stickers with one default sticker for positions 0 to 6; any other position leaves the
     * stickers and stickerDrawable as they were.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onFeatureSelected(int position) {


            saveLayout.setVisibility(View.GONE);
            applyButton.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        colorSeekBar.setVisibility(View.VISIBLE);
        // setProgress runs before the switch below assigns stickerDrawable, so a listener call it
        // triggers acts on the drawable that was current before this tap, or on nothing when there
        // is none.
        colorSeekBar.setProgress(253);
        isEditMode = true;
        Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up_activity);
        secondaryRecycler.setVisibility(View.VISIBLE);
        if (this.tertiaryRecycler.getVisibility() == View.GONE) {
            tertiaryRecycler.startAnimation(slide_up);
            hideButton.startAnimation(slide_up);
            changesPending = true;
            System.out.println("my testhideboolean1 "+changesPending);
            this.tertiaryRecycler.setVisibility(View.VISIBLE);
            hideButton.setVisibility(View.VISIBLE);
        }

        if (changesPending) {

            applyButton.setEnabled(true);
            applyButton.setClickable(true);
            applyButton.setBackground(getResources().getDrawable(R.drawable.view_button));

        }
        if (hasSelection){
            infoText.setVisibility(View.VISIBLE);
            colorSeekBar.setVisibility(View.VISIBLE);
            colorSeekBar.setProgress(254);
        }



                // Each case clears every sticker first, so a feature tap leaves only its one
                // default sticker on screen.
                switch (position) {
                    case 0:


                        stickerView.removeAllStickers();

                        Bitmap hairBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hair6);
                        stickerDrawable = new BitmapDrawable(getResources(), hairBitmap);
                        stickerView.addSticker(new DrawableSticker(stickerDrawable));
                        break;

                    case 1:


                        stickerView.removeAllStickers();

                        Bitmap capBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cap9);
                        stickerDrawable = new BitmapDrawable(getResources(), capBitmap);
                        stickerView.addSticker(new DrawableSticker(stickerDrawable));
                        break;

                    case 2:


                        stickerView.removeAllStickers();

                        Bitmap glassesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.glass3);
                        stickerDrawable = new BitmapDrawable(getResources(), glassesBitmap);
                        stickerView.addSticker(new DrawableSticker(stickerDrawable));
                        break;

                    case 3:


                        stickerView.removeAllStickers();

                        Bitmap mustacheBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mus_7);
                        stickerDrawable = new BitmapDrawable(getResources(), mustacheBitmap);
                        stickerView.addSticker(new DrawableSticker(stickerDrawable));
                        break;

                    case 4:


                        stickerView.removeAllStickers();

                        Bitmap beardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beard2);
                        stickerDrawable = new BitmapDrawable(getResources(), beardBitmap);
                        stickerView.addSticker(new DrawableSticker(stickerDrawable));
                        break;

                    case 5:


                        stickerView.removeAllStickers();

                        Bitmap tattooBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tatto7);
                        stickerDrawable = new BitmapDrawable(getResources(), tattooBitmap);
                        stickerView.addSticker(new DrawableSticker(stickerDrawable));
                        break;

                    case 6:


                        stickerView.removeAllStickers();

                        Bitmap tieBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tie5);
                        stickerDrawable = new BitmapDrawable(getResources(), tieBitmap);
                        stickerView.addSticker(new DrawableSticker(stickerDrawable));
                        break;

                }
        System.out.println("i m in the onclickstocker "+position);
    }

    /**
     * Shows the last redo entry through renderRedoStack, then moves that same entry back on top of
     * undoStack. Example: undoStack [o] and redoStack [e1] give preview e1, undoStack [o, e1] and
     * an empty redoStack. An empty redoStack does nothing.
     */
    private void redo() {

        System.out.println("1426 redo total size " + redoStack.size());
        if (redoStack.size() > 0) {
            System.out.println("1426 redo size greate than 0 ");

            int counterredo = redoStack.size() - 1;
            System.out.println("1426 redo countervalue " + counterredo);
            renderRedoStack();
            undoStack.add(redoStack.remove(counterredo));

        }


    }

    /**
     * Moves the top snapshot to redoStack; when at least one entry remains, the new top is shown.
     * Example: [o, e1] leaves [o] with o shown, while [o] alone moves o to redoStack and leaves
     * the preview unchanged. An empty stack does nothing.
     */
    private void undo() {

        System.out.println("1426 doundo total size " + undoStack.size());


        if (undoStack.size() > 0) {
            System.out.println("1426 doundo size greater than 0 ");

            int counter = undoStack.size() - 1;
            System.out.println("1426 doundo countervalue " + counter);
            redoStack.add(undoStack.remove(counter));
            if (counter > 0) {
                renderUndoStack();
            }

        }
    }

    /**
     * Sets each bitmap in turn, so the preview ends on the top of undoStack.
     */
    private void renderUndoStack() {
        if (undoStack.size() > 0) {
            for (Bitmap bitmap : undoStack) {
                previewImage.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * Pushes the current frame as an undo step and shows it as the new preview. The original goes
     * in first when the stack is empty. A new step clears the redo history. The cache is destroyed
     * afterwards, so the next capture reflects later changes.
     */
    private void addCaptureToUndo() {
        System.out.println("i m in apply 1 "+imageUri);
        captureFrame.buildDrawingCache();
        System.out.println("i m in apply 2");
        captureBitmap = Bitmap.createBitmap(captureFrame.getDrawingCache());
        System.out.println("i m in apply 3 cap "+captureBitmap);
        // If loading failed in onCreate, the base pushed here is null.
        if (undoStack.size() == 0){
            undoStack.add(originalBitmap);
        }
        undoStack.add(captureBitmap);
        redoStack.clear();
        System.out.println("i m in apply 3 cap size "+undoStack.size());
        previewImage.setImageBitmap(captureBitmap);
        System.out.println("i m in apply 4");
        captureFrame.destroyDrawingCache();
    }

    public boolean isChangesPending() {
        return changesPending;
    }

    public void testLock(View view) {
    }

       public void setSelectedItem(String item) {
        this.selectedItem = item;
    }
    public String getSelectedItem(){
        return selectedItem;
    }
    /**
     * Registered with the local broadcast manager in onCreate for "custom-message", and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver itemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setSelectedItem(intent.getStringExtra("item"));
            // Boolean.parseBoolean gives true only for "true" in any letter case. Null or any
            // other text gives false, which puts the screen at a sub-level, so back returns to the
            // main list and apply can bake. Example: "TRUE" sets true, "yes" sets false.
            setAtTopLevel(Boolean.parseBoolean(getSelectedItem()));
            System.out.println("my iteam in main "+isAtTopLevel());
        }
    };

    /**
     * An item tap marks a selection and a pending change, hides the main list and opens the color
     * list if it was closed, enables apply and sets the seek bar to 254. It then decodes the
     * accessory for the category and adds it as a sticker in place of the current one.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onItemChosen(int parentposition, int position) {

        hasSelection = true;
        isEditMode= true;
        Animation slide_up_activity = AnimationUtils.loadAnimation(this, R.anim.slide_up_activity);
        this.secondaryRecycler.setVisibility(View.VISIBLE);
        if (tertiaryRecycler.getVisibility() == View.GONE) {
            mainRecycler.setVisibility(View.GONE);
            changesPending = true;
            System.out.println("my testhideboolean1 "+changesPending);
            this.tertiaryRecycler.setVisibility(View.VISIBLE);
            hideButton.setVisibility(View.VISIBLE);
        }

        if (changesPending) {
            isInitialState = false;
            System.out.println("check apply1 "+isInitialState);
            applyButton.setEnabled(true);
            applyButton.setClickable(true);
            applyButton.setBackground(getResources().getDrawable(R.drawable.view_button));

        }
        if (hasSelection){
            infoText.setVisibility(View.VISIBLE);
            colorSeekBar.setVisibility(View.VISIBLE);
            colorSeekBar.setProgress(254);
        }
        System.out.println("my onback click121 "+hasSelection);


                // parentposition picks one Accessories array and position indexes it, so position
                // must lie within that array. For a parentposition outside 0 to 6, selectedBitmap
                // keeps its earlier value.
                switch (parentposition) {

                case 0:
                        selectedBitmap = BitmapFactory.decodeResource(getResources(), Accessories.hairs[position]);
                        break;
                case 1:
                        selectedBitmap = BitmapFactory.decodeResource(getResources(), Accessories.caps[position]);
                        if (Accessories.caps[position] == 0) {
                            Drawable mDrawable = new BitmapDrawable(getResources(), selectedBitmap);
                        }
                        break;

                case 2:

                        selectedBitmap = BitmapFactory.decodeResource(getResources(), Accessories.glasses[position]);
                        break;
                case 3:
                        selectedBitmap = BitmapFactory.decodeResource(getResources(), Accessories.mustaches[position]);
                        break;
                case 4:
                        selectedBitmap = BitmapFactory.decodeResource(getResources(), Accessories.beards[position]);
                        break;
                case 5:
                        selectedBitmap = BitmapFactory.decodeResource(getResources(), Accessories.tattoos[position]);
                        break;
                case 6:

                        selectedBitmap = BitmapFactory.decodeResource(getResources(), Accessories.ties[position]);

                        break;

            }
            System.out.println("my parent pos for size121 "+parentposition);

        // Only the current sticker is replaced, so other stickers stay, and stickerDrawable now
        // refers to the new one for fading and tinting.
        stickerView.removeCurrentSticker();
        stickerDrawable = new BitmapDrawable(getResources(), selectedBitmap);
        stickerView.addSticker(new DrawableSticker(stickerDrawable), position);
        stickerView.setForegroundGravity(4);


    }

    /**
     * Tints stickerDrawable with the color string at position using MULTIPLY, which multiplies
     * each color channel of the sticker by the chosen color, so white pixels take that color and
     * black stays black. Example: "#FF0000" turns white red and mid grey dark red. A sticker must
     * have been added first, since stickerDrawable is null until then.
     */
    @Override
    public void onColorSelected(int position, String[] colorList) {


        System.out.println("my string array sf "+colorList.length);
        String colorx=String.valueOf(position);
        int color= Color.parseColor(colorList[position]);
        if (position >= 0) {
            stickerDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colorList[position]), PorterDuff.Mode.MULTIPLY));
            stickerView.invalidate();
        }

    }

}
