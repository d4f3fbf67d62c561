package gg.brivodor.gui.friends.previews

import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import java.util.UUID

/**
 * A pending request or blocked player row, with a label saying which.
 */
class LabelledUserPreview(user: UUID, label: String) : BasicUserPreview(user) {
    init {
        UIText(label).constrain {
            y = CenterConstraint()
        } childOf buttonContainer
    }
}
