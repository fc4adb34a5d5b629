/*
 * Builds a zone_list request whose default data asks for filter NONE.
 */
package com.alletia.optimus.datamanager

class ZoneRequest(data: String = "{\"filter\": \"NONE\"}") : BaseRequest("zone_list", data)
