package gg.brivodor.util

import gg.brivodor.elementa.components.UIImage
import java.util.UUID

object CachedAvatarImage {
    /**
     * The player's head; every head is the placeholder image until skins are fetched.
     */
    fun ofUUID(uuid: UUID) = UIImage("head $uuid")
}
