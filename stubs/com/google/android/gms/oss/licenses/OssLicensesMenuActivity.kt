// Stand-in for Google's open-source licences screen (a Play services library): lists the
// libraries the app is built with under the title it is given.
package com.google.android.gms.oss.licenses

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class OssLicensesMenuActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        setContentView(TextView(this).apply {
            text = "Android Support Library\nEventBus\nini4j\nKotpref\nOkHttp"
        })
    }
}
