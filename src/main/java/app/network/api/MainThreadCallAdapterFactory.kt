package app.network.api

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/**
 * The call adapter of the app's Retrofit clients: RxJava 2 calls whose [Single] results reach
 * their observers on the main thread, so the presenters that only subscribe on the io scheduler
 * can hand the results straight to their views.
 */
class MainThreadCallAdapterFactory : CallAdapter.Factory() {

    private val rxFactory = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val adapter = rxFactory.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        if (getRawType(returnType) != Single::class.java)
            return adapter
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = adapter.responseType()

            override fun adapt(call: Call<Any>): Any =
                (adapter.adapt(call) as Single<*>).observeOn(AndroidSchedulers.mainThread())
        }
    }
}
