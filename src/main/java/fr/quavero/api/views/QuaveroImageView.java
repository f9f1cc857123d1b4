package fr.quavero.api.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import fr.quavero.api.R;
import fr.quavero.api.utils.BitmapUtils;
import fr.quavero.api.utils.NumberUtils;

import java.util.HashSet;

public class QuaveroImageView extends AppCompatImageView {

    private boolean mResetViewBeforeLoading;
    private boolean mKeepAspectRatio;

    public static final int FADE_IN_TYPE_NONE = 0;
    public static final int FADE_IN_TYPE_IF_SLOW_LOAD = 1;
    public static final int FADE_IN_TYPE_ALWAYS = 2;
    private int mFadeDuration;
    private int mFadeInType;
    public static final long DEFAULT_FADE_IN_IF_SLOW_LOAD_DELAY = 100;

    private long mLoadStartTime = 0;
    private long mFadeInIfSlowLoadDelay = DEFAULT_FADE_IN_IF_SLOW_LOAD_DELAY;

    /**
     * -1 means no default resource; the two default setters clear each other, so at most one of
     * this and mDefaultImageDrawable is used.
     */
    private int mDefaultImageResource = -1;
    private Drawable mDefaultImageDrawable = null;
    private int mLoadingImageResource = -1;
    private String mPath;
    private boolean mMaskKeepAspectRatio;
    private Bitmap mMaskBitmap;
    private Bitmap mMaskBackgroundBitmap;
    /**
     * mTint and mColorFilter keep the last requested tint and filter even while mIsTintable is
     * false, so re-enabling tinting can apply them again.
     */
    private ColorStateList mTint;
    private ColorFilter mColorFilter;
    private boolean mIsTintable = true;

    /**
     * A listener added twice is kept once, and notification order is unspecified.
     */
    private HashSet<OnImageSettedListener> mOnImageSettedListeners = new HashSet<OnImageSettedListener>();
    private HashSet<OnBitmapSettedListener> mOnBitmapSettedListeners = new HashSet<OnBitmapSettedListener>();

    public static interface OnImageSettedListener {
        public void onImageSetted(QuaveroImageView view, boolean notNull);
    }
    public static interface OnBitmapSettedListener {
        public void onBitmapSetted(QuaveroImageView view, Bitmap bitmap);
    }

    public QuaveroImageView(Context context) {
        this(context, null);
    }

    public QuaveroImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuaveroImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(!isInEditMode()) {
            boolean defaultResetViewBeforeLoading = getResources().getBoolean(R.bool.imageview_default_resetViewBeforeLoading);
            boolean defaultKeepAspectRatio = getResources().getBoolean(R.bool.imageview_default_keepAspectRatio);

            int defaultFadeInType = getResources().getInteger(R.integer.imageview_default_fadeInType);
            int defaultFadeDuration = getResources().getInteger(R.integer.imageview_default_fadeDuration);

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageView, defStyle, 0);

            // The library's defaultImage attribute wins; android:src is read only when it is
            // absent, and either one also becomes the loader's failure and empty-URI image.
            int defaultResourceId = a.getResourceId(R.styleable.ImageView_defaultImage, -1);
            if(defaultResourceId==-1) {
                TypedArray defaultSrcAttr = context.obtainStyledAttributes(attrs, new int[]{
                        android.R.attr.src
                }, defStyle, 0);
                defaultResourceId = defaultSrcAttr.getResourceId(0, -1);
                defaultSrcAttr.recycle();
            }
            if(defaultResourceId!=-1) {
                setDefaultImageResource(defaultResourceId);
            }
            int loadingResourceId = a.getResourceId(R.styleable.ImageView_loadingImage, -1);
            if(loadingResourceId!=-1) {
                setLoadingImageResource(loadingResourceId);
            }

            setResetViewBeforeLoading(a.getBoolean(R.styleable.ImageView_resetViewBeforeLoading, defaultResetViewBeforeLoading));
            setKeepAspectRatio(a.getBoolean(R.styleable.ImageView_keepAspectRatio, defaultKeepAspectRatio));

            setFadeInType(a.getInt(R.styleable.ImageView_fadeInType, defaultFadeInType));
            setFadeDuration(a.getInt(R.styleable.ImageView_fadeDuration, defaultFadeDuration));

            setTintable(a.getBoolean(R.styleable.ImageView_tintable, true));
            ColorStateList tint = a.getColorStateList(R.styleable.ImageView_tintColor);
            if(tint!=null) {
                setTint(tint);
            }

