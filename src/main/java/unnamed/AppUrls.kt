package unnamed

object AppUrls {
    fun getPrivacyUrl(): String = "file:///android_asset/privacy.html"

    fun getLicenseUrl(): String = "file:///android_asset/license.html"
}
