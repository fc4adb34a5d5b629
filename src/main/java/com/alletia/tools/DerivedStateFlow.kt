package com.alletia.tools

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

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
