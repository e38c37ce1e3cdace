/*
 * Collects the app's version name, its manifest channel and the device ROM type in one init call,
 * and caches them in object fields that the getters read back. init reads package info and the
 * channel from the Context. It then matches the lowercased manufacturer against RomType names and
 * logs the result. Until init has run, the getters return empty strings or DEFAULT.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.text.TextUtils

import java.util.Locale

object AppVersionInfo {
    private var tag = "p6"
    private var channel: String = ""
    private var versionName = ""
    private var romType = RomType.DEFAULT

    enum class RomType(val code: String) {
        OPPO("001"),
        VIVO("002"),
        XIAOMI("003"),
        HUEWAI("004"),
        DEFAULT("000");
    }

    private fun readVersionName(context: Context): String {
        // Any failure, such as the package not being found, yields an empty name instead of
        // throwing.
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (ignore: Exception) {
        }
        return ""
    }


    private fun readVersionCode(context: Context): Int {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (ignore: Exception) {
        }
        return 0
    }

    // "002" when no channel is set, "001" when it is empty
    private fun readChannel(context: Context): String {
        val channel = ManifestUtils.readManifestChannel(context) ?: return "002"
        return if (channel.isEmpty()) "001" else channel
    }

    fun getChannelValue(): String {
        return channel
    }

    fun getRomTypeValue(): RomType {
        return romType
    }

    fun getVersionNameValue(): String {
        return versionName
    }


    private fun detectRomType(): RomType {
        // Locale.ROOT keeps the lowercasing the same whatever the device language is.
        val brand = Build.MANUFACTURER.lowercase(Locale.ROOT)
        if (TextUtils.isEmpty(brand)) {
            return RomType.DEFAULT
        }
        Logger.log(tag, brand)
        // The checks run in this order and the first substring match wins; for example "Xiaomi"
        // becomes "xiaomi" and returns XIAOMI.
        if (brand.contains(RomType.HUEWAI.name.lowercase(Locale.ROOT)))
            return RomType.HUEWAI
        if (brand.contains(RomType.VIVO.name.lowercase(Locale.ROOT)))
            return RomType.VIVO
        if (brand.contains(RomType.XIAOMI.name.lowercase(Locale.ROOT)))
            return RomType.XIAOMI
        if (brand.contains(RomType.OPPO.name.lowercase(Locale.ROOT)))
            return RomType.OPPO

        return RomType.DEFAULT
    }


    /**
     * Call this before any getter, or the getters return the defaults.
     */
    fun init(context: Context) {
        versionName = readVersionName(context)
        channel = readChannel(context)
        readVersionCode(context)
        romType = detectRomType()
        Logger.log(tag, "${romType.name}  ${romType.code}")
    }
}
