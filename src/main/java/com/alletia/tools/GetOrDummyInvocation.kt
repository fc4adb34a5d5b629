/*
 * Holds an action with its response and applies them together when invoked.
 */
package com.alletia.tools

class GetOrDummyInvocation(
  private val action: (Any?) -> Unit,
  private val response: Any?
) : () -> Unit {

  override fun invoke() {
    action(response)
  }
}