            // Loading starts last, after the default, loading and fade settings it reads are in
            // place.
            String path = a.getString(R.styleable.ImageView_imagePath);
            if(!TextUtils.isEmpty(path)) {
                setImagePath(path);
            }
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the drawable's intrinsic ratio at the spec's width, whatever the spec
        // mode: width 300 with a 200x100 drawable measures 300x150. A drawable without a positive
        // intrinsic width falls back to normal measuring.
        if(isKeepAspectRatio()) {
            if(getDrawable()!=null) {
                Drawable d = getDrawable();
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int w = d.getIntrinsicWidth();
                int h = d.getIntrinsicHeight();
                if(w>0) {
                    int height = (int) ((float) width * h / w);
                    setMeasuredDimension(width, height);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Before Lollipop a stateful tint is emulated by a colour filter chosen for the current
        // state, and only while tinting is on.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (mTint != null && mTint.isStateful() && isTintable()) {
                setColorFilter(mTint.getColorForState(getDrawableState(), 0));
            }
        }
    }

    public boolean isResetViewBeforeLoading() {
        return mResetViewBeforeLoading;
    }

    public void setResetViewBeforeLoading(boolean resetViewBeforeLoading) {
        this.mResetViewBeforeLoading = resetViewBeforeLoading;
    }

    public boolean isKeepAspectRatio() {
        return mKeepAspectRatio;
    }

    public void setKeepAspectRatio(boolean keepAspectRatio) {
        this.mKeepAspectRatio = keepAspectRatio;
    }

    /**
     * Shows the resource at once and keeps it for the loader's options.
     */
    public void setDefaultImageResource(int defaultImageResource) {
        this.mDefaultImageResource = defaultImageResource;
        this.mDefaultImageDrawable = null;

        setImageResource(defaultImageResource);
    }

    public void setDefaultImageDrawable(Drawable defaultImageDrawable) {
        this.mDefaultImageDrawable = defaultImageDrawable;
        this.mDefaultImageResource = -1;

        setImageDrawable(defaultImageDrawable);
    }

    public void setLoadingImageResource(int loadingImageResource) {
        this.mLoadingImageResource = loadingImageResource;
    }

    public void setFadeInType(int fadeInType) {
        this.mFadeInType = fadeInType;
    }

    public void setFadeInIfSlowLoadDelay(long delay) {
        this.mFadeInIfSlowLoadDelay = delay;
    }

    public void setFadeDuration(int fadeDuration) {
        this.mFadeDuration = fadeDuration;
    }

    public void setTint(int color) {
        setTint(ColorStateList.valueOf(color));
    }

    public void setTint(ColorStateList tint) {
        setSupportImageTintList(tint);
    }

    public boolean isTintable() {
        return mIsTintable;
    }

    /**
     * Calls the superclass setters directly so the stored tint and filter survive: disabling
     * clears what is applied, enabling restores the stored values.
     */
    public void setTintable(boolean tintable) {
        mIsTintable = tintable;

        super.setSupportImageTintList(tintable ? mTint : null);
        super.setColorFilter(tintable ? mColorFilter : null);
    }

    @Override
    public void setSupportImageTintList(ColorStateList tint) {
        mTint = tint;
        if(isTintable()) {
            super.setSupportImageTintList(tint);
        }
    }

    @Override
    public void setImageTintList(ColorStateList tint) {
        mTint = tint;
        if(isTintable()) {
            super.setImageTintList(tint);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // When not tintable the filter is stored but removed from the view.
        mColorFilter = cf;
        if(isTintable()) {
            super.setColorFilter(cf);
        } else {
            super.setColorFilter(null);
        }
    }

    /**
     * Only bitmaps set afterwards through setImageBitmap are masked; the image already shown is
     * not.
     */
    public void setImageMask(Bitmap mask, Bitmap backgroundMask, boolean keepAspectRatio) {
        this.mMaskBitmap = mask;
        this.mMaskBackgroundBitmap = backgroundMask;
        this.mMaskKeepAspectRatio = keepAspectRatio;
    }

    public String getImagePath() {
        return mPath;
    }

    public String getImageUrl() {
        return getImagePath();
    }

    public void setImagePath(String path) {
        setImagePath(path, null);
    }

    public void setImagePath(String path, ImageLoadingListener listener) {
        this.mPath = verifyPath(path);
        mLoadStartTime = SystemClock.uptimeMillis();
        if (!TextUtils.isEmpty(mPath) && mPath.startsWith("drawable://")) {
            // The number after the prefix is used as a resource id, and -1 leaves the view
            // unchanged. Any pending loader task is cancelled first so a late result for an
            // earlier path cannot replace this image.
            int id = NumberUtils.parseInt(mPath.substring("drawable://".length()), -1);
            if (id != -1) {
                ImageLoader.getInstance().cancelDisplayTask(this);
                setImageResource(id);
            }
        } else {
            // An empty path is passed as null, so the loader shows the empty-URI image from the
            // options.
            ImageLoader.getInstance().displayImage(!TextUtils.isEmpty(mPath) ? mPath : null, this, getDefaultDisplayImageOptions(), listener);
        }
    }

    public static String verifyPath(final String path) {
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            String prefix = "";
            if (TextUtils.isEmpty(uri.getScheme())) {
                prefix = "file://";
                if (!path.startsWith("/")) {
                    prefix += "/";
                }
                return prefix + path;
            }
        }
        return path;
    }

