package bridge

import android.content.pm.PackageManager

/**
 * Runtime permissions of the capabilities; the answer reaches the capability that asked.
 */
object PermissionHelper {
    @JvmStatic
    fun hasPermission(permission: String): Boolean =
        MessageBus.activityRef.get()!!.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun requestPermission(plugin: MessageBus, requestCode: Int, permission: String) =
        requestPermissions(plugin, requestCode, arrayOf(permission))

    @JvmStatic
    fun requestPermissions(plugin: MessageBus, requestCode: Int, permissions: Array<String>) {
        ActivityLauncher.shared.remember(plugin, requestCode)
        MessageBus.activityRef.get()!!.requestPermissions(permissions, requestCode)
    }
}
