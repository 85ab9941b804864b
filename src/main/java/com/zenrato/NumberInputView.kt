/*
 * Edits an integer either by picking a named preset from a spinner or by typing it, with plus and
 * minus buttons that repeat while held. initialize must run first: it stores the range and
 * presets, builds the spinner through processDefaults and wires the buttons. The text watcher
 * checks every edit against min and max, then calls refreshStates. refreshStates recomputes which
 * buttons are enabled, shows or hides the free-text field and reports parsed values to the
 * listener. setValue, the spinner and the buttons all write the text field, so they reach the
 * listener through that same path.
 */
package com.zenrato

import android.content.Context
import android.support.annotation.StringRes
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.edit_value_fragment.view.*
import org.ligi.kaxt.setVisibility

class NumberInputView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var defaults: Map<String, Int?> = emptyMap()

    private var default_: Int? = null
    private var currentValue: Int? = null
    /**
     * Maps each preset value to its spinner index. If two presets share a value, the later index
     * wins.
     */
    private val defaultsPos = mutableMapOf<Int?, Int>()
    private val spinnerPositionToValue = mutableMapOf<Int, Int?>()

    private var onChange: ((Int) -> Unit)? = null

    private var min: Int? = null
    private var max: Int? = null

    var touchCount = 0
    var touchDirection = 1


    val myTextWatcher = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            val toIntOrNull = input_view.text.toString().toIntOrNull()

            // Validation runs only while the free-text field is shown. An error returns before
            // refreshStates, so unparsable or out-of-range text never reaches the listener: with
            // max 100, typing 150 sets the error and fires nothing.
            if (input_view_layout.visibility != View.GONE) {
                if (toIntOrNull == null && !input_view.text.isBlank()) {
                    input_view.error = "Invalid value"

                    return

                }

                if (toIntOrNull != null && toIntOrNull > (max ?: Int.MAX_VALUE)) {
                    input_view.error = "Must be smaller than $max"
                    return
                }

                if (toIntOrNull != null && toIntOrNull < (min ?: Int.MIN_VALUE)) {
                    input_view.error = "Must be bigger than $min"
                    return
                }

                refreshStates()

            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.edit_value_fragment, this)

        input_view.addTextChangedListener(myTextWatcher)

    }

    fun setOnChangeListener(onChange: ((Int) -> Unit)) {
        this.onChange = onChange
    }

    fun refreshStates() {
        val toIntOrNull = input_view.text.toString().toIntOrNull()

        // Blank or unparsable text disables both buttons. Otherwise a button stays enabled until
        // its bound is reached, or always if that bound is unset.
        input_minus.isEnabled = if (toIntOrNull != null) {
            min?.let { toIntOrNull > it } ?: true
        } else {
            false
        }

        input_plus.isEnabled = if (toIntOrNull != null) {
            max?.let { toIntOrNull < it } ?: true
        } else {
            false
        }

        if (toIntOrNull != null) {
            onChange?.invoke(toIntOrNull)
        }

        // The text field is shown when the selected spinner position maps to no preset, which
        // includes INVALID_POSITION when no adapter was set.
        input_view_layout.setVisibility(spinnerPositionToValue[input_spinner.selectedItemPosition] == null)
    }

    fun initialize(@StringRes titleRes: Int,
                   defaults: Map<String, Int?>,
                   min: Int,
                   max: Int,
                   default_: Int?
    ) {

        this.defaults = defaults

        this.default_ = default_

        this.min = min
        this.max = max

        edit_label.text = context.getString(titleRes)
        input_view_layout.hint = context.getString(titleRes)

        processDefaults()

        val runnable = object : Runnable {
            override
            fun run() {
                touchCount++
                input_view.requestFocus() // kill focus from spinner
                val toIntOrNull = input_view.text.toString().toIntOrNull()
                if (toIntOrNull != null) {
                    val newValue = toIntOrNull + touchDirection

                    // A step that would leave min..max is dropped, and the runnable is not
                    // reposted, so holding the button stops at the bound.
                    if ((this@NumberInputView.min ?: 0) <= newValue && (this@NumberInputView.max ?: 0) >= newValue) {
                        input_view.setText(newValue.toString())

                        refreshStates()

                        // Integer division gives delays of 1000, 500, 300 and 200 ms for counts 1
                        // to 4, and 0 from the eleventh step on.
                        handler.postDelayed(this, (10 / touchCount * 100).toLong()) // accelerating
                    }
                }
            }
        }

        // Returns false so the touch is not consumed and the button keeps its normal handling.
        // Removing the callback on release, cancel or outside stops the repetition.
        val initTouchHandler = { it: MotionEvent, direction: Int ->
            touchDirection = direction
            when (it.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchCount = 0
                    handler.post(runnable)
                }
                MotionEvent.ACTION_MOVE -> {
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {
                    handler.removeCallbacks(runnable)
                }
            }
            false
        }

        input_plus.setOnTouchListener { _, motionEvent ->
            initTouchHandler(motionEvent, +1)
        }

        input_minus.setOnTouchListener { _, motionEvent ->
            initTouchHandler(motionEvent, -1)
        }

        refreshStates()

    }

    private fun processDefaults() {
        defaultsPos.clear()
        spinnerPositionToValue.clear()
        if (defaults.isNotEmpty()) {
            val itemList = defaults.keys.toList()
            itemList.forEachIndexed { index, s ->
                defaultsPos[defaults[s]] = index
                spinnerPositionToValue[index] = defaults[s]
            }


            input_spinner.adapter = TextListSpinnerAdapter(itemList)
            input_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override
                fun onItemSelected(pParent: AdapterView<*>?, pView: View?, pPosition: Int, pId: Long) {

                    val valueAtPos = defaults[itemList[pPosition]]

                    if (valueAtPos != null) {
                        input_view.setText(valueAtPos.toString())
                        input_view.error = null
                        refreshStates()
                        // A preset value locks the buttons. They are disabled after refreshStates,
                        // because refreshStates would otherwise re-enable them.
                        input_minus.isEnabled = false
                        input_plus.isEnabled = false
                    } else {
                        input_view.setText((currentValue ?: valueAtPos).toString())
                        input_view.error = null

                        refreshStates()
                    }

                }

                override
                fun onNothingSelected(pParent: AdapterView<*>) {

                }
            }
        } else {
            input_spinner.visibility = View.GONE
            edit_label.visibility = View.GONE
        }
    }

    fun setValue(value: Int?) {
        // Kept so that picking a spinner entry without a preset value can put it back into the
        // text field.
        currentValue = value

        val valueSpinnerPosition = defaultsPos[value]

        if (defaults.isNotEmpty()) {

            if (valueSpinnerPosition != null) {
                input_spinner.setSelection(valueSpinnerPosition)

            } else {
                input_spinner.setSelection(defaultsPos[null]!!)
            }
        }

        input_view.error = null

        val text = (value?.toString() ?: "")
        // Rewriting only on a difference keeps the watcher, and with it the listener, from firing
        // again for an unchanged value.
        if (text != input_view.text.toString()) {
            input_view.setText(text)
        }
    }

    fun setDefaults(defaults: Map<String, Int?>) {
        // Map equality is structural, so passing equal presets keeps the current adapter and
        // selection.
        if (this.defaults != defaults) {
            this.defaults = defaults
            processDefaults()
        }
    }


}
