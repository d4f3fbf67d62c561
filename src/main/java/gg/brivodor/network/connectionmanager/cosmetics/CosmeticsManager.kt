package gg.brivodor.network.connectionmanager.cosmetics

import gg.brivodor.connectionmanager.common.model.cosmetics.Cosmetic
import gg.brivodor.gui.studio.CosmeticStudio
import gg.brivodor.util.GuiUtil

/**
 * The cosmetics the network lists for the studio.
 */
class CosmeticsManager {
    /** An open studio shows each new list. */
    @Volatile
    var cosmetics: List<Cosmetic> = emptyList()
        set(value) {
            field = value
            (GuiUtil.openedScreen() as? CosmeticStudio)?.updateCosmetics()
        }
}
