/*
 * A square form field whose value is an image file path, shown in an embedded QuaveroImageView.
 * Clicking the field, or giving it focus, opens a dialog: with no image it offers camera or photo
 * library through ImagePicker, and with an image it offers display, replace or delete. Every path
 * change goes through setValue, which reloads the image on the UI thread and then notifies the
 * value-changed callback. validate checks the mandatory rule and an optional validator, and on
 * failure shows a snackbar and shakes the view. The image view must exist before any image setter
 * runs, because those setters forward straight to it.
 */
package fr.quavero.api.views.old;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import fr.quavero.api.R;
import fr.quavero.api.activities.QuaveroActivity;
import fr.quavero.api.activities.QuaveroPhotoActivity_;
import fr.quavero.api.app.QuaveroApplication;
import fr.quavero.api.app.QuaveroApplication_;
import fr.quavero.api.photo.AbstractImagePicker;
import fr.quavero.api.photo.ImagePicker;
import fr.quavero.api.photo.ImagePicker_;
import fr.quavero.api.utils.FileUtils;
import fr.quavero.api.utils.FormUtils;
import fr.quavero.api.utils.ThreadUtils;
import fr.quavero.api.views.QuaveroImageView;
import fr.quavero.api.views.QuaveroSquareLayout;

public class FormImageView extends QuaveroSquareLayout implements FormView<String> {

    /**
     * Each hook is called just before its action runs: capture or pick before the picker starts,
     * view before the photo activity opens, and delete before the file is removed.
     */
    public interface ActionListener {
        void onCaptureImage();
        void onPickImage();
        void onDeleteImage();
        void onViewImage();
    }

    /**
     * Raw stored value; the path actually displayed is getImagePath(mValue), which equals it here
     * but can be mapped by subclasses.
     */
    String mValue;
    QuaveroImageView mImageView;
    FormTextInputView.Validator mValidator;
    boolean mMandatory = false;
    /**
     * When true, a field that FormUtils does not report as visible always passes validation.
     */
    boolean mValidateIfVisible = true;
    /**
     * Passed as both width and height of the thumbnail the picker returns, so a picked image is
     * sized to fit 1280 by 1280 by default.
     */
    int mImageSize = 1280;
    /**
     * When null or empty, a failed validation only shakes the view and shows no snackbar.
     */
    String mInvalidMessage = null;
    ActionListener mActionListener;

    OnValueChangedCallback mOnValueChangedCallback;

    public FormImageView(Context context) {
        this(context, null);
    }

