/*
 * Captures PrerecordedResponse as the type a Gson parse should produce.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class StartPrerecordedResultType : TypeToken<PrerecordedResponse>()
