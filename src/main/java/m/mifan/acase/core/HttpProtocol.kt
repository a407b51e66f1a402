package m.mifan.acase.core

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * HTTP GET of url + query (as given, no "?" added, nothing encoded); the reply body goes through a
 * Converter, which gets null for a failed status or an empty body. Network work runs on the IO
 * dispatcher; transport errors pass through await().
 */
class HttpProtocol(retryOnConnectionFailure: Boolean) {

    private val client = OkHttpClient.Builder()
        .retryOnConnectionFailure(retryOnConnectionFailure)
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun <T> getAsync(url: String, query: String?, converter: Converter<T>): Deferred<T> =
        scope.async { execute(client, url, query, converter) }

    /**
     * @param timeout whole call timeout in seconds
     */
    fun <T> getAsyncWithTimeout(url: String, query: String?, timeout: Int, converter: Converter<T>): Deferred<T> =
        scope.async {
            execute(client.newBuilder().callTimeout(timeout.toLong(), TimeUnit.SECONDS).build(), url, query, converter)
        }

    /**
     * Blocks the calling thread.
     */
    fun <T> get(url: String, query: String?, converter: Converter<T>): T = execute(client, url, query, converter)

    private fun <T> execute(client: OkHttpClient, url: String, query: String?, converter: Converter<T>): T {
        val request = Request.Builder().url(if (query.isNullOrEmpty()) url else url + query).build()
        client.newCall(request).execute().use { response ->
            return converter.onConvert(if (response.isSuccessful) response.body()?.string() else null)
        }
    }

    fun release() {
        scope.cancel()
        client.dispatcher().cancelAll()
    }

    interface Converter<T> {
        fun onConvert(content: String?): T
    }
}
