/*
 * Callable object whose invocation always returns false, through a delegated lambda.
 */
package com.zenrato

object NewMapActivitySwitchMode6 : () -> Boolean by ({ false })
