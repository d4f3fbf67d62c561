package gg.brivodor.network.connectionmanager.cosmetics

import gg.brivodor.connectionmanager.common.model.cosmetics.Cosmetic

/**
 * The cosmetics the network lists for the studio.
 */
class CosmeticsManager {
    @Volatile
    var cosmetics: List<Cosmetic> = emptyList()
}
