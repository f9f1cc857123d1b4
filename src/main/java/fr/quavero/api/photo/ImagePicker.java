package fr.quavero.api.photo;

import android.content.Context;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The AbstractImagePicker bean: its Context is the one it was created with. Create it with
 * ImagePicker_.getInstance_(context).
 */
@EBean
public class ImagePicker extends AbstractImagePicker {

  @RootContext
  Context mContext;

  @Override
  protected Context getContext() {
    return mContext;
  }

}
