package com.obdevel.baselib.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

object GsonUtils {

    private val gson = Gson()

    fun jsonToString(obj: Any?): String = gson.toJson(obj)

    /**
     * null for an empty string or JSON that does not parse.
     */
    fun <T> stringToJson(json: String?, cls: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, cls)
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
