package bridge

import android.content.Intent

/**
 * Starts activities for the capabilities and remembers which capability each request code, of an
 * activity result or a permission request, belongs to.
 */
class ActivityLauncher {
    private val routes = HashMap<Int, MessageBus>()

    fun launch(plugin: MessageBus, intent: Intent, requestCode: Int) {
        routes[requestCode] = plugin
        MessageBus.activityRef.get()!!.startActivityForResult(intent, requestCode)
    }

    fun remember(plugin: MessageBus, requestCode: Int) {
        routes[requestCode] = plugin
    }

    fun routeOf(requestCode: Int): MessageBus? = routes[requestCode]

    companion object {
        @JvmField val shared = ActivityLauncher()
    }
}
