// Stand-in for the Firebase Realtime Database client: keeps each URL's data in memory as a tree of maps.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDatabase {
    val root = mutableMapOf<String, Any?>()
    val listeners = mutableMapOf<ValueEventListener, DatabaseReference>()

    /**
     * The path is kept as one key here, unlike the real client, which splits it at slashes.
     */
    fun getReference(path: String) = DatabaseReference(this, listOf(path))

    companion object {
        private val instances = mutableMapOf<String, FirebaseDatabase>()

        fun getInstance(url: String) = instances.getOrPut(url) { FirebaseDatabase() }
    }
}

class DatabaseReference(val database: FirebaseDatabase, val path: List<String>, val key: String? = null, val value: String? = null) {
    fun child(key: String) = DatabaseReference(database, path + key)

    fun orderByChild(key: String) = DatabaseReference(database, path, key)

    fun equalTo(value: String) = DatabaseReference(database, path, key, value)

    fun addValueEventListener(listener: ValueEventListener) = listener.also {
        database.listeners[listener] = this
        // Calls onDataChange at once, inside this call; the real client delivers it later on the
        // main thread.
        listener.onDataChange(snapshot())
    }

    fun removeEventListener(listener: ValueEventListener) = database.listeners.remove(listener)

    private fun snapshot() = DataSnapshot(node(path).filterValues { (it as Map<*, *>)[key] == value })

    private fun node(path: List<String>) = path.fold(database.root) { node, key ->
        node.getOrPut(key) { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>
    }

    fun setValue(value: Any): Task<Void> {
        node(path.dropLast(1))[path.last()] = value as? String
            ?: value.javaClass.declaredFields.associateTo(mutableMapOf()) { it.isAccessible = true; it.name to it.get(value) }
        for ((listener, query) in database.listeners) {
            if (path.take(query.path.size) == query.path) listener.onDataChange(query.snapshot())
        }
        return Tasks.forResult(null)
    }
}

typealias Query = DatabaseReference

class DataSnapshot(private val fields: Map<*, *>) {
    val children get() = fields.values.map { DataSnapshot(it as Map<*, *>) }

    fun <T> getValue(type: Class<T>): T? = type.getDeclaredConstructor().newInstance().also { item ->
        for (field in type.declaredFields.filter { it.name in fields }) {
            field.isAccessible = true
            field.set(item, fields[field.name])
        }
    }
}

class DatabaseError

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}
