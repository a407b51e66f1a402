/*
 * Watches for Wi-Fi networks through a ConnectivityManager network callback and forwards each
 * appearance and loss to an Event on the main thread. It registers on construction and unregisters
 * when the given lifecycle owner reaches ON_DESTROY.
 */
package m.mifan.acase.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Reports Wi-Fi networks coming and going, on the main thread, until the owner is destroyed.
 */
class WifiObserver(context: Context, owner: LifecycleOwner, private val event: Event) {

    private val handler = Handler(Looper.getMainLooper())
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * The system calls these on its own callback thread, not the main one, hence the posts to the
     * main-looper handler.
     */
    private val callback = object : ConnectivityManager.NetworkCallback() {
        // Fires once per matching network; with two Wi-Fi networks up, onAvailable comes twice,
        // and Event, which gets no argument, cannot tell them apart.
        override fun onAvailable(network: Network) {
            handler.post { event.onAvailable() }
        }

        override fun onLost(network: Network) {
            handler.post { event.onLost() }
        }
    }

    init {
        manager.registerNetworkCallback(
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), callback
        )
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, e: Lifecycle.Event) {
                if (e == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    // Unregistering on destroy stops the system from holding the callback, and the
                    // context it reaches, after the owner is gone.
                    manager.unregisterNetworkCallback(callback)
                }
            }
        })
    }

    interface Event {
        fun onAvailable()
        fun onLost()
    }
}
