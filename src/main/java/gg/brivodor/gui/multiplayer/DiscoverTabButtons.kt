package gg.brivodor.gui.multiplayer

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.font.DefaultFonts
import gg.brivodor.elementa.utils.roundToRealPixels
import gg.brivodor.gui.common.NotchedTooltip
import gg.brivodor.mixins.ext.client.gui.GuiSlotHeader
import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UMatrixStack
import gg.brivodor.universal.USound
import gg.brivodor.vigilance.gui.VigilancePalette
import java.awt.Color

/**
 * An extension of [GuiSlotHeader] to add a row of buttons,
 * one for each of the discover tabs
 */
class DiscoverTabButtons : GuiSlotHeader {

    /**
     * The button ID that is current hovered
     */
    var hoveredButton = -1

    /**
     * The button that is currently selected (Featured by default)
     */
    var selectedButton: Int = 0

    override fun draw(
        matrixStack: UMatrixStack,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        mouseX: Int,
        mouseY: Int,
        isHovered: Boolean
    ) {
        UGraphics.disableLighting()

        // calculations
        val middle: Int = y + (height / 2)
        // The row is 20 pixels tall and centred vertically in the header.
        val top: Int = middle - 10
        val bottom: Int = middle + 10

        val numOfButtons = 4
        // With 2-pixel gaps between buttons, a width of 204 gives buttonWidth 50, so buttons start
        // at x-3, x+49, x+101 and x+153.
        val buttonWidth: Int = (width - 4) / numOfButtons

        // create our buttons
        var next: Int = x - 3
        // whether the mouse is within the row's vertical bounds; cleared once a button claims the hover
        var hoverable = top <= mouseY && mouseY <= bottom && isHovered
        var anythingHovered = false
        for (buttonId in 0 until numOfButtons) {
            val right: Int = next + buttonWidth

            // Both edges are inclusive, and the next button starts 2 pixels after this one's right
            // edge, so the bands never overlap.
            val hovered = hoverable && (next <= mouseX && mouseX <= next + buttonWidth)
            // A skipped id never reaches the advance of next, so later buttons move left into its
            // slot instead of leaving a gap.
            val buttonInfo: ButtonInfo = buttonMap[buttonId] ?: continue // skip ids without a button
            val selected = selectedButton == buttonId

            // serve the colours
            val colour: Color = if (hovered) {
                // we know the users mouse is hovering over this one, so serve the "highlight" over it
                when (buttonInfo.enabled) {
                    true -> VigilancePalette.getBrightHighlight()
                    else -> VigilancePalette.getDarkHighlight().brighter()
                }
            } else if (selected) {
                VigilancePalette.getDarkHighlight()

            } else {
                when (buttonInfo.enabled) {
                    true -> VigilancePalette.getHighlight()
                    else -> VigilancePalette.getDarkHighlight().brighter()
                }
            }

            // background box
            UIBlock.drawBlock(matrixStack, colour, next, top, right, bottom)
            val buttonTextWidth = DefaultFonts.VANILLA_FONT_RENDERER.getStringWidth(buttonInfo.buttonText, 10F)
            val buttonTextHeight = DefaultFonts.VANILLA_FONT_RENDERER.getStringHeight(buttonInfo.buttonText, 10F)

            // the button's text
            UGraphics.drawString(
                matrixStack, buttonInfo.buttonText,
                (next + (buttonWidth / 2 - buttonTextWidth / 2)).roundToRealPixels(),
                (middle - buttonTextHeight / 2 + 1).roundToRealPixels(),
                when (buttonInfo.enabled) {
                    true -> VigilancePalette.getBrightText()
                    else -> VigilancePalette.getDarkText()
                }.rgb, true
            )

            // handle button hovering
            if (hovered) {
                hoveredButton = buttonId
                anythingHovered = true // ensures we dont set `hoveredButton` to -1 by accident
                hoverable = false

                if (!buttonInfo.enabled) {
                    // if the button they are hovering over is not enabled, show a tooltip
                    val comingSoonTextWidth = DefaultFonts.VANILLA_FONT_RENDERER.getStringWidth("Coming Soon!", 10F)
                    val comingSoonTextHeight = DefaultFonts.VANILLA_FONT_RENDERER.getStringHeight("Coming Soon!", 10F)

                    // The tooltip sits 10 pixels below the row, is 20 pixels tall and spans the
                    // button's width, and its text is centred at bottom + 20.
                    NotchedTooltip.drawTooltip(
                        matrixStack, next, bottom + 10, right, bottom + 30,
                        NotchedTooltip.NotchDirection.UP, VigilancePalette.getDarkHighlight().brighter()
                    )
                    DefaultFonts.VANILLA_FONT_RENDERER.drawString(
                        matrixStack, "Coming Soon!",
                        VigilancePalette.getDarkText(),
                        next + (buttonWidth / 2 - comingSoonTextWidth / 2) + 1, bottom + 20 + 1 - comingSoonTextHeight / 2,
                        10F, 1F, true
                    )
                }
            }
            next += buttonWidth + 2
        }

        // The reset waits until all buttons are checked so a hover set earlier in this frame is
        // not undone.
        if (!anythingHovered) hoveredButton = -1
    }

    override fun mouseClick() {
        // check if the button is actually enabled before we enable it
        val buttonInfo: ButtonInfo? = buttonMap[hoveredButton]
        // When no button is hovered, buttonMap[-1] is null, so a click on nothing or on a disabled
        // button keeps the current selection.
        if (buttonInfo?.enabled == true) {
            selectedButton = hoveredButton
        }

        when (hoveredButton) {
            // Only button 0 plays a sound, even when it is already selected.
            0 -> USound.playButtonPress()
        }
    }

    data class ButtonInfo(
        val id: Int,
        val enabled: Boolean,
        val buttonText: String
    )

    companion object {
        /**
         * Keys must be 0 to 3 because draw only looks up those ids.
         */
        val buttonMap: Map<Int, ButtonInfo> = mapOf(
            0 to ButtonInfo(0, true, "Featured"),
            1 to ButtonInfo(1, false, "Best Rated"),
            2 to ButtonInfo(2, false, "Popular"),
            3 to ButtonInfo(3, false, "Search")
        )
    }
}
