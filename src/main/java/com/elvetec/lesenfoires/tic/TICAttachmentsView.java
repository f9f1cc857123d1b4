/*
 * Shows a list of attachment paths or URLs as pages of square tiles in a pager, and lets the user
 * add or remove entries while editable. setup() inflates the layout, configures the image picker
 * and installs PagerAdapter. Every change to mUrls, the per-page count or editability then goes
 * through updateAttachments(), which refreshes the pager and its page control. PagerAdapter reads
 * the outer view's mUrls, mIsEditable and styling fields directly while building each page: photo
 * tiles, file tiles labelled with their extension, and add tiles in the slots past the end of the
 * list. New entries come from the camera or library through onImagePicked, or from the system
 * document picker through a one-shot activity result listener.
 */
package com.elvetec.lesenfoires.tic;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.databinding.ViewTicAttachmentsBinding;

import fr.quavero.api.activities.QuaveroActivity;
import fr.quavero.api.activities.QuaveroPhotoActivity_;
import fr.quavero.api.adapters.QuaveroPagerAdapter;
import fr.quavero.api.app.QuaveroApplication;
import fr.quavero.api.fragments.QuaveroFragment;
import fr.quavero.api.photo.AbstractImagePicker;
import fr.quavero.api.photo.ImagePicker;
import fr.quavero.api.photo.ImagePicker_;
import fr.quavero.api.utils.CollectionUtils;
import fr.quavero.api.utils.ColorUtils;
import fr.quavero.api.utils.DimensionUtils;
import fr.quavero.api.utils.FileUtils;
import fr.quavero.api.views.QuaveroImageView;
import fr.quavero.api.views.RoundedView;

import java.io.File;
import java.util.ArrayList;

public class TICAttachmentsView extends TICLoadableView<ViewTicAttachmentsBinding> implements AbstractImagePicker.OnImagePickListener {
    /**
     * Corner radius in dp, converted to pixels for each tile; it is also the remove button's top
     * and right inset, which keeps the button clear of the rounded corner.
     */
    private static final int CORNER_RADIUS = 8;
    private static final float MARGIN = 20, MINIMUM_VIEW_WIDTH = 80, OPTIMAL_VIEW_WIDTH = 160, SPACING = 8;
    /**
     * Only its width and height are used, as the picker's thumbnail size of 2048 by 2048.
     */
    private static final Rect PHOTO_SIZE = new Rect(0, 0, 2048, 2048);

    /**
     * Matched against the lowercased extension of each entry; any other extension, mov included,
     * gets a text tile instead of an image.
     */
    private static final ArrayList<String> PHOTO_EXTENSIONS = CollectionUtils.newList("jpg", "jpeg", "bmp", "png");
    private static final ArrayList<String> VIDEO_EXTENSIONS = CollectionUtils.newList("mov", "avi", "m4v");
    /**
     * Request code for the document picker; the result listener ignores any other code and stays
     * registered until this one arrives.
     */
    public static final int REQUEST_CODE_PICK_FILE = 10003;

    public Drawable addImage;
    public int attachmentBackgroundColor = ColorUtils.setAlphaComponentPercent(Color.BLACK, 0.1f), fileAttachmentBackgroundColor = Color.WHITE, fileAttachmentTitleColor = Color.BLACK;
    public boolean addFillers = true, canSendVideos = true, canSendFiles = true, usesVideoControllers = true;
    public QuaveroFragment mFragment;
    protected ImagePicker mImagePicker;
    protected boolean mIsEditable = true;
    public int mNumberOfItemsPerPage = 1;
    /**
     * List of attachment paths or URLs in tile order; the tags on tiles and remove buttons are
     * indexes into it.
     */
    protected ArrayList<String> mUrls = new ArrayList<String>();
    public Drawable removeImage;
    private File saveDirectory;

    /**
     * Each constructor only forwards. TICLoadableView's constructors call setup() before this
     * class's field initializers run, so mUrls is still null during that first setup and
     * getCount() returns 0.
     */
    public TICAttachmentsView(Context context) {
        super(context);
    }

    public TICAttachmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TICAttachmentsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TICAttachmentsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setup() {
        // Inflates view_tic_attachments into this view and binds this view as the layout's "view"
        // variable.
        super.setup(R.layout.view_tic_attachments);

        mNumberOfItemsPerPage = 1;

        // Default icons for the add and remove tiles; setAddImage and setRemoveImage replace them.
        addImage = getResources().getDrawable(R.drawable.ic_add);
        removeImage = getResources().getDrawable(R.drawable.ic_close);

        // The picker is tied to whichever activity is current when the view is built, and it
        // reports back through onImagePicked.
        mImagePicker = ImagePicker_.getInstance_(QuaveroApplication.getInstance().getCurrentActivity());
        mImagePicker.setThumbedResult(true);
        mImagePicker.setThumbedSize(PHOTO_SIZE.width(), PHOTO_SIZE.height());
        mImagePicker.setOnImagePickListener(this);

        // The adapter keeps its own per-page count, so setNumberOfItemsPerPage must update both
        // copies.
        binding.stackView.setAdapter(new PagerAdapter(mNumberOfItemsPerPage));

        updateAttachments();
    }

