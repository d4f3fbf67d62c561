/*
 * Holds a constant GUI scale of 2 and one field read from the client instance.
 */
package gg.brivodor.util

import net.minecraft.client.Minecraft

object GuiUtil {
    fun getGuiScale() = 2

    fun openedScreen() = Minecraft.func_71410_x().field_71462_r
}
