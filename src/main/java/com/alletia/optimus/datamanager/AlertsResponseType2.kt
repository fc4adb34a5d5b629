/*
 * A second private TypeToken subclass capturing the same AlertsResponse type.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

private class AlertsResponseType2 : TypeToken<AlertsResponse>()
