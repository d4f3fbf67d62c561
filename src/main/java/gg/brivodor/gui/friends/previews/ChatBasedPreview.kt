/*
 * Draws a 40-pixel row in a friends list for one channel, showing its title, latest message and
 * unread count from the chat manager. For a direct conversation it adds the other user's avatar,
 * replaces the title with their looked-up name and colours it by their status; group titles follow
 * the channel name instead. The title lives in titleState, which the text is bound to and which
 * MessageScreen also watches. Tabs and MessageScreen call updateStatus, updateChannel and
 * updateReadState as events arrive.
 */
package gg.brivodor.gui.friends.previews

import com.sparkuniverse.toolbox.chat.model.Channel
import gg.brivodor.Essential
import gg.brivodor.connectionmanager.common.enums.ProfileStatus
import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.AspectConstraint
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.*
import gg.brivodor.elementa.state.BasicState
import gg.brivodor.elementa.utils.invisible
import gg.brivodor.gui.EssentialPalette
import gg.brivodor.gui.friends.FriendsGui
import gg.brivodor.util.CachedAvatarImage
import gg.brivodor.util.UUIDUtil
import gg.brivodor.util.animateColor
import gg.brivodor.util.onLeftClick
import gg.brivodor.util.otherUser
import gg.brivodor.vigilance.gui.VigilancePalette
import java.util.UUID

/**
 * A conversation row: its title (in green while the other user is online), its latest message and
 * how many are unread. A left click opens it.
 */
class ChatBasedPreview(val gui: FriendsGui, channel: Channel) : UIBlock(VigilancePalette.highlight.invisible()), Preview {
    /**
     * Replaced by updateChannel; channel id lookups read this, so the row follows the newest
     * channel object.
     */
    var channel = channel
        private set

    /** The other member of a direct conversation, else null. */
    val otherUser: UUID? = channel.otherUser

    /**
     * Starts as the channel name; for a direct chat the name lookup overwrites it later.
     */
    val titleState = BasicState(channel.name)
    private val chatManager = Essential.getInstance().connectionManager.chatManager

    private val titleText = UIText().bindText(titleState).constrain {
        x = 40.pixels()
        y = 8.pixels()
    } childOf this

    private val latestText = UIText().constrain {
        x = 40.pixels()
        y = 22.pixels()
        color = VigilancePalette.getDarkText().toConstraint()
    } childOf this

    private val unreadText = UIText().constrain {
        // Right-aligned, 5 pixels in from the row's right edge.
        x = 5.pixels(true)
        y = 8.pixels()
        color = VigilancePalette.accent.toConstraint()
    } childOf this

    init {
        constrain {
            y = SiblingConstraint()
            width = 100.percent()
            height = 40.pixels()
        }
        if (otherUser != null) {
            CachedAvatarImage.ofUUID(otherUser).constrain {
                // The avatar is 25 pixels wide with matching height; the texts start at x 40,
                // which leaves room for it.
                x = 7.5.pixels()
                y = CenterConstraint()
                width = 25.pixels()
                height = AspectConstraint()
            } childOf this
            // Until this lookup completes, the title shows the channel name.
            UUIDUtil.getName(otherUser).thenAccept { titleState.set(it) }
            updateStatus(Essential.getInstance().connectionManager.profileManager.getStatus(otherUser))
        }
        updateReadState()
        onMouseEnter { animateColor(VigilancePalette.highlight) }
        onMouseLeave { animateColor(VigilancePalette.highlight.invisible()) }
        onLeftClick { gui.openMessageScreen(this@ChatBasedPreview) }
    }

    fun updateStatus(status: ProfileStatus) {
        titleText.setColor(if (status == ProfileStatus.ONLINE) EssentialPalette.ONLINE else VigilancePalette.getBrightText())
    }

    fun updateChannel(channel: Channel) {
        this.channel = channel
        // Direct chats keep the player's name, so a channel rename does not replace it.
        if (otherUser == null) titleState.set(channel.name)
    }

    /** Shows the latest message and the unread count again. */
    fun updateReadState() {
        val messages = chatManager.getMessages(channel.id)
        latestText.setText(messages.lastOrNull()?.contents ?: "")
        // Counts all unread messages, so 3 unread out of 10 shows "3 new" and none shows an empty
        // text.
        val unread = messages.count { !it.read }
        unreadText.setText(if (unread > 0) "$unread new" else "")
    }

    /**
     * Search in Tabs matches this current title, so direct chats are found by player name once the
     * name has loaded.
     */
    override fun getTitle() = titleState.get()
}
