package bridge

import org.json.JSONArray
import org.json.JSONObject

/**
 * The answer of a capability to the page: a status (0 no result, 1 ok, 6 io error, 8 json error,
 * 9 error) and a message. With keepCallback the page's callback stays for further results.
 */
class PluginResult private constructor(val status: Int, val message: Any?, unit: Unit) {
    @JvmField var keepCallback = false

    constructor(status: Int) : this(status, null, Unit)
    constructor(granted: Boolean) : this(1, granted, Unit)
    constructor(status: Int, message: String?) : this(status, message, Unit)
    constructor(status: Int, message: JSONObject) : this(status, message, Unit)
    constructor(status: Int, message: JSONArray) : this(status, message, Unit)
    constructor(status: Int, message: Double) : this(status, message, Unit)

    /** The message as a JavaScript value. */
    fun toJs(): String = when (message) {
        null -> "null"
        is String -> JSONObject.quote(message)
        is Double -> JSONObject.numberToString(message)
        else -> message.toString()
    }
}