    public ArrayList<String> urls() {
        // Returns the list itself, not a copy; changes made through it appear only after
        // updateAttachments().
        return mUrls;
    }

    public void urls(ArrayList<String> urls) {
        // Stores the caller's list itself, so later adds and removes here also change that list;
        // null is replaced by a new empty list.
        mUrls = urls == null ? new ArrayList<String>() : urls;
        updateAttachments();
    }

    public int getNumberOfItemsPerPage() {
        return mNumberOfItemsPerPage;
    }

    /**
     * Must be positive, because getCount() divides by it. For example, 5 urls at 2 per page give 3
     * pages covering indexes 0-1, 2-3 and 4-5, and slot 5 is an add tile.
     */
    public void setNumberOfItemsPerPage(int numberOfItemsPerPage) {
        mNumberOfItemsPerPage = numberOfItemsPerPage;
        ((PagerAdapter) binding.stackView.getAdapter()).mNumberOfItemsPerPage = numberOfItemsPerPage;
        updateAttachments();
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    public void isEditable(boolean isEditable) {
        // Refreshes because editability decides the page count, the remove buttons and whether add
        // tiles show an icon.
        mIsEditable = isEditable;
        updateAttachments();
    }

    public void setFragment(QuaveroFragment fragment) {
        mFragment = fragment;
    }

    public void setUsesVideoControllers(boolean usesVideoControllers) {
        this.usesVideoControllers = usesVideoControllers;
    }

    public void setCanSendVideos(boolean canSendVideos) {
        this.canSendVideos = canSendVideos;
    }

    public void setCanSendFiles(boolean canSendFiles) {
        this.canSendFiles = canSendFiles;
    }

    /**
     * Like the other setters here, this only stores the value; tiles already built keep their old
     * look, and only pages built afterward use it.
     */
    public void setAddFillers(boolean addFillers) {
        this.addFillers = addFillers;
    }

    public void setAttachmentBackgroundColor(int attachmentBackgroundColor) {
        this.attachmentBackgroundColor = attachmentBackgroundColor;
    }

    public void setFileAttachmentTitleColor(int fileAttachmentTitleColor) {
        this.fileAttachmentTitleColor = fileAttachmentTitleColor;
    }

    public void setFileAttachmentBackgroundColor(int fileAttachmentBackgroundColor) {
        this.fileAttachmentBackgroundColor = fileAttachmentBackgroundColor;
    }

    public void setAddImage(Drawable addImage) {
        this.addImage = addImage;
    }

    public void setRemoveImage(Drawable removeImage) {
        this.removeImage = removeImage;
    }

    public void updateAttachments() {
        // Rebuilds the pager's pages from mUrls, then rebinds pageControl to stackView because the
        // page count may have changed.
        binding.stackView.getAdapter().notifyDataSetChanged();
        binding.pageControl.setViewPager(binding.stackView);
    }

    public void addAttachment(View view) {
        // Does nothing when not editable; every tile stays wired to this method and relies on this
        // check.
        if (mIsEditable == true) {
            // The item order fixes the switch cases below: 0 is the camera, 1 the photo library
            // and 2 a file, which exists only when canSendFiles is set.
            final String[] items = new String[canSendFiles ? 3 : 2];
            items[0] = getContext().getString(R.string.Camera);
            items[1] = getContext().getString(R.string.PhotoLibrary);
            if (canSendFiles) {
                items[2] = getContext().getString(R.string.File);
            }
            final QuaveroApplication app = QuaveroApplication.getInstance();
            // The current activity must be a QuaveroActivity, or this cast throws.
            final QuaveroActivity currentActivity = (QuaveroActivity) app.getCurrentActivity();
            new AlertDialog.Builder(currentActivity).setTitle(R.string.ChooseAttachment).setItems(items, (dialog, which) -> {
                switch (which) {
                    case 0: {
                        mImagePicker.startImageCapture(app, currentActivity);
                        break;
                    }
                    case 1: {
                        mImagePicker.startImagePick(app, currentActivity);
                        break;
                    }
                    case 2: {
                        app.verifyPermission(currentActivity, new Runnable() {
                            @Override
                            public void run() {
                                // The listener is registered before the picker starts, so the
                                // result cannot be missed. It removes itself as soon as a result
                                // with REQUEST_CODE_PICK_FILE arrives, whether or not a file was
                                // picked.
                                currentActivity.addOnActivityResultListener(new QuaveroActivity.OnActivityResultListener() {
                                    @Override
                                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                        if (requestCode == REQUEST_CODE_PICK_FILE) {
                                            currentActivity.removeOnActivityResultListener(this);
                                            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                                                final Uri uri = data.getData();
                                                if (uri != null) {
                                                    // The Uri is converted with FileUtils.getPath before
                                                    // it is stored, so mUrls holds that path rather than
                                                    // the content Uri.
                                                    mUrls.add(FileUtils.getPath(currentActivity, uri));
                                                    updateAttachments();
                                                }
                                            }
                                        }
                                    }
                                });
                                // Any MIME type is accepted; CATEGORY_OPENABLE limits the picker
                                // to items that can be opened as streams.
                                currentActivity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), REQUEST_CODE_PICK_FILE);
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        break;
                    }
                }
            }).setNegativeButton(R.string.Cancel, null).show();
        }
    }

