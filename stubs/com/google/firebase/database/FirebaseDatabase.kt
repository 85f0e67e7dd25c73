// Stand-in for the Firebase Realtime Database client, whose hosted server can't be had here.
// It keeps each database URL's data as a tree in memory, with just the members the app calls.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Modifier

class FirebaseDatabase private constructor() {
    private val root = mutableMapOf<String, Any?>()
    internal val listeners = mutableListOf<Pair<Query, ValueEventListener>>()

    fun getReference(path: String) = DatabaseReference(this, path.split('/').filter { it.isNotEmpty() })

    internal fun nodeAt(path: List<String>): Any? =
        path.fold(root as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }

    @Suppress("UNCHECKED_CAST")
    internal fun write(path: List<String>, value: Any?) {
        var node = root
        for (key in path.dropLast(1)) {
            node = node[key] as? MutableMap<String, Any?> ?: mutableMapOf<String, Any?>().also { node[key] = it }
        }
        if (value == null) node.remove(path.last()) else node[path.last()] = value
        listeners.filter { (query, _) -> query.path.startsWith(path) || path.startsWith(query.path) }
            .forEach { (query, listener) -> listener.onDataChange(query.snapshot()) }
    }

    private fun List<String>.startsWith(prefix: List<String>) = size >= prefix.size && subList(0, prefix.size) == prefix

    companion object {
        private val instances = mutableMapOf<String, FirebaseDatabase>()

        @JvmStatic
        fun getInstance(url: String): FirebaseDatabase = instances.getOrPut(url) { FirebaseDatabase() }
    }
}

open class Query internal constructor(
    internal val database: FirebaseDatabase,
    internal val path: List<String>,
    private val orderKey: String? = null,
    private val equalValue: Any? = null
) {
    fun orderByChild(key: String) = Query(database, path, key, equalValue)

    fun equalTo(value: String?) = Query(database, path, orderKey, value)

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listeners += this to listener
        listener.onDataChange(snapshot())
        return listener
    }

    internal fun snapshot(): DataSnapshot {
        val node = database.nodeAt(path)
        if (orderKey == null || node !is Map<*, *>) return DataSnapshot(node)
        return DataSnapshot(node.filterValues { (it as? Map<*, *>)?.get(orderKey) == equalValue })
    }
}

class DatabaseReference internal constructor(database: FirebaseDatabase, path: List<String>) : Query(database, path) {
    fun child(key: String) = DatabaseReference(database, path + key.split('/').filter { it.isNotEmpty() })

    fun setValue(value: Any?): Task<Void> {
        database.write(path, toTree(value))
        return Tasks.forResult(null)
    }

    // An object is stored as its fields, so that one field can later be set on its own
    private fun toTree(value: Any?): Any? = when (value) {
        null, is String, is Number, is Boolean -> value
        is Map<*, *> -> value.entries.associateTo(mutableMapOf<String, Any?>()) { it.key.toString() to toTree(it.value) }
        else -> value.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
            .associateTo(mutableMapOf<String, Any?>()) { it.isAccessible = true; it.name to toTree(it.get(value)) }
    }
}

class DataSnapshot internal constructor(private val value: Any?) {
    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.values?.map { DataSnapshot(it) } ?: emptyList()

    // Builds the object with its no-argument constructor, then sets its fields by name
    fun <T> getValue(type: Class<T>): T? {
        val fields = value as? Map<*, *> ?: return null
        val item = type.getDeclaredConstructor().newInstance()
        for (field in type.declaredFields) {
            if (field.name in fields) {
                field.isAccessible = true
                field.set(item, fields[field.name])
            }
        }
        return item
    }
}

class DatabaseError

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}
