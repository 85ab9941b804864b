/*
 * Wraps the binder as a no-argument function, so calling it reruns the click binding and the
 * opacity update.
 */
package com.zenrato

internal class TypeButtonsRefresher(private val processTypeButtons: TypeButtonsBinder) : () -> Unit {
    override fun invoke() {
        processTypeButtons.run()
    }
}
