/*
 * Looks up a dummy JSON response for the call's request and hands the parsed result to the stored
 * action, without executing the call.
 */
package com.alletia.tools

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import retrofit2.Call

class GetOrDummyAction(
  private val action: (Any?) -> Unit,
  private val dummyGenerator: DummyGenerator,
  private val call: Call<*>
) : (CoroutineScope) -> Unit {

  override fun invoke(scope: CoroutineScope) {
    val request = call.request()
    // Return dummy responses
    val dummyJson =
      dummyGenerator.getDummyResponseFor(request) ?: ""

    // A missing or blank dummy, or one that Gson fails to parse, reaches the action as null.
    val body: Any? = if (!TextUtils.isEmpty(dummyJson)) {
      try {
        Gson().fromJson(
          dummyJson,
          DummyBodyTypeToken().type
        )
      } catch (e: Exception) {
        Log.e(
          "ObjectExtensions",
          "Error: ${e.localizedMessage}",
          e
        )
        null
      }

    } else null

    action(body)
  }
}
