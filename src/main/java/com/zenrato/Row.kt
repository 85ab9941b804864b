/*
 * Couples a row's view with the callback that refreshes its shown value.
 */
package com.zenrato

import android.view.View

class Row(val viewGroup: View, val update: () -> Unit)
