/*
 * Loads both settings once when the object is first used, each defaulting to true when its key is
 * absent, and saves them together only after markDirty.
 */
package gg.brivodor.config

import gg.brivodor.util.DataFile

/**
 * The player's settings, kept in config.properties and read back at start.
 */
object EssentialConfig {
    private val file = DataFile("config.properties")
    private var dirty = false

    var essentialFull = file.get("essentialFull")?.toBoolean() ?: true
    var sendServerUpdates = file.get("sendServerUpdates")?.toBoolean() ?: true

    fun markDirty() {
        dirty = true
    }

    fun writeData() {
        // Without a prior markDirty, changed values are never written.
        if (!dirty) return
        file.save("essentialFull" to essentialFull, "sendServerUpdates" to sendServerUpdates)
        dirty = false
    }
}
