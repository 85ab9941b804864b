package com.zenrato

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * Shows each item as the string resource its item id names; subclasses give count and ids.
 */
abstract class TextSpinnerAdapter(private val ctx: Context) : BaseAdapter() {
    override fun getItem(position: Int): Any = ctx.getString(getItemId(position).toInt())

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            ((convertView ?: LayoutInflater.from(ctx).inflate(R.layout.spinner_item, parent, false)) as TextView).apply {
                text = getItem(position) as String
            }
}
