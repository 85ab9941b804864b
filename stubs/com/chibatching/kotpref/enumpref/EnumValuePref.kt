// Stand-in for kotpref's enum-support module, which no registry serves: an enum preference kept
// under its name.
package com.chibatching.kotpref.enumpref

import com.chibatching.kotpref.KotprefModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <T : Enum<T>> KotprefModel.enumValuePref(default: T, key: String? = null) = object : ReadWriteProperty<KotprefModel, T> {
    override fun getValue(thisRef: KotprefModel, property: KProperty<*>): T =
            preferences.getString(key ?: property.name, null)?.let { java.lang.Enum.valueOf(default.declaringClass, it) } ?: default

    override fun setValue(thisRef: KotprefModel, property: KProperty<*>, value: T) =
            preferences.edit().putString(key ?: property.name, value.name).apply()
}
