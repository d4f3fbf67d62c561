package gg.brivodor.mixins.transformers.server.integrated

/**
 * The players connected to the integrated server, exposed on its player list.
 */
interface LanConnectionsAccessor {
    val playerEntityList: List<*>
}
