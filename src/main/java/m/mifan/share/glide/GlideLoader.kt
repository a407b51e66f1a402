/*
 * Extension functions that load an image from a path into an ImageView through Glide, with no
 * animation; one center-crops, the other caches on disk and reports the outcome.
 */
package m.mifan.share.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide ties this request to the view, so loading a new path into the same view replaces the
 * earlier request.
 */
fun ImageView.loadImage(path: String, @DrawableRes empty: Int = -1){
    Glide.with(this)
        .load(path)
        .dontAnimate()
        .centerCrop()
        .into(this)
}

/**
 * The block gets true when loading fails and false when the image is ready, and the RequestManager
 * tied to this view is returned to the caller.
 */
fun ImageView.loadImage(path: String, block: (Boolean) -> Unit): RequestManager {
    val requestManager = Glide.with(this)
    requestManager
        .load(path)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
        .addListener(object : RequestListener<Drawable?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>?,
                isFirstResource: Boolean
            ): Boolean {
                block(true)
                // Returning false leaves Glide to apply its normal failure handling to the target.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                block(false)
                // Returning false lets Glide set the drawable into the view as usual.
                return false
            }
        })
        .into(this)
    return requestManager
}
