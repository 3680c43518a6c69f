/*
 * Retrofit call adapters that turn a declared Completable or Single<T> return type into a lazy Rx
 * source, which runs the request synchronously when subscribed. Any other return type gets null,
 * so Retrofit moves on to its other adapter factories.
 */
package app.zaim

import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets Retrofit services return io.reactivex.Completable and Single<T>: the call runs when the
 * result is subscribed to (on the subscriber's scheduler); a non-2xx answer fails with
 * retrofit2.HttpException.
 */
internal class RxCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        return when (getRawType(returnType)) {
            Completable::class.java -> object : CallAdapter<ResponseBody, Completable> {
                override fun responseType(): Type = ResponseBody::class.java
                override fun adapt(call: Call<ResponseBody>): Completable = Completable.fromAction {
                    // Cloning gives each subscription a fresh Call, because a Retrofit Call can be
                    // executed only once. Subscribing again repeats the request.
                    val response = call.clone().execute()
                    // The body is closed unread so the connection is released. Only the status
                    // decides the outcome.
                    response.body()?.close()
                    if (!response.isSuccessful) throw HttpException(response)
                }
            }
            Single::class.java -> {
                val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
                object : CallAdapter<Any, Single<Any>> {
                    override fun responseType(): Type = bodyType
                    override fun adapt(call: Call<Any>): Single<Any> = Single.fromCallable {
                        val response = call.clone().execute()
                        if (!response.isSuccessful) throw HttpException(response)
                        // A successful response with no body, such as an empty 204, also fails
                        // with HttpException, because a Single cannot emit null.
                        response.body() ?: throw HttpException(response)
                    }
                }
            }
            else -> null
        }
    }
}
