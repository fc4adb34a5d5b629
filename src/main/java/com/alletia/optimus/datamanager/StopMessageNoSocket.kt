package com.alletia.optimus.datamanager

// The result is not used.
suspend fun stopMessageNoSocket(): Unit {
        }
