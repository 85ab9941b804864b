/*
 * Looks up, on a background thread, a Bluetooth address for the given id from a backend. Any open
 * MK connection is closed first, then the backend is queried with shorter and shorter device-info
 * strings until one answers with HTTP 200. A 200 body is kept in restrictions_str and parsed as
 * JSON. If response_version is above 3 the lookup is rejected; otherwise secret1, secret2 and seed
 * are combined into a colon-separated hex address. Any other outcome returns null, and
 * response_code keeps the status for subclasses to report.
 */
package com.zenrato

import android.content.Context
import android.os.AsyncTask
import android.os.Build

import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request

import java.io.IOException
import java.net.URLEncoder

import org.json.JSONObject
import org.ligi.tracedroid.logging.Log

/**
 * The cast in init throws if the application object is not an ApplicationController.
 */
open class ChangeMacAsyncTask(protected var ctx: Context, protected var id: String) : AsyncTask<Void, Void, String>() {
    protected var response_code: Int = 0
    protected var restrictions_str:String? = null
    private var version_problem: Boolean = false
    private val ac: ApplicationController

    init {
        this.ac = ctx.applicationContext as ApplicationController
    }

    /**
     * Newlines are stripped before counting, and 17 fits six two-digit hex bytes plus five colons,
     * as in "0a:1b:2c:3d:4e:5f".
     */
    protected fun isBTIDValid(mac_str: String?): Boolean {
        return mac_str != null && mac_str.replace("\n", "").length == 17
    }

    override fun doInBackground(vararg params: Void): String? {
        var calc_mac: String?

        if (id == "") {
            calc_mac=null
        } else {
            Log.i("getting MAC for Id" + id)
            calc_mac = null
            try {
                if (ac.mk.isConnected) {
                    ac.mk.close_connections(true)
                }
                // The fields are joined with '|' and URL-encoded, because the value is placed raw
                // into the query string.
                var _deviceinfo = URLEncoder.encode(Build.BRAND + "|" + Build.DEVICE + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.PRODUCT, "UTF-8")
                var result = tryDownloadWithParams(_deviceinfo)
                if (result == null || result.code != 200) {
                    //retry with less parameters
                    _deviceinfo = URLEncoder.encode(Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + 0 + "|" + 0 + "|" + 0 + "|", "UTF-8")
                    result = tryDownloadWithParams(_deviceinfo)
                }
                // The third and last attempt sends the literal "na" with no device data.
                if (result == null || result.code != 200) {
                    //retry with less parameters
                    result = tryDownloadWithParams("na")
                }
                if (result != null && result.code == 200) {
                    restrictions_str = result.string
                    // A missing key makes getString throw; the catch below then turns the result
                    // into null.
                    val restriction_json = JSONObject(result.string)
                    Log.i("bt_com v:" + restriction_json.getString("response_version"))
                    // A non-numeric version throws NumberFormatException, which is also caught, so
                    // the result is null.
                    if (Integer.parseInt(restriction_json.getString("response_version")) > 3) {
                        version_problem = true
                        return null
                    }

                    val secret1 = restriction_json.getString("secret1")
                    val secret2 = restriction_json.getString("secret2")
                    val seed = intArrayOf(0x00, 0x00, 0x00, 0x00, 0x00, 0x00)

                    // each MAC byte is secret1 XOR secret2 XOR seed, joined as hex with ':'
                    calc_mac = ""
                    // Each secret must hold at least 12 hex characters, or substring throws. Bytes
                    // below 16, such as 0x9, give one digit "9" and are padded to "09".
                    for (i in 0..5) {
                        val i1 = Integer.parseInt(secret1.substring(i * 2, i * 2 + 2), 16)
                        val i2 = Integer.parseInt(secret2.substring(i * 2, i * 2 + 2), 16)
                        val hexstring = Integer.toHexString(i1 xor i2 xor seed[i])
                        if (hexstring.length == 1)
                            calc_mac += "0"

                        calc_mac += hexstring
                        if (i != 5)
                            calc_mac += ":"
                    }
                    Log.i("bt_com cmac:" + calc_mac)
                } else {
                    // result is null only when every attempt hit an IOException, and that case is
                    // reported as code 0.
                    response_code = result?.code ?: 0
                }
            } catch (e: Exception) {
                // Any failure, including JSON or parse errors, ends with a null result.
                Log.i("problem getting MAC for Id " + e)
                calc_mac = null
            }

        }

        return calc_mac
    }

    /**
     * A new client is built for each attempt. An IOException gives null, but a non-200 reply is
     * returned with its code, so callers must check both.
     */
    private fun tryDownloadWithParams(deviceInfo: String): ResponseWithCode? {
        var result: ResponseWithCode? = null
        try {
            val client = OkHttpClient()
            // id is inserted without encoding, while deviceInfo arrives already encoded.
            val run = ac.defaultsStore.backendURL + ZenratoBackendDef.GET_RE_ENDPOINT + "?re_id=$id&version=218&deviceinfo=$deviceInfo"
            val request = Request.Builder().url(run).build()

            val response = client.newCall(request).execute()

            // The whole body is read into a string before the code is recorded.
            result = ResponseWithCode(response.body().string(), response.code())

        } catch (ignored: IOException) {
        }

        return result
    }
}
