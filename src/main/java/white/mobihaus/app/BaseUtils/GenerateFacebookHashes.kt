/*
 * Splits a colon-separated hex fingerprint into bytes and logs their Base64 encoding under the tag
 * "hash:". For example, "0A:FF" becomes two bytes.
 */
package white.mobihaus.app.BaseUtils

import android.util.Base64
import android.util.Log

class GenerateFacebookHashes {
    fun hashFromSHA1(sha1: String) {
        val hexValues = sha1.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val byteValues = ByteArray(hexValues.size)
        for (i in hexValues.indices) {
            byteValues[i] = Integer.decode("0x" + hexValues[i])!!.toByte()
        }
        Log.e("hash:", Base64.encodeToString(byteValues, Base64.DEFAULT));
    }
}
