/*
 * A ViewPager2 adapter that shows one full-size ImageView per banner image and pages through them
 * on a timer. play posts loopRunnable on the attached RecyclerView after duration. The runnable
 * advances the pager and calls play again. Touching the list stops the loop until the finger
 * lifts, and detaching stops it too. Images come from a URL, with a drawable as placeholder and
 * error. In offline mode only the drawable is shown.
 */
package m.mifan.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ProductBannerAdapter(
    private val duration: Long,
    private val viewPager2: ViewPager2,
    private val offline: Boolean
) : RecyclerView.Adapter<ProductBannerAdapter.ViewHolder>() {

    /**
     * Each pair holds an image URL and a drawable resource id.
     */
    private val images = mutableListOf<Pair<String, Int>>()
    private var currentIndex = 0
    private var recyclerView: RecyclerView? = null
    /**
     * This is set in onAttachedToRecyclerView, so the adapter must be attached before
     * onCreateViewHolder runs.
     */
    private lateinit var requestManager: RequestManager

    @SuppressLint("NotifyDataSetChanged")
    fun setImages(list: List<Pair<String, Int>>) {
        images.clear()
        images.addAll(list)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        requestManager = Glide.with(recyclerView.context)
        // Returning false leaves the event to the RecyclerView, so swiping still works while the
        // loop is paused.
        recyclerView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                stop()
            } else if (event.action == MotionEvent.ACTION_UP ||
                event.action == MotionEvent.ACTION_CANCEL) {
                play()
            }
            false
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // This removes the pending loopRunnable so it doesn't keep posting after detach.
        stop()
    }

    private val loopRunnable = object : Runnable {
        override fun run() {
            // the list may have been emptied since this was posted
            if (itemCount == 0) {
                return
            }
            // The index wraps around. With 3 items, going from item 2 gives (2 + 1) % 3 = 0.
            val next = (viewPager2.currentItem + 1) % itemCount
            if (next == 0) {
                // The jump back to the first item is done without smooth scrolling.
                viewPager2.setCurrentItem(next, false)
            } else {
                viewPager2.currentItem = next
            }
            play()
        }
    }

    fun play() {
        if (itemCount == 0) {
            return
        }
        // Removing the earlier post first keeps only one loopRunnable pending, even if play is
        // called repeatedly.
        recyclerView?.removeCallbacks(loopRunnable)
        currentIndex = viewPager2.currentItem + 1
        // Nothing is posted until the adapter is attached, because recyclerView is still null.
        recyclerView?.postDelayed(loopRunnable, duration)
    }

    fun stop() {
        recyclerView?.removeCallbacks(loopRunnable)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val imageView = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return ViewHolder(imageView, requestManager)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setImage(images[position], offline)
    }

    override fun getItemCount(): Int = images.size


    class ViewHolder(
        private val imageView: ImageView,
        private val requestManager: RequestManager) : RecyclerView.ViewHolder(imageView) {
        fun setImage(pair: Pair<String, Int>, offline: Boolean) {
            val (url, related) = pair
            // Offline, only the bundled drawable is loaded. Neither branch uses the disk cache.
            if (offline) {
                requestManager.load(related)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView)
            } else {
                requestManager.load(url)
                    .dontAnimate()
                    .placeholder(related)
                    .error(related)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView)
            }
        }
    }
}
