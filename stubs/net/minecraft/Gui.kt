// Stand-in for Minecraft's screens (a host program, not rebuilt): the screen base class and the multiplayer server list.
package net.minecraft.client.gui

import gg.brivodor.mixins.ext.client.gui.GuiSlotHeader
import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UMatrixStack
import net.minecraft.client.Minecraft

open class GuiScreen {
    lateinit var mc: Minecraft
    var width = 0
    var height = 0

    fun setWorldAndResolution(mc: Minecraft, width: Int, height: Int) {
        this.mc = mc
        this.width = width
        this.height = height
        initGui()
    }

    open fun initGui() {}
    open fun drawScreen(mouseX: Int, mouseY: Int, partialTicks: Float) {}
    open fun mouseClicked(mouseX: Int, mouseY: Int, mouseButton: Int) {}
    open fun keyTyped(typedChar: Char, keyCode: Int) { if (keyCode == 1) mc.func_147108_a(null) }
    open fun updateScreen() {}
    open fun onGuiClosed() {}
}

/** The server list; its slot header (24 high, 204 wide, centred at y 32) is what the mod puts there. */
class GuiMultiplayer(private val header: GuiSlotHeader) : GuiScreen() {
    private fun headerLeft() = width / 2 - 102

    override fun drawScreen(mouseX: Int, mouseY: Int, partialTicks: Float) {
        UGraphics.drawString(UMatrixStack(), "Play Multiplayer", width / 2f - 48, 10f, 0xffffff, true)
        header.draw(UMatrixStack(), headerLeft(), 32, 204, 24, mouseX, mouseY, mouseY in 32 until height - 64)
    }

    override fun mouseClicked(mouseX: Int, mouseY: Int, mouseButton: Int) {
        if (mouseButton == 0 && mouseY in 32 until 56) header.mouseClick()
    }
}