    public void removePhoto(View view) {
        if (mIsEditable) {
            // The tag holds the index that instantiateItem assigned. Unboxing it to int selects
            // remove(int index) rather than remove(Object), which would search for an equal
            // Integer and remove nothing.
            mUrls.remove(((Integer) view.getTag()).intValue());
            updateAttachments();
        }
    }

    public void showPhoto(QuaveroImageView view) {
        // Opens the viewer on the tapped image's path and passes the whole list, including
        // non-photo entries.
        QuaveroPhotoActivity_.intent(QuaveroApplication.getInstance().getCurrentActivity()).photoUrl(view.getImagePath()).photosUrls(mUrls).start();
    }

    public void showFile(View view) {
        // The index comes from the tile's tag, which is why the label's click handler passes the
        // tile rather than itself.
        final String url = mUrls.get(((Integer) view.getTag()).intValue());
        final Activity activity = QuaveroApplication.getInstance().getCurrentActivity();
        // The MIME type is derived from the path's extension. A local file is shared through the
        // app's FileProvider, as a file Uri cannot leave the app from Android 7.
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(url.startsWith("/") ? FileUtils.getSharedUri(activity, new File(url)) : Uri.parse(url), FileUtils.getMimeType(url)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    // Listeners
    public void onDeleteImage() {
    }

    public void onImagePicked(String imagePath) {
        // Called by mImagePicker after a camera or library pick; the new path is appended, so its
        // tile takes the slot that was the first add tile.
        mUrls.add(imagePath);
        updateAttachments();
    }

    /**
     * Builds each pager page from the outer view's state; apart from the per-page count, it holds
     * no data of its own.
     */
    class PagerAdapter extends QuaveroPagerAdapter {
        protected int mNumberOfItemsPerPage = 1;

        public PagerAdapter(int numberOfItemsPerPage) {
            mNumberOfItemsPerPage = numberOfItemsPerPage;
        }

        @Override
        public View instantiateItem(final int position) {
            // The weight sum equals the per-page count, and each tile gets weight 1 with zero
            // width, so all tiles share the width equally, with SPACING dp to the left of every
            // tile but the first.
            final LinearLayout subviewsContainer = new LinearLayout(getContext()); {
                subviewsContainer.setGravity(Gravity.CENTER_VERTICAL);
                subviewsContainer.setOrientation(LinearLayout.HORIZONTAL);
                subviewsContainer.setWeightSum(mNumberOfItemsPerPage);
            }
            // Slot numbers are indexes into the whole list: page 1 at 3 per page covers indexes 3,
            // 4 and 5, which serve as tags for removing and opening files.
            int firstIndex = position * mNumberOfItemsPerPage;
            int lastIndex = (position + 1) * mNumberOfItemsPerPage;
            for (int i = firstIndex; i < lastIndex; i++) {
                final RoundedView view = new RoundedView(getContext()); {
                    view.setTag(i);
                    view.setCornersRadius(DimensionUtils.getPixelsFromDps(getContext(), CORNER_RADIUS));
                    view.setSquare(true);
                    // Tiles get the file background colour while editable or when addFillers is
                    // set; otherwise the tile is transparent, which hides empty slots on a
                    // read-only page.
                    if(isEditable() == true || addFillers == true) {
                        view.setBackgroundColor(fileAttachmentBackgroundColor);
                    }
                    else {
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }
                    view.setClickable(mIsEditable);
                    // Tapping a tile outside its children asks for a new attachment; addAttachment
                    // ignores the tap when the view is not editable.
                    view.setOnClickListener((View v) -> {
                        addAttachment(v);
                    });
                    if (i < mUrls.size()) {
                        final String path = mUrls.get(i);
                        // The path is lowercased first so that "IMG.JPG" matches; the label below
                        // shows the extension in uppercase.
                        final String extension = FileUtils.getExtension(path.toLowerCase());
                        if (PHOTO_EXTENSIONS.contains(extension)) {
                            final QuaveroImageView photoView = new QuaveroImageView(getContext()); {
                                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                photoView.setAdjustViewBounds(true);
                                photoView.setImageUrl(path);
                                photoView.setFadeInIfSlowLoadDelay(1);
                                photoView.setBackgroundColor(attachmentBackgroundColor);
                                photoView.setEnabled(true);
                                photoView.setClickable(true);
                                photoView.setOnClickListener((View v) -> {
                                    showPhoto(photoView);
                                });
                                // The clickable image takes the tap, so tapping a photo opens the
                                // viewer rather than the tile's add handler.
                                view.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }
                        else {
                            final AppCompatTextView label = new AppCompatTextView(getContext()); {
                                label.setGravity(Gravity.CENTER);
                                label.setText(FileUtils.getExtension(path).toUpperCase());
                                label.setTextColor(fileAttachmentTitleColor);
                                label.setBackgroundColor(fileAttachmentBackgroundColor);
                                label.setClickable(true);
                                label.setOnClickListener((View v) -> {
                                    showFile(view);
                                });
                                view.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }

                        // Each remove button carries the same index as its tile, which removePhoto
                        // reads.
                        if (mIsEditable) {
                            final TICImageButton removeButton = new TICImageButton(getContext()); {
                                removeButton.setSquare(true);
                                removeButton.setTag(i);
                                removeButton.setTint(Color.WHITE);
                                removeButton.setPadding(0, 0, 0, 0);
                                removeButton.setMinimumHeight(0);
                                removeButton.setMinimumWidth(0);
                                removeButton.setImageDrawable(removeImage);
                                removeButton.setOnClickListener((View v) -> {
                                    removePhoto(v);
                                });
                                // A 40 dp square at the top right, inset by the corner radius.
                                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimensionUtils.getPixelsFromDps(getContext(), 40), DimensionUtils.getPixelsFromDps(getContext(), 40), Gravity.RIGHT | Gravity.TOP);
                                    params.topMargin = DimensionUtils.getPixelsFromDps(getContext(), CORNER_RADIUS);
                                    params.rightMargin = DimensionUtils.getPixelsFromDps(getContext(), CORNER_RADIUS);
                                view.addView(removeButton, params);
                            }
                        }
                    }
                    else {
                        // In an add tile, the icon is set only while editable, so a read-only
                        // filler slot shows just its background.
                        final QuaveroImageView addButton = new QuaveroImageView(getContext()); {
                            addButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            addButton.setAdjustViewBounds(true);
                            addButton.setTint(getResources().getColor(R.color.colorAccent));
                            if(TICAttachmentsView.this.isEditable()) {
                                addButton.setImageDrawable(addImage);
                            }
                            if(isEditable() == true || addFillers == true) {
                                addButton.setBackgroundColor(fileAttachmentBackgroundColor);
                            }
                            else {
                                view.setBackgroundColor(Color.TRANSPARENT);
                            }
                            addButton.setClickable(true);
                            addButton.setOnClickListener((View v) -> {
                                addAttachment(addButton);
                            });
                            view.addView(addButton, new FrameLayout.LayoutParams(DimensionUtils.getPixelsFromDps(getContext(), 40), DimensionUtils.getPixelsFromDps(getContext(), 40), Gravity.CENTER));
                        }
                    }
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    params.leftMargin = i == firstIndex ? 0 : DimensionUtils.getPixelsFromDps(getContext(), SPACING);
                    subviewsContainer.addView(view, params);
                }
            }
            return subviewsContainer;
        }

        /**
         * Ceiling of size/n, but at least one page so an empty list still shows an add tile. Five
         * urls with n=2 gives three pages; zero gives one; a null list gives zero. When editable, a
         * full last page gets a page after it, so an add tile stays: two urls with n=2 give two.
         */
        @Override
        public int getCount() {
            if (mUrls != null) {
                final int length = mUrls.size() / mNumberOfItemsPerPage;
                return mUrls.size() == 0 || mIsEditable || mUrls.size() % mNumberOfItemsPerPage > 0 ? length + 1 : length;
            }
            return 0;
        }
    }

}
