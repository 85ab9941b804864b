/*
 * Callable object whose invocation always returns false, through a delegated lambda.
 */
package com.zenrato

object NewMapActivitySwitchMode7 : () -> Boolean by ({ false })
