// Stand-in for the settings toolkit (gg.brivodor.vigilance): its palette and switch, written from the mod's calls.
package gg.brivodor.vigilance.gui

import java.awt.Color

object VigilancePalette {
    val darkBackground = Color(22, 22, 24)
    val divider = Color(44, 44, 48)
    @get:JvmName("background") val background = Color(30, 30, 33)
    @get:JvmName("accent") val accent = Color(1, 165, 82)
    @get:JvmName("highlight") val highlight = Color(60, 60, 66)

    fun getBackground() = background
    fun getAccent() = accent
    fun getHighlight() = highlight
    fun getBrightHighlight() = Color(80, 80, 88)
    fun getDarkHighlight() = Color(40, 40, 44)
    fun getModalBackground() = Color(0, 0, 0, 100)
    fun getScrollBar() = Color(90, 90, 96)
    fun getBrightText() = Color(255, 255, 255)
    fun getMidText() = Color(187, 187, 187)
    fun getDarkText() = Color(151, 151, 151)
}
