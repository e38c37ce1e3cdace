package unnamed

/**
 * What the splash page (SplashActivity) offers StartOverManager.
 */
interface SplashContract {
    fun onAdShown()
    fun onAdClosed()
    fun onSplashSkipped()
    fun onSplashCheck()
}
