// Stand-in for the kaxt library of Kotlin Android extensions: the few the app calls.
package org.ligi.kaxt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import kotlin.reflect.KClass

/**
 * Small extension functions for views, activity starts, text edits and seek bars, each wrapping
 * one platform call or listener.
 */
fun View.setVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun Activity.inflate(id: Int): View = layoutInflater.inflate(id, null)

fun Context.startActivityFromClass(kclass: KClass<out Activity>) = startActivity(Intent(this, kclass.java))

fun Context.startActivityFromURL(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

fun EditText.doAfterEdit(action: (Editable) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(s: Editable) = action(s)
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
})

fun SeekBar.doOnProgressChanged(action: (Int, Boolean) -> Unit) = setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = action(progress, fromUser)
    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
    override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
})
