/*
 * Keeps one CompletableFuture per lowercased name and per UUID, so repeated look-ups share a
 * single network request. getUUID and getName create the pending future and send a
 * ProfileLookupPacket. handle is fed the reply: on a hit it completes both caches, and on a miss
 * it removes and fails the pending entry, so a later call asks again.
 */
package gg.brivodor.util

import gg.brivodor.Essential
import gg.brivodor.connectionmanager.common.packet.ProfileLookupPacket
import net.minecraft.client.Minecraft
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * Name and UUID look-ups through the network. Answers are kept; failures are not.
 */
object UUIDUtil {
    private val uuids = ConcurrentHashMap<String, CompletableFuture<UUID>>()
    private val names = ConcurrentHashMap<UUID, CompletableFuture<String>>()

    fun getUUID(name: String): CompletableFuture<UUID> = lookup(uuids, name.lowercase(), ProfileLookupPacket(name, null))

    fun getName(uuid: UUID): CompletableFuture<String> = lookup(names, uuid, ProfileLookupPacket(null, uuid))

    private fun <K, V> lookup(cache: ConcurrentHashMap<K, CompletableFuture<V>>, key: K, packet: ProfileLookupPacket): CompletableFuture<V> {
        var created = false
        // Only the caller whose computeIfAbsent created the entry sends the packet; concurrent
        // callers get the same future. If sending fails, the entry is removed and failed, so the
        // next call retries.
        val future = cache.computeIfAbsent(key) { created = true; CompletableFuture() }
        if (created && !Essential.getInstance().connectionManager.send(packet)) fail(cache, key, "Not connected")
        return future
    }

    private fun <K, V> fail(cache: ConcurrentHashMap<K, CompletableFuture<V>>, key: K, message: String) =
        cache.remove(key)?.completeExceptionally(IllegalArgumentException(message))

    fun handle(packet: ProfileLookupPacket) {
        val name = packet.name
        val uuid = packet.uuid
        when {
            // A full answer fills both directions and creates entries even if nobody asked. For
            // example, getUUID("ALEX") waits under the key "alex", a reply naming "Alex" completes
            // it, and a later getName for that UUID returns at once.
            name != null && uuid != null -> {
                uuids.computeIfAbsent(name.lowercase()) { CompletableFuture() }.complete(uuid)
                names.computeIfAbsent(uuid) { CompletableFuture() }.complete(name)
            }
            name != null -> fail(uuids, name.lowercase(), "Unknown user $name")
            uuid != null -> fail(names, uuid, "Unknown UUID $uuid")
        }
    }

    fun getClientUUID(): UUID = UUID.fromString(Minecraft.func_71410_x().func_110432_I().func_148255_b())
}
