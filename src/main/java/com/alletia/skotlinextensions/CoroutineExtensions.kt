package com.alletia.skotlinextensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs block on the main thread; callers use it to hand results back from background work.
 */
fun main(block: suspend CoroutineScope.() -> Any?): Job = GlobalScope.launch(Dispatchers.Main) { block() }

/**
 * Runs block on the IO dispatcher.
 */
fun background(block: suspend CoroutineScope.() -> Any?): Job = GlobalScope.launch(Dispatchers.IO) { block() }
