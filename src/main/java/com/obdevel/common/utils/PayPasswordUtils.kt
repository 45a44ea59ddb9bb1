/*
 * Hashes a string with MD5 over its UTF-8 bytes and writes the 16 bytes as hex.
 */
package com.obdevel.common.utils

import java.security.MessageDigest

object PayPasswordUtils {

    /**
     * 支付密码 MD5（32 位小写十六进制）；失败时返回 ""
     */
    fun convertMD5(pwd: String): String {
        return try {
            val bytes = MessageDigest.getInstance("MD5").digest(pwd.toByteArray(Charsets.UTF_8))
            val sb = StringBuilder()
            // and 0xff turns a signed byte such as -1 into 255, so it prints "ff"; %02x pads 10 to
            // "0a".
            bytes.forEach { sb.append(String.format("%02x", it.toInt() and 0xff)) }
            sb.toString()
        } catch (e: Exception) {
            ""
        }
    }
}
