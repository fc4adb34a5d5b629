/*
 * Supplies the Gson type token for parsing replies into GroupListResponse.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

internal class GroupListTypeToken : TypeToken<GroupListResponse>()
