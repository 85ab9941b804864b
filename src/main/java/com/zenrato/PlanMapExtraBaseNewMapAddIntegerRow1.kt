package com.zenrato

/**
 * Loads the defaults before the value, so the view already holds the current defaults when the
 * value is set.
 */
internal class PlanMapExtraBaseNewMapAddIntegerRow1(private val view: NumberInputView, val defaults: ()->Map<Int?,Int?>, val defaultValue: ()->Int) :
    () -> Unit {
    override fun invoke() {
        view.defaults = defaults()
        view.value = defaultValue()
    }
}
