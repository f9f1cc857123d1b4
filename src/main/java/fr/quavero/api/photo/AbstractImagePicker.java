/*
 * Lets a user take a photo or pick an image, then hands the result to an OnImagePickListener as a
 * file path owned by the app. A source dialog or a direct call starts the capture or the pick
 * behind a permission check. Each start registers a one-shot activity-result listener that routes
 * the matching request code back into onActivityResult. setResult then either downscales the image
 * to the thumb size or copies or re-encodes it into the app's picture folder, deletes a captured
 * temporary file, and reports the outcome through setImagePath.
 */
package fr.quavero.api.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;
import fr.quavero.api.activities.QuaveroActivity;
import fr.quavero.api.app.QuaveroApplication;
import fr.quavero.api.utils.FileUtils;
import fr.quavero.api.views.QuaveroImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public abstract class AbstractImagePicker {

  /**
   * Request codes passed to startActivityForResult; the one-shot listeners and onActivityResult
   * tell capture from pick by them.
   */
  public static final int REQUEST_CODE_CAPTURE_IMAGE = 10001;
  public static final int REQUEST_CODE_PICK_IMAGE = 10002;

  static {
    QuaveroAPI.validate();
  }

  public static interface OnImagePickListener {
    public void onImagePicked(String path);
    public void onDeleteImage();
  }

  private CharSequence mChooserTitle;
  private CharSequence mCameraLabel;
  private CharSequence mPhotoLibraryLabel;
  private CharSequence mDeletePhotoLabel;

  /**
   * Target file handed to the camera, set when a capture starts and read back when its result
   * arrives.
   */
  private String mCapturedImagePath;

  /**
   * Thumb mode is off by default, and -1 for width and height means no thumb size was given.
   */
  private boolean mThumbedResult = false;
  private int mThumbedWidth = -1;
  private int mThumbedHeight = -1;

  /**
   * Passed unchanged to FileUtils each time a new picture file path is made.
   */
  private String mSubFolderName = null;

  private OnImagePickListener mListener;

  /**
   * A cancelled capture or an empty pick result does nothing, so the listener is not called at
   * all; a failed conversion in setResult, by contrast, reports onDeleteImage.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data, boolean activityWasDestroyed) {
    String path = null;
    switch (requestCode) {

      case REQUEST_CODE_CAPTURE_IMAGE:
        if (resultCode == Activity.RESULT_OK) {
          // The camera writes to the path chosen in startImageCapture rather than returning data,
          // so that stored path is the result.
          path = mCapturedImagePath;
          setResult(path, requestCode);
        }
        break;

      case REQUEST_CODE_PICK_IMAGE:
        // Get the Image from data
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
          Uri selectedImage = data.getData();
          if (selectedImage != null) {
            // The Uri is kept as a string, and setResult checks its scheme to decide how to read
            // it.
            path = selectedImage.toString();
            setResult(path, requestCode);
          } else {
            setImagePath(null);
            return;
          }
        }
        break;

    }
  }

  /**
   * Every branch ends in setImagePath, so a null or empty path, or any failure to produce a file,
   * reaches the listener as onDeleteImage.
   */
  public void setResult(String path, int requestCode) {
    String resultPath = null;
    if (!TextUtils.isEmpty(path)) {
      if (isThumbedResult()) {
        // Thumb mode decodes and scales first, then writes a new JPEG; a null bitmap leaves
        // resultPath null.
        Bitmap result = getThumbedBitmap(path, mThumbedWidth, mThumbedHeight);
        if (result != null) {
          resultPath = saveBitmap(getContext(), result, mSubFolderName);
        }
      } else {
        try {
          // Content Uris cannot be opened as a File, so they are loaded through ImageLoader with
          // EXIF orientation applied and re-encoded as JPEG.
          if (TextUtils.equals(Uri.parse(path).getScheme(), "content")) {
            Bitmap result = ImageLoader.getInstance().loadImageSync(path, new DisplayImageOptions.Builder().considerExifParams(true).build());
            if (result != null) {
              resultPath = saveBitmap(getContext(), result, mSubFolderName);
            }
          } else {
            // copies the file to the app folder
            String newPath = FileUtils.newPictureFilePath(getContext(), mSubFolderName);
            File newFile = new File(newPath);
            File oldFile = new File(path);
            FileUtils.copyFileTo(oldFile, newFile);
            resultPath = newPath;
          }
        } catch (Exception ex) {
          // Errors are logged, and resultPath stays null.
          Log.e(getClass().getName(), "Error", ex);
        }
      }
      // the source file is no longer needed, unless it was picked
      if (requestCode != REQUEST_CODE_PICK_IMAGE) {
        // A captured file is deleted whether or not the copy succeeded, while a picked image is
        // never touched.
        try {
          new File(path).delete();
        } catch (Exception ex) {
        }
      }
    }
    setImagePath(resultPath);
  }

  public void startChooseSource(QuaveroApplication app, QuaveroActivity activity, boolean enableDeleteOption) {
    getChooseSourceDialog(app, activity, enableDeleteOption).show();
  }

  /**
   * Item positions map to actions: 0 camera, 1 library, 2 delete. The third item exists only when
   * enableDeleteOption is true, so case 2 cannot be chosen otherwise.
   */
  public Dialog getChooseSourceDialog(QuaveroApplication app, QuaveroActivity activity, boolean enableDeleteOption) {
    CharSequence[] options;
    if (enableDeleteOption) {
      options = new CharSequence[]{getCameraLabel(), getPhotoLibraryLabel(), getDeletePhotoLabel()};
    } else {
      options = new CharSequence[]{getCameraLabel(), getPhotoLibraryLabel()};
    }
    Dialog dialog = new AlertDialog.Builder(activity).setTitle(getChooserTitle())
            .setItems(options, (dialog1, which) -> {
              switch (which) {
                case 0:
                  startImageCapture(app, activity);
                  break;
                case 1:
                  startImagePick(app, activity);
                  break;
                case 2:
                  // Choosing delete reports onDeleteImage through setImagePath(null).
                  setImagePath(null);
                  break;
              }
            }).create();

    return dialog;
  }

  public void startImageCapture(QuaveroApplication application, QuaveroActivity activity) {
    // The body is passed to verifyPermission as a Runnable, together with the two storage
    // permissions listed at the end.
    application.verifyPermission(activity, new Runnable() {
      @Override
      public void run() {
        // The listener removes itself on the first capture result, so repeated captures do not
        // pile up listeners; results with other codes are ignored.
        activity.addOnActivityResultListener(new QuaveroActivity.OnActivityResultListener() {
          @Override
          public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE_CAPTURE_IMAGE) {
              activity.removeOnActivityResultListener(this);
              AbstractImagePicker.this.onActivityResult(requestCode, resultCode, data, true);
            }
          }
        });
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh public file path is made for each capture and exposed through a shared Uri,
        // because the camera is a separate app.
        mCapturedImagePath = FileUtils.newPublicPictureFilePath(getContext(), mSubFolderName);
        Uri capturedImageUri = FileUtils.getSharedUri(activity, new File(mCapturedImagePath));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
        List<ResolveInfo> resInfoList = getContext().getPackageManager()
                .queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Every activity that can handle the capture intent gets read and write access to the Uri,
        // so whichever camera runs can write the file.
        for (ResolveInfo resolveInfo : resInfoList) {
          String packageName = resolveInfo.activityInfo.packageName;
          getContext().grantUriPermission(packageName, capturedImageUri,
                  Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE_IMAGE);
      }
    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  public void startImagePick(QuaveroApplication application, QuaveroActivity activity) {
    application.verifyPermission(activity, new Runnable() {
      @Override
      public void run() {
        activity.addOnActivityResultListener(new QuaveroActivity.OnActivityResultListener() {
          @Override
          public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
              activity.removeOnActivityResultListener(this);
              AbstractImagePicker.this.onActivityResult(requestCode, resultCode, data, true);
            }
          }
        });
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(photoPickerIntent, getChooserTitle()), REQUEST_CODE_PICK_IMAGE);
      }
    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /**
   * The only abstract member; it supplies file paths, package queries, Uri grants and default
   * labels.
   */
  protected abstract Context getContext();

  /**
   * Each label getter falls back to a string resource when its field is null or empty, so setting
   * "" restores the default.
   */
  public CharSequence getChooserTitle() {
    return TextUtils.isEmpty(mChooserTitle) ? getContext().getString(R.string.ChooseImage) : mChooserTitle;
  }

  public void setChooserTitle(CharSequence chooserTitle) {
    this.mChooserTitle = chooserTitle;
  }

  public CharSequence getCameraLabel() {
    return TextUtils.isEmpty(mCameraLabel) ? getContext().getString(R.string.Camera) : mCameraLabel;
  }

  public void setCameraLabel(CharSequence cameraLabel) {
    this.mCameraLabel = cameraLabel;
  }

  public CharSequence getPhotoLibraryLabel() {
    return TextUtils.isEmpty(mPhotoLibraryLabel) ? getContext().getString(R.string.PhotoLibrary) : mPhotoLibraryLabel;
  }

  public void setPhotoLibraryLabel(CharSequence photoLibraryLabel) {
    this.mPhotoLibraryLabel = photoLibraryLabel;
  }

  public CharSequence getDeletePhotoLabel() {
    return TextUtils.isEmpty(mDeletePhotoLabel) ? getContext().getString(R.string.DeleteTheCurrentPicture) : mDeletePhotoLabel;
  }

  public void setDeletePhotoLabel(CharSequence deletePhotoLabel) {
    this.mDeletePhotoLabel = deletePhotoLabel;
  }

  public AbstractImagePicker setOnImagePickListener(OnImagePickListener listener) {
    this.mListener = listener;
    return this;
  }

  /**
   * A non-empty path goes through QuaveroImageView.verifyPath before reaching the listener, while
   * null or empty means removal; without a listener nothing happens.
   */
  protected void setImagePath(String path) {
    if (mListener != null) {
      if (!TextUtils.isEmpty(path)) {
        mListener.onImagePicked(QuaveroImageView.verifyPath(path));
      } else {
        mListener.onDeleteImage();
      }
    }
  }

  /**
   * Setters return this so calls can be chained.
   */
  public AbstractImagePicker setThumbedResult(boolean thumbResult) {
    this.mThumbedResult = thumbResult;
    return this;
  }

  public boolean isThumbedResult() {
    return mThumbedResult;
  }

  public int getThumbedWidth() {
    return mThumbedWidth;
  }

  public int getThumbedHeight() {
    return mThumbedHeight;
  }

  /**
   * Supplying both sizes turns thumb mode on; -1 for either leaves the mode as it was, and this
   * method never switches it off.
   */
  public AbstractImagePicker setThumbedSize(int width, int height) {
    this.mThumbedWidth = width;
    this.mThumbedHeight = height;
    if (width != -1 && height != -1) {
      mThumbedResult = true;
    }
    return this;
  }

  public String getSubFolderName() {
    return mSubFolderName;
  }

  public AbstractImagePicker setSubFolderName(String subFolderName) {
    this.mSubFolderName = subFolderName;
    return this;
  }

  /**
   * Content Uris go to ImageLoader with the target size. File paths are decoded by hand, so large
   * photos are subsampled before their pixels are loaded.
   */
  public static Bitmap getThumbedBitmap(String path, int width, int height) {
    if (TextUtils.equals(Uri.parse(path).getScheme(), "content")) {
      return ImageLoader.getInstance().loadImageSync(path, new ImageSize(width, height), new DisplayImageOptions.Builder().considerExifParams(true).build());
    } else {
      try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills in the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        int rotation = neededRotation(path);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // For a 90 or 270 degree EXIF rotation the displayed width is the stored height, so the
        // sizes are swapped before being compared with the target.
        if (rotation == 90 || rotation == 270) {
          outWidth = options.outHeight; // inverse width and height
          outHeight = options.outWidth;
        }
        options.inSampleSize = 1;
        // Example: a 4000x3000 file with rotation 90 counts as 3000 wide and 4000 high. Against
        // 800x600, the height ratio 6.67 rounds to 7 and the width ratio 3.75 rounds to 4, so
        // inSampleSize is 4 and the file decodes at about 1000x750.
        if (outHeight > height || outWidth > width) {

          // Calculate ratios of height and width to requested height and width
          final int heightRatio = Math.round((float) outHeight / (float) height);
          final int widthRatio = Math.round((float) outWidth / (float) width);

          // Choose the smallest ratio as inSampleSize value
          options.inSampleSize = Math.min(heightRatio, widthRatio);
        }

        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        Bitmap result = BitmapFactory.decodeFile(path, options);
        // Rotation is applied to the decoded pixels, turning the 1000x750 example into 750x1000.
        if (rotation > 0) {
          Matrix matrix = new Matrix();
          matrix.postRotate(rotation);
          result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
        }

        // The final scale fits the image inside width by height; in the example the factor is
        // min(800/750, 600/1000) = 0.6, which gives 450x600.
        result = getThumbedBitmap(result, width, height);

        return result;
      } catch (Exception ex) {
        return null;
      }
    }
  }

  /**
   * Scales by the smaller of the two ratios, so the aspect ratio is kept and the image fits inside
   * the box; an image smaller than the box is enlarged. Sizes are truncated, so 333 × 0.6 = 199.8
   * becomes 199.
   */
  public static Bitmap getThumbedBitmap(Bitmap image, int width, int height) {
    int curWidth = image.getWidth();
    int curHeight = image.getHeight();
    float widthRatio = (float) width / (float) curWidth;
    float heightRatio = (float) height / (float) curHeight;
    float scale = Math.min(widthRatio, heightRatio);
    Bitmap result = Bitmap.createScaledBitmap(image,
            (int) (curWidth * scale),
            (int) (curHeight * scale), true);

    return result;
  }

  /**
   * Writes the bitmap as JPEG at quality 100 to a new FileUtils path and returns it, or returns
   * null if opening, compressing or memory fails; an opened stream is flushed and closed in
   * finally.
   */
  public static String saveBitmap(Context context, Bitmap result, String subFolderName) {
    FileOutputStream stream = null;
    String newPath = null;
    try {
      newPath = FileUtils.newPictureFilePath(context, subFolderName);
      stream = new FileOutputStream(newPath);
      result.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    } catch (Exception e) {
      return null;
    } catch (OutOfMemoryError ex) {
      return null;
    } finally {
      try {
        if (stream != null) {
          stream.flush();
          stream.close();
        }
      } catch (Exception ex) {
      }
    }
    return newPath;
  }

  public static int neededRotation(String mPath) {
    try {
      ExifInterface ei = new ExifInterface(mPath);
      int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
              ExifInterface.ORIENTATION_NORMAL);

      // Only the three pure rotation values map to degrees; normal, mirrored and unknown
      // orientations fall to default and give 0.
      switch (orientation) {
        default:
        case ExifInterface.ORIENTATION_NORMAL:
          return 0;
        case ExifInterface.ORIENTATION_ROTATE_90:
          return 90;

        case ExifInterface.ORIENTATION_ROTATE_180:
          return 180;

        case ExifInterface.ORIENTATION_ROTATE_270:
          return 270;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

}
