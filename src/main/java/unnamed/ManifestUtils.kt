package unnamed

import android.content.Context
import android.content.pm.PackageManager

object ManifestUtils {
    /** application 的 meta-data "CHANNEL"，没有时为 null */
    fun readManifestChannel(context: Context): String? {
        val value = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("CHANNEL")
        // A numeric value such as "001" is stored as the integer 1; it is given back as its
        // three-digit channel code.
        return if (value is Int) "%03d".format(value) else value?.toString()
    }
}
