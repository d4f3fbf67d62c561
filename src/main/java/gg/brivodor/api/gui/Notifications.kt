package gg.brivodor.api.gui

interface Notifications {
    /**
     * Shows a notification for [duration] seconds. A click on it runs [action]; its close mark runs [close].
     */
    fun push(title: String, message: String, duration: Float, action: () -> Unit, close: () -> Unit)
}
