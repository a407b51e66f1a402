/*
 * Adapts VLCPlayerView to LiveViewPlayer.Delegate. The host must call getPlayerView first to
 * create the view. After that, play, stop and release forward to it; before then they do nothing.
 * play always plays MS_LIVE_PREVIEW_URL, and only when that constant is non-empty.
 */
package m.mifan.acase.mstart.player

import android.content.Context
import android.view.View

import m.mifan.acase.core.LiveViewPlayer
import m.mifan.acase.mstart.MS_LIVE_PREVIEW_URL
import m.mifan.acase.mstart.MsProtocol

class VLCPlayerDelegate(private val protocol: MsProtocol,private val mute:Boolean) : LiveViewPlayer.Delegate{

    private var playerView:VLCPlayerView?=null

    override suspend fun play(modeValue: String,restore:Boolean) {
        val liveUrl = MS_LIVE_PREVIEW_URL
        val url = "$liveUrl $modeValue"
        println("=======getLiveViewUrl:$url")
        if(liveUrl.isNotEmpty()){
            playerView?.play(liveUrl,mute)
        }
    }


    override suspend fun stop(restore: Boolean) {
        playerView?.stop()
    }

    /**
     * Creates the view lazily on the first call and returns that same instance afterwards,
     * ignoring the context passed to later calls.
     */
    override fun getPlayerView(context: Context): View {
        if (playerView == null) {
            playerView = VLCPlayerView(context)
        }
        return playerView!!
    }

    override fun release() {
        playerView?.release()
    }


}
