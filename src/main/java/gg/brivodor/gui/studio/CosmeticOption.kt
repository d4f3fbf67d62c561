package gg.brivodor.gui.studio

import gg.brivodor.connectionmanager.common.model.cosmetics.Cosmetic

/**
 * A cosmetic as the studio offers it.
 */
class CosmeticOption(val cosmetic: Cosmetic, val cosmeticStudio: CosmeticStudio) {
    val isInCart get() = cosmetic.id in cosmeticStudio.cartItems.get()
}
