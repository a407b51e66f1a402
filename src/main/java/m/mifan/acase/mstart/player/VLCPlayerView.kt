/*
 * Hosts a full-size SurfaceView and drives a LibVLC MediaPlayer into it. Each play builds a fresh
 * LibVLC and MediaPlayer through createVlcObj, which first frees any earlier pair, then attaches
 * the surface, applies the last layout size and starts the media. One shared listener tracks
 * isPlaying and reports loading changes to the Event callback. stop detaches the player and hands
 * stopping and releasing to a worker thread. release waits for that thread before freeing LibVLC,
 * and detaching from the window calls release.
 */
package m.mifan.acase.mstart.player

import android.content.Context
import android.graphics.PixelFormat
import android.net.Uri
import android.util.AttributeSet
import android.view.SurfaceView
import android.widget.FrameLayout

import kotlin.concurrent.thread

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

class VLCPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * onLoading fires with true when play starts, and afterwards only when the loading flag
     * computed in the listener changes.
     */
    interface Event{
        fun onLoading(loading:Boolean)
    }

    var event:Event?=null

    private var sourceUrl = ""

    /**
     * Used for both the network and file caching options in play, which VLC reads in milliseconds.
     */
    private val delay = 300

    private val surfaceView: SurfaceView = SurfaceView(context).also {
        it.holder.setFormat(PixelFormat.RGB_888)
        it.holder.setKeepScreenOn(true)
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Records the new size and pushes it to any current player, so the video window follows
     * resizes without a new play.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewWidth = right - left
        viewHeight = bottom - top
        updateSurfaceViewSize()
    }


    private var vlcObj: LibVLC? = null
    private var stopThread: Thread? = null
    private var vlcMediaPlayer: MediaPlayer? = null
    private var viewWidth =0
    private var viewHeight =0
    private var isPlaying = false
    private var isLoading = false
    private var lastLoading = false

    private val mediaPlayerEvent = object :MediaPlayer.EventListener{
        override fun onEvent(event: MediaPlayer.Event?) {
            // If reading playerState throws, state stays null and isPlaying keeps its previous
            // value.
            val state = try {
                vlcMediaPlayer?.playerState
            } catch (e: Exception) {
                null
            }
            if (state != null) {
                when (state) {
                    Media.State.Playing -> {
                        isPlaying = true
                    }
                    Media.State.Stopped -> {
                       isPlaying = false
                    }
                    Media.State.Ended -> isPlaying = false
                    Media.State.Error -> {
                        isPlaying = false
                    }
                    Media.State.Paused -> isPlaying = false
                    else -> {

                    }
                }
            }

            // Loading until time or position updates arrive
            isLoading = event!!.type != MediaPlayer.Event.TimeChanged && event.type!= MediaPlayer.Event.PositionChanged
            // Only changes are reported. For example, a Buffering event followed by a TimeChanged
            // event yields a single onLoading(false), and further TimeChanged events report
            // nothing.
            if(isLoading!=lastLoading){
                this@VLCPlayerView.event?.onLoading(isLoading)
            }
            lastLoading = isLoading
        }
    }

    private fun createVlcObj(){
        releaseVlcObj()
        // The -vvv option asks LibVLC for verbose logging.
        val vlc = LibVLC(context.applicationContext, arrayListOf("-vvv"))
        val mp = MediaPlayer(vlc)
        this.vlcObj = vlc
        this.vlcMediaPlayer = mp
        mp.setEventListener(mediaPlayerEvent)
        val vlcVout = mp.vlcVout
        vlcVout.setVideoView(surfaceView)
        // Views are attached after the surface is set, then the current view size is applied to
        // the new player.
        vlcVout.attachViews()
        updateSurfaceViewSize()
    }

    /**
     * Each step is null-guarded, so calling this with nothing created does nothing. Afterwards
     * both references are null and isPlaying is false.
     */
    private fun releaseVlcObj(){
        vlcObj?.release()
        vlcObj = null
        vlcMediaPlayer?.apply {
            setVideoTrackEnabled(false)
            vlcVout.detachViews()
            stop()
            release()
            setEventListener(null)
            vlcMediaPlayer = null
            this@VLCPlayerView.isPlaying = false
        }
    }

    private fun updateSurfaceViewSize(){
        vlcMediaPlayer?.let {
            it.vlcVout.setWindowSize(viewWidth, viewHeight)
            // The aspect ratio is taken from the view's own size; for example, 1080 by 608 gives
            // "1080:608". A scale of 0 lets VLC fit the video to the window.
            it.aspectRatio = "$viewWidth:$viewHeight"
            it.scale = 0f
        }
    }



    fun play(url: String ,mute : Boolean =false) {
        sourceUrl = url
        createVlcObj()
        val mp = vlcMediaPlayer?:return
        // Resets the playing and loading baseline for the new stream before any event can arrive.
        isPlaying = false
        isLoading = true
        lastLoading = false

        event?.onLoading(true)
        val media = Media(vlcObj!!, Uri.parse(url))
        media.addOption(":network-caching=$delay")
        media.addOption(":file-caching=$delay")
        media.addOption(":codec=mediacodec,all")
        media.addOption("--rtsp-tcp")
        if(mute) {
            // Drops the audio track when the caller asks for a muted preview.
            media.addOption(":no-audio")
        }
        mp.media = media
        // The player keeps its own reference to the media, so the local one is released right
        // after assignment.
        media.release()
        mp.setVideoTrackEnabled(true)
        mp.play()
    }

    fun stop() {
        val mp = vlcMediaPlayer?:return
        // Detaching and clearing the listener happen on the calling thread. Clearing the reference
        // lets a following play build a new player without waiting for the worker.
        mp.setVideoTrackEnabled(false)
        mp.vlcVout.detachViews()
        mp.setEventListener(null)
        // Stopping and releasing the player off the main thread
        stopThread = thread{
            mp.stop()
            mp.release()
        }
        vlcMediaPlayer = null
        isPlaying = false

    }

    fun release(){
        stop()
        // LibVLC is freed only once the player it made is released.
        stopThread?.join()
        releaseVlcObj()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // release joins the stop thread, so the main thread blocks here until the old player has
        // stopped.
        release()
    }
}