    public void setImageUrl(String url) {
        setImagePath(url);
    }

    public void setImageUrl(String url, ImageLoadingListener listener) {
        setImagePath(url, listener);
    }

    /**
     * An explicit loading image wins; without one, the default image shows during the load only
     * when the view is reset before loading. For failure and empty-URI images the default resource
     * is preferred over the default drawable.
     */
    protected DisplayImageOptions getDefaultDisplayImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(mResetViewBeforeLoading);

        if(mLoadingImageResource!=-1) {
            builder.showImageOnLoading(mLoadingImageResource);
        }

        if(mDefaultImageResource!=-1) {
            if(mResetViewBeforeLoading && mLoadingImageResource==-1) {
                builder.showImageOnLoading(mDefaultImageResource);
            }
            builder.showImageOnFail(mDefaultImageResource).showImageForEmptyUri(mDefaultImageResource);
        } else {
            if(mResetViewBeforeLoading && mLoadingImageResource==-1) {
                builder.showImageOnLoading(mDefaultImageDrawable);
            }
            builder.showImageOnFail(mDefaultImageDrawable).showImageForEmptyUri(mDefaultImageDrawable);
        }
        return builder.build();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if(bm!=null) {
            if(mMaskBitmap!=null) {
                // Masking happens before fading and before listeners run, so they all get the
                // masked bitmap.
                bm = BitmapUtils.getMaskedBitmap(getContext(), bm, mMaskBitmap, mMaskBackgroundBitmap, mMaskKeepAspectRatio);
            }
            if (shouldFadeIn()) {
                setImageDrawable(new BitmapDrawable(getContext().getResources(), bm), true);
            } else {
                super.setImageBitmap(bm);
            }
        } else {
            setImageDrawable(null);
        }

        // Both branches above go through setImageDrawable, which notifies
        // OnImageSettedListeners.
        if(mOnBitmapSettedListeners!=null) {
            for(OnBitmapSettedListener listener : mOnBitmapSettedListeners) {
                if (listener != null) {
                    listener.onBitmapSetted(this, bm);
                }
            }
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        if(mOnImageSettedListeners!=null) {
            for(OnImageSettedListener listener : mOnImageSettedListeners) {
                if (listener != null) {
                    // notNull reports only whether a URI was given, not whether it produced an
                    // image.
                    listener.onImageSetted(this, uri!=null);
                }
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // The set can still be null here when the superclass constructor calls this override,
        // because this class's field initializers have not run yet.
        if(mOnImageSettedListeners!=null) {
            for(OnImageSettedListener listener : mOnImageSettedListeners) {
                if (listener != null) {
                    listener.onImageSetted(this, drawable!=null);
                }
            }
        }
    }

    public void setImageDrawable(Drawable drawable, boolean fadedIn) {
        if(fadedIn) {
            // The fade starts from the current image, or the background when there is none; if
            // that is a transition from an earlier fade, its last layer is taken so transitions do
            // not nest.
            Drawable previous = getDrawable()!=null ? getDrawable() : getBackground();
            if (previous instanceof TransitionDrawable) {
                TransitionDrawable tmp = ((TransitionDrawable)previous);
                previous = tmp.getDrawable(tmp.getNumberOfLayers()-1);
            }
            TransitionDrawable drawableTransition = new TransitionDrawable(new Drawable[] {
                    previous!=null ? previous : new ColorDrawable(0), drawable });
            drawableTransition.setCrossFadeEnabled(true);
            setImageDrawable(drawableTransition);
            drawableTransition.startTransition(mFadeDuration);
        } else {
            setImageDrawable(drawable);
        }
    }

    /**
     * With the default 100 ms delay, a bitmap arriving 50 ms after setImagePath appears at once,
     * while one arriving after 250 ms fades in. If setImagePath was never called, the start time
     * is 0, so the elapsed time is the whole uptime and the image fades.
     */
    public boolean shouldFadeIn() {
        switch(mFadeInType) {
            case FADE_IN_TYPE_ALWAYS:
                return true;
            case FADE_IN_TYPE_IF_SLOW_LOAD:
                long loadTime = SystemClock.uptimeMillis() - mLoadStartTime;
                return (loadTime>=mFadeInIfSlowLoadDelay);
            case FADE_IN_TYPE_NONE:
            default:
                return false;
        }
    }

    public void addOnImageSettedListener(OnImageSettedListener listener) {
        mOnImageSettedListeners.add(listener);
    }
    public void removeOnImageSettedListener(OnImageSettedListener listener) {
        mOnImageSettedListeners.remove(listener);
    }

    public void addOnBitmapSettedListener(OnBitmapSettedListener listener) {
        mOnBitmapSettedListeners.add(listener);
    }
    public void removeOnBitmapSettedListener(OnBitmapSettedListener listener) {
        mOnBitmapSettedListeners.remove(listener);
    }
}
