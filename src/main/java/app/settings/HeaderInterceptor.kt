/*
 * Rewrites each request before it is sent; header replaces any value the request already carried
 * under the same name.
 */
package app.settings

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets the headers every API request carries.
 */
class HeaderInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("User-Agent", context.packageName)
                .build()
        )
    }
}
