/*
 * Android connectivity helpers that bind the process to Wi-Fi, check mobile data and the active
 * connection, read the Wi-Fi router's IPv4 address from DHCP info, and build an intent for the
 * system Wi-Fi picker. Only the router lookup chains other helpers: it consults networkIsConnect,
 * then formats the DHCP address through intIPToIp.
 */
package m.mifan.acase.core

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.telephony.TelephonyManager

/**
 * Requests a Wi-Fi network, and once one is available binds the whole process to it on API 23 and
 * above, so later sockets go over Wi-Fi even when another network is default. On older versions
 * nothing is bound, and any exception while requesting is swallowed.
 */
fun bindToWifi(context: Context) {
    try {
        val connect = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connect.requestNetwork(
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build(),
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    if (VERSION.SDK_INT >= VERSION_CODES.M) {
                        connect.bindProcessToNetwork(network)
                    }
                }
            })
    } catch (e: Exception) {
    }
}

fun isDataEnable(context: Context): Boolean {
    val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    return if (VERSION.SDK_INT >= VERSION_CODES.O) {
        manager.isDataEnabled
    } else {
        // Before API 26, any state other than disconnected, such as connecting or suspended,
        // counts as enabled.
        manager.dataState != TelephonyManager.DATA_DISCONNECTED
    }
}

private fun intIPToIp(ip: Int): String {
    return (ip and 0xFF).toString() + "." +
            (ip shr 8 and 0xFF) + "." +
            (ip shr 16 and 0xFF) + "." +
            (ip shr 24 and 0xFF)
}

fun networkIsConnect(context: Context): Boolean {
    val netWorkInfo =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
    return netWorkInfo?.isConnected == true
}

fun getWifiRouteAddress(context: Context, checkConnected: Boolean = true): String? {
    if (checkConnected && !networkIsConnect(context)) {
        return null
    }
    val manager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    if (!manager.isWifiEnabled) {
        return null
    }
    val dhcpInfo = manager.dhcpInfo
    // DHCP serverAddress：DHCP服务器地址，为0时改用gateway
    // gateway：路由地址
    val routeAddress =
        if (dhcpInfo.serverAddress == 0) dhcpInfo.gateway else dhcpInfo.serverAddress
    return intIPToIp(routeAddress).trim()
}

/**
 * The JVM name is needed because this extension and the top-level function compile to the same
 * static signature taking a Context and a boolean.
 */
@JvmName("getWifiRouteAddressOf")
fun Context.getWifiRouteAddress(checkConnected: Boolean = true): String? = getWifiRouteAddress(this, checkConnected)

/**
 * 创建打开系统无线网络选择界面的Intent
 *
 * @param showButtonBar 是否显示按钮栏，默认true
 * @param backText   返回按钮显示的名称，为空时不修改
 * @param nextText   下一步按钮显示的名称，为空时不修改
 */
fun wifiPickIntent(
    showButtonBar: Boolean = true,
    backText: String? = null,
    nextText: String? = null
): Intent {
    val intent = Intent("android.net.wifi.PICK_WIFI_NETWORK")
    if (showButtonBar) {
        intent.putExtra("extra_prefs_show_button_bar", true)
        intent.putExtra("wifi_enable_next_on_connect", true)
    }
    // The back and next labels are only put when non-empty, so null or blank leaves the system's
    // own button text.
    val skip = backText?.isNotEmpty() == true
    val next = nextText?.isNotEmpty() == true
    if (skip || next) { //修改文字
        if (skip) {
            intent.putExtra("extra_prefs_set_back_text", backText!!)
        }
        if (next) {
            intent.putExtra("extra_prefs_set_next_text", nextText)
        }
    }
    return intent
}
