/*
 * Builds a default OkHttp client, which ApiService.create extends with its interceptor.
 */
package unnamed.network

import okhttp3.OkHttpClient

object HttpClientFactory {
    fun create(): OkHttpClient = OkHttpClient.Builder().build()
}
