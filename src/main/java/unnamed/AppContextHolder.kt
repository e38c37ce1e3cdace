package unnamed

import android.app.Application

object AppContextHolder {
    lateinit var app: Application
        private set

    fun init(app: Application) {
        this.app = app
    }
}
