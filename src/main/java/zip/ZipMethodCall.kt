/*
 * Picks the zip job whose name matches method and runs it on Dispatchers.IO, suspending until it
 * ends; an unknown name runs nothing and sends no result.
 */
package zip

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ZipMethodCall(private val method:String,private val plugin:ZipPlugin,private val args:JSONObject,private val callbackId:String) {

    suspend fun invoke() {

        when(method){

            "zipFolder" -> plugin.run {  withContext(Dispatchers.IO){ZipFolderCoroutine(args,plugin,callbackId).invoke()} }

            "zipFiles" -> plugin.run { withContext(Dispatchers.IO){ZipFilesCoroutine(args,plugin,callbackId).invoke()} }

            "unzip" -> plugin.run { withContext(Dispatchers.IO){ UnzipCoroutine(args,plugin,callbackId).invoke()}}
        }
    }
}
