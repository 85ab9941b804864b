package com.zenrato

/**
 * Shared no-op used where a row expects a callback but needs no action.
 */
internal object PlanMapExtraBaseNewMapAddCheckBoxRow2 : () -> Unit {
    override fun invoke() {
        // intentionally does nothing
    }
}
