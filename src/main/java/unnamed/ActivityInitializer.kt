package unnamed

object ActivityInitializer {
    /** Called as each BaseActivity is constructed; nothing needs setting up. */
    fun initialize() {}
}
