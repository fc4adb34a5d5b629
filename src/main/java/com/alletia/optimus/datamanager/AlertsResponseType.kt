/*
 * Gson TypeToken subclass capturing the AlertsResponse type for deserialization.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

private class AlertsResponseType : TypeToken<AlertsResponse>()
