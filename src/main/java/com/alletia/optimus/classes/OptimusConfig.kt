/*
 * Mutable holder for three settings; versioAPI starts at 1.
 */
package com.alletia.optimus.classes

class OptimusConfig {

    var volumActual: Int = 0
    var ip: String = ""
    var versioAPI: Int = 1

}