    public FormImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formImageViewStyle);
    }

    public FormImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor nothing is inflated, so mImageView stays null and none of the
        // setters below may run.
        if (isInEditMode()) return;

        // Must come before the attributes are applied: scale type, default image and reset flag
        // all go to the QuaveroImageView this inflation adds, which addView captures.
        inflate(context, R.layout.view_form_image, this);

        // The scaleType attribute is read as an index into ImageView.ScaleType.values() and is
        // applied only when it is present.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.scaleType }, defStyle, 0);
        int scaleIndex = a.getInt(0, -1);
        if (scaleIndex != -1) {
            setScaleType(scaleIndex);
        }
        a.recycle();

        TypedArray a2 = context.obtainStyledAttributes(attrs, R.styleable.ImageView, defStyle, 0);
        // The custom defaultImage attribute wins over android:src; -1 marks an absent resource.
        int defImageResId = a2.getResourceId(R.styleable.ImageView_defaultImage, -1);
        if (defImageResId == -1) { // fall back to android:src
            TypedArray b = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src }, defStyle, 0);
            defImageResId = b.getResourceId(0, -1);
            b.recycle();
        }
        if (defImageResId != -1) {
            setDefaultImage(defImageResId);
        }

        // Checked with hasValue so the image view keeps its own default when the attribute is not
        // set.
        if (a2.hasValue(R.styleable.ImageView_resetViewBeforeLoading)) {
            setResetViewBeforeLoading(a2.getBoolean(R.styleable.ImageView_resetViewBeforeLoading, false));
        }

        // Goes through setValue, so the image loads on the UI thread; no change callback can be
        // registered yet at this point.
        String imagePath = a2.getString(R.styleable.ImageView_imagePath);
        if (!TextUtils.isEmpty(imagePath)) {
            setImagePath(imagePath);
        }

        a2.recycle();

        TypedArray a3 = context.obtainStyledAttributes(attrs, R.styleable.FormView, defStyle, 0);
        setMandatory(a3.getBoolean(R.styleable.FormView_mandatory, false));
        setValidateIfVisible(a3.getBoolean(R.styleable.FormView_validateIfVisible, true));
        a3.recycle();

        // One handler serves both clicks and focus gain, so moving focus onto the field opens the
        // same dialog.
        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPerformClick();
            }
        };

        setOnClickListener(onClickListener);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) onClickListener.onClick(v);
            }
        });
    }

    /**
     * Whether an image exists is decided by getImagePath(value), not by the raw value. The current
     * activity is cast to QuaveroActivity, so it must be one.
     */
    public void onPerformClick() {
        final QuaveroActivity activity = (QuaveroActivity) QuaveroApplication_.getInstance().getCurrentActivity();
        final String value = getValue();

        if (TextUtils.isEmpty(getImagePath(value))) {
            // A null value is passed on as "" so the picker's delete callback finds nothing to
            // delete.
            startImageChooseSource(value == null ? "" : value);
        } else {
            // The array order must match the switch below: 0 displays, 1 replaces and 2 deletes.
            String[] items = new String[] { activity.getString(R.string.Display), activity.getString(R.string.Modify), activity.getString(R.string.Delete) };
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.ChooseImage)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    if (mActionListener != null) mActionListener.onViewImage();
                                    // The photo activity receives the resolved path, not the raw
                                    // value.
                                    QuaveroPhotoActivity_.intent(activity).photoUrl(getImagePath(value)).start();
                                    break;
                                case 1:
                                    // The current value is passed on so a delete from the picker
                                    // can remove the old file.
                                    startImageChooseSource(value);
                                    break;
                                case 2:
                                    if (mActionListener != null) mActionListener.onDeleteImage();
                                    if (!TextUtils.isEmpty(value)) {
                                        // Removes the file named by the raw value, then
                                        // setValue(null) clears the image and fires the callback.
                                        FileUtils.deleteFile(value);
                                    }
                                    setValue(null);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Any QuaveroImageView child, inflated or declared in XML, becomes the field's image view
        // and goes to index 0, beneath the other children; if several are added, the last one is
        // kept.
        if (child instanceof QuaveroImageView) {
            setImageView((QuaveroImageView) child);
            super.addView(child, 0, params);
        } else super.addView(child, index, params);
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        setValue(value, true);
    }

    /**
     * Values equal under valueEquals (null equals null) change nothing: no reload and no callback.
     * With setImage false only the value and the callback are updated, and the displayed image is
     * left as it is.
     */
    public void setValue(final String value, boolean setImage) {
        if (!valueEquals(value, mValue)) {
            String oldValue = mValue;
            mValue = value;
            if (setImage) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        getImageView().setImagePath(getImagePath(value));
                    }
                };

                // Outside edit mode the image update is handed to ThreadUtils.uiThread, so
                // setValue may be called from any thread.
                if (isInEditMode()) r.run();
                else ThreadUtils.uiThread(r);
            }

            // Fired after mValue is updated, so getValue() inside the callback already returns the
            // new value.
            if (mOnValueChangedCallback != null) {
                mOnValueChangedCallback.onValueChanged(FormImageView.this, oldValue, value);
            }
        }
    }

    /**
     * Overridable equality used by setValue to skip unchanged values.
     */
    protected boolean valueEquals(String value1, String value2) {
        return TextUtils.equals(value1, value2);
    }

    public void startImageChooseSource(final String value) {
        final QuaveroApplication application = QuaveroApplication_.getInstance();
        final QuaveroActivity activity = (QuaveroActivity) application.getCurrentActivity();
        final ImagePicker imagePicker = ImagePicker_.getInstance_(activity);

        CharSequence[] items = new CharSequence[] { getContext().getString(R.string.Camera), getContext().getString(R.string.PhotoLibrary) };

        // The listener detaches itself after either result, so this field stops receiving picker
        // results once one has arrived.
        imagePicker.setThumbedResult(true).setThumbedSize(getImageSize(), getImageSize()).setOnImagePickListener(new AbstractImagePicker.OnImagePickListener() {
            @Override
            public void onImagePicked(String path) {
                setValue(path, true);
                imagePicker.setOnImagePickListener(null);
            }

            @Override
            public void onDeleteImage() {
                // value is the path captured when the dialog opened, so the previous image file is
                // the one deleted.
                if (!TextUtils.isEmpty(value)) {
                    FileUtils.deleteFile(value);
                }
                setValue(null, true);
                imagePicker.setOnImagePickListener(null);
            }
        });

        // Item order is Camera then PhotoLibrary, matching cases 0 and 1.
        QuaveroApplication_.getInstance().showAlertDialog(
                new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (mActionListener != null) mActionListener.onCaptureImage();
                                imagePicker.startImageCapture(application, activity);
                                break;
                            case 1:
                                if (mActionListener != null) mActionListener.onPickImage();
                                imagePicker.startImagePick(application, activity);
                                break;
                            default:
                                break;
                        }
                    }
                }).create()
        );
    }

    public QuaveroImageView getImageView() {
        return mImageView;
    }

    public void setImageView(QuaveroImageView ImageView) {
        mImageView = ImageView;
    }

    public int getImageSize() {
        return mImageSize;
    }

    public void setImageSize(int imageSize) {
        mImageSize = imageSize;
    }

    public String getInvalidMessage() {
        return mInvalidMessage;
    }

    public void setInvalidMessage(String invalidMessage) {
        this.mInvalidMessage = invalidMessage;
    }

    protected String getImagePath() {
        return getImagePath(mValue);
    }

    /**
     * Hook that maps a stored value to a displayable path; clicks, image loading and the mandatory
     * check all go through it.
     */
    protected String getImagePath(String value) {
        return value;
    }

    /**
     * Routed through setValue so the image and the change callback stay in step with the value.
     */
    protected void setImagePath(String value) {
        setValue(value);
    }

    public void setOnValueChanged(OnValueChangedCallback callback) {
        mOnValueChangedCallback = callback;
    }

    /**
     * The index must lie within ScaleType.values(); an index outside it throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setScaleType(int scaleTypeIndex) {
        setScaleType(ImageView.ScaleType.values()[scaleTypeIndex]);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        getImageView().setScaleType(scaleType);
    }

    public void setResetViewBeforeLoading(boolean resetViewBeforeLoading) {
        getImageView().setResetViewBeforeLoading(resetViewBeforeLoading);
    }

    public void setDefaultImage(Drawable defDrawable) {
        getImageView().setDefaultImageDrawable(defDrawable);
    }

    public void setDefaultImage(int resId) {
        getImageView().setDefaultImageResource(resId);
    }

    public FormTextInputView.Validator getValidator() {
        return mValidator;
    }

    public void setValidator(FormTextInputView.Validator validator) {
        mValidator = validator;
    }

    public boolean isMandatory() {
        return mMandatory;
    }

    public void setMandatory(boolean mandatory) {
        mMandatory = mandatory;
        // updateMandatoryLabel is an empty hook here; subclasses can override it to reflect the
        // flag.
        updateMandatoryLabel();
    }

    public void updateMandatoryLabel() {
    }

    public boolean isValidateIfVisible() {
        return mValidateIfVisible;
    }

    public void setValidateIfVisible(boolean validateIfVisible) {
        this.mValidateIfVisible = validateIfVisible;
    }

    @Override
    public boolean validate() {
        boolean valid = isValid();
        setValid(valid);
        return valid;
    }

    @Override
    public boolean isValid() {
        boolean valid = true;

        // Example: a mandatory, hidden field with validateIfVisible true skips both checks and is
        // valid.
        if (!isValidateIfVisible() || FormUtils.isVisible(this)) {
            if (isMandatory()) {
                // A mandatory field needs a non-empty resolved path, not merely a non-null raw
                // value.
                valid = !TextUtils.isEmpty(getImagePath(getValue()));
            }

            // The validator is consulted only if the mandatory check passed.
            if (valid && getValidator() != null) {
                valid = getValidator().isValid(this);
            }
        }

        return valid;
    }

    @Override
    public void setValid(boolean isValid) {
        // A valid result does nothing, so no earlier error display is cleared here.
        if (!isValid) {
            if (!TextUtils.isEmpty(getInvalidMessage())) {
                QuaveroApplication_.getInstance().showSnackbar(getInvalidMessage());
            }
            FormUtils.shakeView(getContext(), this);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

}
