/*
 * Provides a Kotlin property delegate that stores one value under a fixed key in a single private
 * SharedPreferences file, reading and writing it on each access. Long, String, Int, Boolean and
 * Float use the matching typed calls; any other type goes through Java serialization, with the
 * bytes turned into an ISO-8859-1 string and then URL-encoded so it fits in a String entry. The
 * preferences are opened lazily from the application context of ActivityManage's current activity,
 * so the first access needs that activity to be set. Writes use apply, so they are saved
 * asynchronously.
 */
package com.obdevel.baselib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.obdevel.baselib.manage.ActivityManage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferenceUtils<T>(val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    private val prefs: SharedPreferences by lazy {
        ActivityManage.getInstance().curActivity.applicationContext
            .getSharedPreferences("ChuMoSpFileName", Context.MODE_PRIVATE)
    }

    /**
     * The property's own name is ignored; the key is always the constructor's name, so two
     * delegates with the same name share one entry.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = getValue(name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = putValue(name, value)
    @SuppressLint("CommitPrefEdits")
    private fun <T> putValue(name: String, value: T) = with(prefs.edit()) {
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> putString(name, serialize(value))
        }.apply()
    }

    fun <T> getValue(name: String, default: T): T = with(prefs) {
        // A null String result becomes an empty string; for other types the serialized default is
        // the fallback, so a missing key deserializes to a copy of the default.
        val res: Any = when (default) {
            is Long -> getLong(name, default)
            is String -> getString(name, default) ?: ""
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> deSerialization(getString(name, serialize(default)) ?: "")
        }
        // The cast is unchecked, so a type mismatch only surfaces where the caller uses the
        // result.
        @Suppress("UNCHECKED_CAST")
        return res as T
    }

    /**
     * 清理所有保存在SharedPreferences里的数据
     * 注：以本方法清理数据后，即使变量还在作用域内，也已经不能对SharedPreferences作用域内的变量正常取值了，
     * 这时如果调用SharedPreferences里声明的变量，虽然不会队都变量进行更改，但是，不会再返回设置对应变量
     * 值之前的值，这些变量将会永久丢失
     */
    fun clearPreference() = with(prefs.edit()) {
        clear().apply()
    }

    /**
     * 清理指定key在SharedPreferences里对应的数据
     */
    fun clearPreference(key: String) = with(prefs.edit()) {
        remove(key).apply()
    }

    @Throws(IOException::class)
    private fun <A> serialize(obj: A): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        ObjectOutputStream(byteArrayOutputStream).apply {
            writeObject(obj)
            val serStr = byteArrayOutputStream.toString("ISO-8859-1")
            return URLEncoder.encode(serStr, "UTF-8").apply {
                close()
                byteArrayOutputStream.close()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun <A> deSerialization(str: String): A {
        // Reverses serialize: URL-decode, then map each char back to one byte with ISO-8859-1,
        // which maps all 256 byte values one to one.
        val redStr = URLDecoder.decode(str, "UTF-8")
        redStr.toByteArray(Charset.forName("ISO-8859-1")).let { byteArray ->
            ByteArrayInputStream(byteArray).let {
                ObjectInputStream(it).run {
                    return (readObject() as A).apply {
                        close()
                        it.close()
                    }
                }
            }
        }
    }

    fun contains(key: String): Boolean {
        return prefs.contains(key)
    }

    fun getAll(): Map<String, *> {
        return prefs.all
    }
}
