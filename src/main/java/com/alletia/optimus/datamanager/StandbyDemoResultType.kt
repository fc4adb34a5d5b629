/*
 * Captures String as the type a Gson parse should produce.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class StandbyDemoResultType : TypeToken<String>()
