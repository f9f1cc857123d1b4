/*
 * Loads an image from a URL through the shared ImageLoader instance and hands the decoded bitmap
 * to a callback when loading finishes.
 */
package com.elvetec.ticfoundation

import android.graphics.Bitmap
import android.view.View
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

object BitmapExtension {
    fun fromUrl(url: String, completion: (Bitmap) -> Unit) {
        ImageLoader.getInstance().loadImage(url, object : SimpleImageLoadingListener() {
            // loadImage has no target view, so view is null here
            override fun onLoadingComplete(imageUri: String,
                                           view: View?,
                                           loadedImage: Bitmap)
            {
                super.onLoadingComplete(imageUri, view, loadedImage)
                // Completion is called only on success, so a failed or cancelled load never
                // reaches it.
                completion(loadedImage)
            }
        })
    }
}
