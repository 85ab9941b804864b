/*
 * Refreshes a number input view by calling both suppliers again, setting the defaults map before
 * the value.
 */
package com.zenrato

internal class IntegerRowUpdater(private val view: NumberInputView, val defaults: ()->Map<String,Int?>, val defaultValue: ()->Int?) :
    () -> Unit {
    override fun invoke() {
        view.setDefaults(defaults())
        view.setValue(defaultValue())
    }
}
