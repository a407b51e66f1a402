/*
 * Shows a live preview through a chip-specific Delegate. attach adds the delegate's view, or a
 * text placeholder, to a ViewGroup. play and stop run the delegate's suspend calls in the given
 * scope, and detach frees the delegate.
 */
package m.mifan.acase.core

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LiveViewPlayer(private val scope: CoroutineScope, private val delegate: Delegate) {
    fun attach(viewGroup: ViewGroup) {
        var view = delegate.getPlayerView(viewGroup.context)
        // A null view still gets a visible placeholder, so the container is never left silently
        // blank.
        if (view == null) {
            view = TextView(viewGroup.context).apply {
                text = "player view = null"
                setTextColor(Color.WHITE)
            }
        }
        viewGroup.addView(view)
    }

    fun detach() {
        // Frees the delegate but leaves the added view in its parent.
        delegate.release()
    }

    fun play(modeValue: String, restore: Boolean) {
        // Returns at once; the call is cancelled if the scope is, and its errors go to the scope's
        // handler.
        scope.launch {
            delegate.play(modeValue, restore)
        }
    }

    fun stop(restore: Boolean) {
        scope.launch { delegate.stop(restore) }
    }

    interface Delegate {
        fun getPlayerView(context: Context): View?
        suspend fun play(modeValue: String, restore: Boolean)
        fun release()
        suspend fun stop(restore: Boolean)
    }
}
