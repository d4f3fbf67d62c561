/*
 * Keeps one window of notification cards, drawn over the screen on each overlay event and stacked
 * from the bottom right. push builds a card and removes it on a click or after its duration. The
 * draw handler feeds the mouse position to the window before drawing, and the click handler passes
 * clicks on a card to the window and cancels them.
 */
package gg.brivodor.gui.notification

import gg.brivodor.elementa.ElementaVersion
import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.components.UIWrappedText
import gg.brivodor.elementa.components.Window
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.*
import gg.brivodor.universal.UMatrixStack
import gg.brivodor.vigilance.gui.VigilancePalette
import net.minecraftforge.fml.DrawOverlayEvent
import net.minecraftforge.fml.MouseClickEvent
import net.minecraftforge.fml.SubscribeEvent

/**
 * Notifications stacked in the bottom right corner, over whatever is on screen.
 */
object Notifications : gg.brivodor.api.gui.Notifications {
    private val window = Window(ElementaVersion.V1)

    /**
     * A 4 second card whose click callbacks do nothing.
     */
    fun push(title: String, message: String) = push(title, message, 4f, {}, {})

    override fun push(title: String, message: String, duration: Float, action: () -> Unit, close: () -> Unit) {
        val notification = UIBlock(VigilancePalette.getDarkHighlight()).constrain {
            // Opposite-side alignment puts the card 5 px from the right edge and each new card 5
            // px above the previous one.
            x = 5.pixels(true)
            y = SiblingConstraint(5f, true)
            width = 160.pixels()
            // The 8 px leaves room for the 4 px insets of the text.
            height = ChildBasedSizeConstraint(2f) + 8.pixels()
        } childOf window
        UIText(title).constrain {
            x = 4.pixels()
            y = 4.pixels()
            color = VigilancePalette.getAccent().toConstraint()
        } childOf notification
        UIWrappedText(message).constrain {
            x = 4.pixels()
            y = SiblingConstraint(2f)
            width = 100.percent() - 8.pixels()
        } childOf notification
        val closeMark = UIText("x").constrain {
            x = 4.pixels(true)
            y = 4.pixels()
        } childOf notification

        // The card is removed before either callback runs; a click on the x runs close, anywhere
        // else runs action.
        notification.onMouseClick {
            window.removeChild(this)
            if (it.target == closeMark) close() else action()
        }
        // Duration is in seconds, so 4f becomes a 4000 ms delay.
        notification.delay((duration * 1000).toLong()) { window.removeChild(notification) }
    }

    @SubscribeEvent
    fun draw(event: DrawOverlayEvent) {
        window.mouseMove(event.mouseX.toFloat(), event.mouseY.toFloat())
        window.draw(UMatrixStack())
    }

    @SubscribeEvent
    fun click(event: MouseClickEvent) {
        // hitTest returns the window itself when no card is under the cursor, and such clicks are
        // left to the game.
        if (window.hitTest(event.mouseX.toFloat(), event.mouseY.toFloat()) == window) return
        window.mouseClick(event.mouseX.toFloat(), event.mouseY.toFloat(), event.button)
        event.isCanceled = true
    }
}
