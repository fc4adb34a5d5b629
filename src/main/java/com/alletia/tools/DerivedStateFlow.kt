package com.alletia.tools

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * A StateFlow whose value is computed by getValue at each read and whose updates come from flow.
 */
class DerivedStateFlow<T>(
    private val getValue: () -> T,
    private val flow: Flow<T>
) : StateFlow<T> {
    override val replayCache: List<T> get() = listOf(value)
    override val value: T get() = getValue()

    override suspend fun collect(collector: FlowCollector<T>): Nothing {
        coroutineScope { flow.stateIn(this).collect(collector) }
    }
}

// The current value is computed on demand; changes come from the mapped source flow
fun <T1, R> StateFlow<T1>.mapState(transform: (value: T1) -> R): StateFlow<R> {
    // Reading value reruns transform each time, so transform should be cheap and free of side
    // effects.
    return DerivedStateFlow(
        { transform(this.value) },
        this.map { transform(it) }
    )
}

/**
 * The value reads both sources directly at call time; only emissions go through combine, so
 * collectors see updates once both have emitted.
 */
fun <T1, T2, R> combineStates(flow: StateFlow<T1>, flow2: StateFlow<T2>, transform: (T1, T2) -> R): StateFlow<R> {
    return DerivedStateFlow(
        { transform(flow.value, flow2.value) },
        combine(flow, flow2) { a, b ->
            transform(a, b)
        }
    )
}
