// Stand-in for the device's OAID service (the anonymous advertising id the phone's system hands out), which this host
// lacks: an id made once per install and kept in the app's own preferences.
package oaid

import android.content.Context
import java.util.UUID

object OaidService {

    fun getOaid(context: Context): String {
        val prefs = context.getSharedPreferences("oaid", Context.MODE_PRIVATE)
        return prefs.getString("oaid", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("oaid", it).apply() }
    }
}
