/*
 * Builds a 40-pixel-high row for one user. An avatar and the user's name sit in a content block
 * that is sized to leave room for a button container, which subclasses fill. The name text is
 * bound to a state that starts as a placeholder and is replaced when the asynchronous name lookup
 * finishes. getTitle reads that same state.
 */
package gg.brivodor.gui.friends.previews

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIImage
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.AspectConstraint
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.constraints.animation.Animations
import gg.brivodor.elementa.dsl.*
import gg.brivodor.elementa.state.BasicState
import gg.brivodor.elementa.utils.invisible
import gg.brivodor.util.CachedAvatarImage
import gg.brivodor.util.UUIDUtil
import gg.brivodor.vigilance.gui.VigilancePalette
import java.util.UUID

abstract class BasicUserPreview(
    val user: UUID
) : UIComponent(), Preview {
    private val usernameState = BasicState("Loading username...")

    // Fills the row, leaving room for the padding and the button container
    private val contentContainer by UIBlock(VigilancePalette.highlight.invisible()).constrain {
        x = 10.pixels
        // With a 300 px row and 40 px of buttons, this gives 300 - 20 - 40 = 240 px.
        width = 100.percent - 20.pixels - basicWidthConstraint { buttonContainer.getWidth() }
        height = 100.percent
    } childOf this

    private val imageContainer by CachedAvatarImage.ofUUID(user).constrain {
        x = 7.5.pixels
        y = CenterConstraint()
        width = 25.pixels
        // The height follows the 25 px width, so the avatar stays a 25×25 square.
        height = AspectConstraint()
    } childOf contentContainer

    private val titleText by UIText().bindText(usernameState).constrain {
        x = SiblingConstraint(7.5f)
        y = CenterConstraint()
    } childOf contentContainer

    /**
     * The width is the total width of the children that subclasses add, and the container is
     * placed right after the content block.
     */
    protected val buttonContainer by UIContainer().constrain {
        x = SiblingConstraint()
        y = CenterConstraint()
        width = ChildBasedSizeConstraint()
        height = 100.percent
    } childOf this

    init {
        constrain {
            // Each row is placed below its previous sibling, so the rows stack vertically.
            y = SiblingConstraint()
            width = 100.percent
            height = 40.pixels
        }

        contentContainer.onMouseEnter {
            contentContainer.animate {
                setColorAnimation(Animations.OUT_EXP, 0.5f, VigilancePalette.highlight.toConstraint())
            }
        }.onMouseLeave {
            contentContainer.animate {
                setColorAnimation(Animations.OUT_EXP, 0.5f, VigilancePalette.highlight.invisible().toConstraint())
            }
        }

        // The row shows the placeholder text until this future completes.
        UUIDUtil.getName(user).thenAccept {
            usernameState.set(it)
        }
    }

    /**
     * This returns the placeholder until the name lookup has completed.
     */
    override fun getTitle() = usernameState.get()
}
