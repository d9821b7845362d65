/*
 * Wraps SharedPreferences reads and writes, choosing the typed call from the runtime type of the
 * default or value. It also has toast and log shortcuts bound to the application context. All of
 * it needs MyApp.instance, so none of it works before MyApp.onCreate.
 */
package cn.calnolor.countdown.tool

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import cn.calnolor.countdown.app.MyApp

class SPUtils {
    companion object {
        private fun prefs(file: String) = MyApp.instance.getSharedPreferences(file, Context.MODE_PRIVATE)

        /**
         * The result has the type of the default; the two-argument form uses the file named after
         * the package.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmOverloads
        fun <T> getData(key: String, default: T, file: String = MyApp.instance.packageName): T {
            val sp = prefs(file)
            // The default's type picks the getter, so a key saved as a Long must be read with a
            // Long default such as 0L. Reading it with 0 calls getInt, and SharedPreferences
            // throws ClassCastException. A null default falls through to getString.
            return when (default) {
                is Int -> sp.getInt(key, default)
                is Long -> sp.getLong(key, default)
                is Boolean -> sp.getBoolean(key, default)
                is Float -> sp.getFloat(key, default)
                else -> sp.getString(key, default as String?)
            } as T
        }

        @JvmOverloads
        fun putData(key: String, value: Any?, file: String = MyApp.instance.packageName) {
            val editor = prefs(file).edit()
            // Types other than the four primitives are stored as their toString text, e.g. a
            // Double 1.5 becomes "1.5". A null value removes the key.
            when (value) {
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                else -> editor.putString(key, value?.toString())
            }
            // apply updates memory at once and writes to disk in the background.
            editor.apply()
        }

        /** Clears the stored login (token, phone, unionid) kept in the package-name file. */
        fun clearData() {
            prefs(MyApp.instance.packageName).edit().clear().apply()
        }

        /**
         * Toasts must be shown from a thread with a Looper, normally the main thread.
         */
        fun toastShort(msg: String?) {
            Toast.makeText(MyApp.instance, msg, Toast.LENGTH_SHORT).show()
        }

        fun toastLong(msg: String?) {
            Toast.makeText(MyApp.instance, msg, Toast.LENGTH_LONG).show()
        }

        /** A long toast in the middle of the screen. */
        fun toastLong2(msg: String?) {
            val toast = Toast.makeText(MyApp.instance, msg, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }

        @JvmOverloads
        fun logE(msg: String?, tag: String = "countdown") {
            // toString turns a null message into "null", since Log.e needs a non-null string.
            Log.e(tag, msg.toString())
        }
    }
}
