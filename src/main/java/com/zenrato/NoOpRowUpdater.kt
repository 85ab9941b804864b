package com.zenrato

/**
 * Shared no-op used where a row expects a callback but needs no action.
 */
internal object NoOpRowUpdater : () -> Unit {
    override fun invoke() {
        // intentionally does nothing
    }
}
