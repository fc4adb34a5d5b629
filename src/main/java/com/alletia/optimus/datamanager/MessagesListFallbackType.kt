/*
 * TypeToken subclass capturing MessagesResponse as a Gson deserialization target.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

internal class MessagesListFallbackType : TypeToken<MessagesResponse>()
