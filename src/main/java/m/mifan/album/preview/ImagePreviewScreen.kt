/*
 * A pager page that loads a media item's cover into an image view with Glide and shows a loading
 * indicator until the load succeeds or fails. bindData may run again when the view is recycled.
 * Each call starts a new request into the same ImageView, which replaces the earlier one. The
 * RequestManager is kept so onScreenDestroy can cancel the load and release the image. Of the
 * PageScreen callbacks, only destroy does any work.
 */
package m.mifan.album.preview

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import m.mifan.album.R
import m.mifan.album.model.BaseMediaItem
import m.mifan.album.page.screen.PageScreen

class ImagePreviewScreen(context: Context) : FrameLayout(context), PageScreen {

    private val viewPhotoView: ImageView

    private val viewLoading: View

    /**
     * Null until the first bindData, so onScreenDestroy before binding does nothing.
     */
    private var glideRequests: RequestManager? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.screen_image_preview, this, true).apply {
            viewPhotoView = findViewById(R.id.viewPhotoView)
            viewLoading = findViewById(R.id.viewLoading)
        }
    }

    fun bindData(data: BaseMediaItem) {
        // Shown again on each bind, because a recycled view may still have it hidden from the last
        // item.
        viewLoading.visibility = View.VISIBLE
        // Glide.with on a view ties the request to the lifecycle of the fragment or activity
        // holding that view.
        val manager = Glide.with(viewPhotoView)
        manager
            .load(data.cover)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    viewLoading.visibility = View.GONE
                    // Returning false lets Glide carry on with its normal handling, such as
                    // setting an error drawable on the target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    viewLoading.visibility = View.GONE
                    // False so Glide still sets the drawable into viewPhotoView; this listener
                    // only hides the indicator.
                    return false
                }
            })
            .into(viewPhotoView)
        glideRequests = manager
    }

    override fun onScreenCreate() {

    }

    override fun onScreenVisible(visible: Boolean) {

    }

    override fun onScreenDestroy() {
        glideRequests?.clear(viewPhotoView)
    }

}
