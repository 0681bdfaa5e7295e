// Stand-in for Firebase Realtime Database (com.google.firebase.database), which is not served
// here: only the members the app calls. It keeps the JSON tree in the file that the system
// property firebase.database.file names (by default firebase-database.json in the temp dir),
// outside the app's own data, so that a fresh install finds what an earlier one stored, as it
// would on the server. A listener is told at once and on each later change of its path.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class FirebaseDatabase private constructor() {
    val reference: DatabaseReference
        get() = DatabaseReference(emptyList())

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseDatabase()
    }
}

class DatabaseReference internal constructor(private val path: List<String>) {

    fun child(pathString: String) = DatabaseReference(path + pathString.split('/').filter { it.isNotEmpty() })

    fun setValue(value: Any?) {
        synchronized(listeners) {
            val root = load()
            var node = root
            for (key in path.dropLast(1)) {
                node = node.get(key) as? JsonObject ?: JsonObject().also { node.add(key, it) }
            }
            node.add(path.last(), Gson().toJsonTree(value))
            file().writeText(root.toString())
            // Listeners are called on the writing thread before setValue returns, whereas the
            // library calls them later on the main thread.
            listeners.filter { (p, _) -> p.startsWith(path) || path.startsWith(p) }
                .forEach { (p, listener) -> tell(p, listener) }
        }
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        synchronized(listeners) {
            listeners.add(path to listener)
            // The first call also comes before addValueEventListener returns, rather than later on
            // the main thread as in the library.
            tell(path, listener)
        }
        return listener
    }

    private companion object {
        val listeners = mutableListOf<Pair<List<String>, ValueEventListener>>()

        fun file() = File(System.getProperty("firebase.database.file")
            ?: File(System.getProperty("java.io.tmpdir"), "firebase-database.json").path)

        fun load(): JsonObject =
            if (file().exists()) JsonParser().parse(file().readText()).asJsonObject else JsonObject()

        fun tell(path: List<String>, listener: ValueEventListener) {
            val value = try {
                path.fold(load() as JsonElement?) { node, key -> (node as? JsonObject)?.get(key) }
            } catch (e: Exception) {
                listener.onCancelled(DatabaseError(e.toString()))
                return
            }
            listener.onDataChange(DataSnapshot(value?.takeUnless { it.isJsonNull }))
        }

        fun List<String>.startsWith(prefix: List<String>) = size >= prefix.size && subList(0, prefix.size) == prefix
    }
}

class DataSnapshot internal constructor(private val value: JsonElement?) {
    fun <T> getValue(valueType: Class<T>): T? = value?.let { Gson().fromJson(it, valueType) }
}

class DatabaseError internal constructor(val message: String)

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)
    fun onCancelled(databaseError: DatabaseError)
}
