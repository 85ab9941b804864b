/*
 * Backs a SimpleStringAdapter with a fixed list; position n shows list entry n.
 */
package com.zenrato

import com.zenrato.helper.SimpleStringAdapter

class TextListSpinnerAdapter(private val list: List<String>) : SimpleStringAdapter() {

    override fun getString(position: Int) = list[position]
    override fun getCount() = list.size
}
