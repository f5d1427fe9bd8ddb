/*
 * Converts the search_info payload between a Java-serialized object and a byte array so Room can
 * store it in one column. serialize writes the object with ObjectOutputStream, and deserialize
 * reads it back. Both map null to null and swallow any failure: they print the stack trace and
 * return null, so a bad payload reads back as null instead of throwing.
 */
package com.galvonex.search.dao.history

import androidx.room.TypeConverter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Room 类型转换器：Serializable 与字节数组互相转换
 */
class SearchHistoryCodec {
    @TypeConverter
    fun serialize(serializable: Serializable?): ByteArray? {
        if (serializable == null) {
            return null
        }
        var os: ByteArrayOutputStream? = null
        var objectOutputStream: ObjectOutputStream? = null
        try {
            os = ByteArrayOutputStream()
            objectOutputStream = ObjectOutputStream(os)
            objectOutputStream.writeObject(serializable)
            // The flush must come before toByteArray so that bytes still buffered in the object
            // stream reach the byte array.
            objectOutputStream.flush()
            return os.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            os?.close()
            objectOutputStream?.close()
        }
        return null
    }

    @TypeConverter
    fun deserialize(bs: ByteArray?): Serializable? {
        if (bs == null) {
            return null
        }
        var bis: ByteArrayInputStream? = null
        var objectInputStream: ObjectInputStream? = null
        try {
            bis = ByteArrayInputStream(bs)
            objectInputStream = ObjectInputStream(bis)
            // The cast throws if the stored object is not Serializable, and the catch below then
            // returns null.
            return objectInputStream.readObject() as Serializable
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            bis?.close()
            objectInputStream?.close()
        }
        return null
    }
}
