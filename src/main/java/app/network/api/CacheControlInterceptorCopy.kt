package app.network.api

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Same behaviour as CacheControlInterceptor. The long-timeout client adds it after its header
 * interceptor.
 */
class CacheControlInterceptorCopy : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // A request with the cache header is built, but the original request is sent
        originalRequest.newBuilder()
            .header(
                "Cache-Control",
                "public, max-age=" + 20
            )
            .build()

        return chain.proceed(originalRequest)
    }
}
