package com.zenrato

/**
 * Runs the button processing again, so listeners and alpha are refreshed against the current
 * selection.
 */
internal class PlanMapExtraBaseNewMapAddWPSelectRow1(private val processTypeButtons: PlanMapExtraBaseNewMapAddWPSelectRowProcessTypeButtons1) : () -> Unit {
    override fun invoke() {
        processTypeButtons.run()
    }
}
