package com.zenrato

import android.content.Context
import android.net.Uri
import java.io.InputStream

object InputStreamProvider {
    /** Opens file and content addresses alike. */
    fun fromContent(ctx: Context, uri: Uri?): InputStream? = uri?.let { ctx.contentResolver.openInputStream(it) }
}
