package com.alletia.tools

import android.os.Looper
import androidx.annotation.Keep
import com.alletia.skotlinextensions.elog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

@Keep
/**
 * Executes the Call as a suspend function and returns its body
 * returns null if it was not able to read the data
 * T is BaseResponse or class inheritance
 * [T] simple representation of a JSON, a subclass of the original representation to be used.
 */
suspend inline fun <reified T> Call<T>.getSuspend(scope: CoroutineScope): T? {
    var result: T? = null
    // Retrofit's execute() blocks, so on the main looper it is moved to Dispatchers.IO. Off the
    // main thread it runs on the caller's thread. The scope parameter is never used.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        // we are at the main thread, run on IO thread to execute call
        withContext(Dispatchers.IO) {
            result = try {
                execute().let { response ->
                    try {
                        response.getBodyOrError<T>()
                    } catch (e: Exception) {
                        e.elog("BaseResponse")
                        null
                    }
                }
            } catch (e: Exception) {
                e.elog(this@getSuspend.javaClass.simpleName ?: "Unknown")
                null
            }
        }
    } else {
        result = try {
            execute().let { response ->
                try {
                    response.getBodyOrError<T>()
                } catch (e: Exception) {
                    e.elog("BaseResponse")
                    null
                }
            }
        } catch (e: Exception) {
            e.elog(this@getSuspend.javaClass.simpleName ?: "Unknown")
            null
        }
    }
    return result
}
