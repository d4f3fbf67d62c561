/*
 * Shows one conversation from its preview: a title that follows the preview's title state, a
 * status text for direct chats, and a scroll list of message lines loaded from the chat manager
 * when the screen is made. Callers pass new messages, deletions and status changes through its
 * public methods, and must call onClose when the screen goes away so the title listener is
 * removed.
 */
package gg.brivodor.gui.friends.message

import com.sparkuniverse.toolbox.chat.model.Channel
import com.sparkuniverse.toolbox.chat.model.Message
import gg.brivodor.Essential
import gg.brivodor.connectionmanager.common.enums.ProfileStatus
import gg.brivodor.elementa.components.ScrollComponent
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.FillConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.*
import gg.brivodor.gui.friends.previews.ChatBasedPreview
import gg.brivodor.util.UUIDUtil
import gg.brivodor.vigilance.gui.VigilancePalette

/**
 * An open conversation: its title, the other user's status in a direct one, and its messages.
 */
class MessageScreen(val preview: ChatBasedPreview) : UIContainer() {
    private val connectionManager = Essential.getInstance().connectionManager

    private val title = UIText(preview.getTitle()).constrain {
        x = 10.pixels()
        y = 8.pixels()
    } childOf this
    /**
     * Keeps the function that removes this listener; onClose calls it so the preview stops
     * updating a closed screen's title.
     */
    private val stopTitleUpdates = preview.titleState.onSetValue { title.setText(it) }

    private val status = UIText().constrain {
        x = SiblingConstraint(8f)
        y = 8.pixels()
        color = VigilancePalette.getDarkText().toConstraint()
    } childOf this

    private val messages = ScrollComponent("No messages yet.").constrain {
        x = 10.pixels()
        y = 25.pixels()
        width = 100.percent() - 20.pixels()
        height = FillConstraint()
    } childOf this

    init {
        // Group chats have no otherUser, so their status text stays empty.
        preview.otherUser?.let { updatePlayerStatus(it, connectionManager.profileManager.getStatus(it)) }
        connectionManager.chatManager.getMessages(preview.channel.id).forEach { addMessage(it) }
    }

    fun addMessage(message: Message) {
        val line = MessageLine(message) childOf messages
        // The line first shows the bare contents, then switches to the "name: contents" form once
        // the name lookup completes.
        UUIDUtil.getName(message.sender).thenAccept { line.setText("$it: ${message.contents}") }
    }

    fun onMessageDeleted(message: Message) {
        // Matches lines by message id and removes all of them.
        messages.children.filter { it is MessageLine && it.message.id == message.id }.forEach { messages.removeChild(it) }
    }

    fun updatePlayerStatus(uuid: java.util.UUID, status: ProfileStatus) {
        // Events about other players are ignored; any status other than ONLINE shows Offline.
        if (uuid == preview.otherUser) this.status.setText(if (status == ProfileStatus.ONLINE) "Online" else "Offline")
    }

    fun updateChannelInfo(channel: Channel) {
        preview.updateChannel(channel)
    }

    fun onClose() = stopTitleUpdates()

    private class MessageLine(val message: Message) : UIText(message.contents) {
        init {
            constrain { y = SiblingConstraint(4f) }
        }
    }
}
