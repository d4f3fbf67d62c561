/*
 * Lists every friend as a checkbox row that toggles their UUID in the gui's addedUsers list, above
 * Create and Cancel buttons, with a field for the group name. Each row shows a loading text until
 * the name lookup returns, then redraws on every change to addedUsers. Create sends the name and
 * picked set to the chat manager, and once the group exists it clears addingToGroup and opens the
 * group.
 */
package gg.brivodor.gui.friends.message

import com.sparkuniverse.toolbox.chat.model.Channel
import com.sparkuniverse.toolbox.chat.model.ChannelType
import gg.brivodor.Essential
import gg.brivodor.elementa.components.ScrollComponent
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.components.input.UITextInput
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.FillConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.*
import gg.brivodor.gui.common.ConfirmDenyButtons
import gg.brivodor.gui.friends.FriendsGui
import gg.brivodor.universal.USound
import gg.brivodor.util.UUIDUtil
import gg.brivodor.util.onLeftClick
import java.util.UUID

/**
 * Picks friends into [FriendsGui.addedUsers] and makes a group of them.
 */
class NewGroupScreen(private val gui: FriendsGui) : UIContainer() {
    private val connectionManager = Essential.getInstance().connectionManager

    private val nameInput = UITextInput("Group name").constrain {
        x = 10.pixels()
        y = 10.pixels()
        width = 100.percent() - 20.pixels()
        height = 10.pixels()
    } childOf this

    private val friendList = ScrollComponent("You have no friends to add.").constrain {
        x = 10.pixels()
        y = SiblingConstraint(10f)
        width = 100.percent() - 20.pixels()
        // Leaves 30 pixels under the list for the buttons, which sit 5 pixels above the bottom
        // edge.
        height = FillConstraint() - 30.pixels()
    } childOf this

    init {
        nameInput.onLeftClick { nameInput.grabWindowFocus() }
        for (uuid in connectionManager.relationshipManager.friends.keys) {
            val row = UIText("[ ] Loading...").constrain { y = SiblingConstraint(6f) } childOf friendList
            UUIDUtil.getName(uuid).thenAccept { name ->
                val show = { picked: List<UUID> -> row.setText((if (uuid in picked) "[x] " else "[ ] ") + name) }
                // The row is drawn from the current list first, so picks made while the name was
                // loading still show correctly.
                show(gui.addedUsers.get())
                gui.addedUsers.onSetValue { show(it) }
            }
            row.onLeftClick {
                USound.playButtonPress()
                // Toggles membership; ListState sets a new list, so every row listener redraws.
                if (uuid in gui.addedUsers.get()) gui.addedUsers.remove(uuid) else gui.addedUsers.add(uuid)
            }
        }

        ConfirmDenyButtons("Create", "Cancel", ::create, gui::closeGroup).constrain {
            x = CenterConstraint()
            y = 5.pixels(true)
            width = 100.percent() - 20.pixels()
        } childOf this
    }

    private fun create() {
        // A set drops duplicate picks; with no one picked, nothing is sent.
        val members: Set<UUID> = gui.addedUsers.get().toSet()
        if (members.isEmpty()) return
        // A blank name falls back to "New Group".
        connectionManager.chatManager.createGroup(nameInput.getText().ifBlank { "New Group" }, members).thenAccept { channel ->
            gui.addingToGroup.set(null)
            gui.addGroupAndOpen(channel)
        }
    }

    companion object {
        /** Stands for the group being made while its members are picked. */
        val NEW_CHANNEL = Channel(-1, ChannelType.GROUP_DIRECT_MESSAGE, "New Group", emptySet())
    }
}
