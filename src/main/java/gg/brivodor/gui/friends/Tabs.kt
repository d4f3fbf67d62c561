/*
 * Builds a header of clickable tab labels above a body that stacks all four tab panels, only the
 * selected one visible. On creation it fills the lists from the connection manager's channels,
 * friend requests and blocks. The public update and on methods keep them current afterwards, and
 * most of them end by recomputing the online tab. Every change to the gui's search state reruns
 * filter on all tabs.
 */
package gg.brivodor.gui.friends

import com.sparkuniverse.toolbox.chat.model.Channel
import com.sparkuniverse.toolbox.chat.model.ChannelType
import com.sparkuniverse.toolbox.chat.model.Message
import com.sparkuniverse.toolbox.relationships.enums.RelationshipType
import gg.brivodor.Essential
import gg.brivodor.connectionmanager.common.enums.ProfileStatus
import gg.brivodor.connectionmanager.common.model.relationships.Relationship
import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.ScrollComponent
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.FillConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.*
import gg.brivodor.gui.friends.previews.ChatBasedPreview
import gg.brivodor.gui.friends.previews.LabelledUserPreview
import gg.brivodor.gui.friends.previews.Preview
import gg.brivodor.universal.USound
import gg.brivodor.util.UUIDUtil
import gg.brivodor.util.isFriends
import gg.brivodor.util.onLeftClick
import gg.brivodor.util.otherUser
import gg.brivodor.vigilance.gui.VigilancePalette
import java.util.UUID

/**
 * The tab row and the list of the selected tab: all conversations, those with online friends,
 * pending requests and blocked players. The lists show only rows whose title holds the search.
 */
class Tabs(private val gui: FriendsGui) : UIContainer() {
    private val connectionManager = Essential.getInstance().connectionManager

    private val header = UIContainer().constrain {
        width = 100.percent()
        height = 20.pixels()
    } childOf this

    private val body = UIContainer().constrain {
        y = SiblingConstraint()
        width = 100.percent()
        height = FillConstraint()
    } childOf this

    val allTab = ChatTab("All", "No conversations yet.")
    val onlineTab = ChatTab("Online", "None of your friends are online.")
    val pendingTab = UserTab("Pending", "No pending requests.", "Received")
    val blockedTab = UserTab("Blocked", "You have not blocked anyone.", "Blocked")
    /**
     * This order sets the label order in the header and the order that select and filter visit
     * tabs in.
     */
    private val tabs = listOf(allTab, onlineTab, pendingTab, blockedTab)

    init {
        for (tab in tabs) {
            tab.label.constrain {
                x = SiblingConstraint(5f)
                y = CenterConstraint()
            }.onLeftClick {
                USound.playButtonPress()
                select(tab)
            } childOf header
            // All panels fill the body and overlap; select hides all but one.
            tab childOf body
        }
        select(allTab)

        connectionManager.chatManager.getChannels().forEach { onNewChatChannel(it) }
        connectionManager.relationshipManager.run {
            // Outgoing requests are added first, and add skips players already listed, so a player
            // found in both maps keeps the Sent row.
            outgoingFriendRequests.keys.forEach { pendingTab.addOutgoing(it) }
            incomingFriendRequests.keys.forEach { pendingTab.add(it) }
            blockedByMe.keys.forEach { blockedTab.add(it) }
        }
        updateOnlineTab()
        // Only later search changes trigger filtering; updateOnlineTab above has already applied
        // the current search once.
        gui.search.onSetValue { filter() }
    }

    private fun select(tab: Tab) {
        for (other in tabs) {
            if (other == tab) other.unhide() else other.hide(true)
            other.label.setColor(if (other == tab) VigilancePalette.getBrightText() else VigilancePalette.getDarkText())
        }
    }

    private fun filter() {
        val search = gui.search.get()
        // Rows that are not a Preview always stay, and a null search shows everything. Matching
        // ignores case, so the search "ste" keeps a row titled "Steve".
        tabs.forEach { tab -> tab.scrollList.filterChildren { search == null || it !is Preview || it.getTitle().contains(search, true) } }
    }

    /**
     * Needs both a friends entry and an ONLINE status; a null UUID, as for channels without
     * another user, is never online.
     */
    private fun isOnlineFriend(uuid: UUID?) = uuid != null && connectionManager.relationshipManager.friends.containsKey(uuid) &&
        connectionManager.profileManager.getStatus(uuid) == ProfileStatus.ONLINE

    /**
     * Puts each direct conversation in the online tab while its other user is an online friend,
     * and a row for each other online friend.
     */
    private fun updateOnlineTab() {
        val direct = connectionManager.chatManager.getChannels().filter { it.type == ChannelType.DIRECT_MESSAGE }
        // Lines up index by index with direct, so others[i] is the other user of direct[i].
        val others = direct.map { it.otherUser }
        direct.forEachIndexed { i, channel ->
            val preview = onlineTab.get(channel.id)
            val online = isOnlineFriend(others[i])
            // An online direct conversation gets a chat row only when it has none yet; the new row
            // goes to the end of the list.
            if (online && preview == null) ChatBasedPreview(gui, channel) childOf onlineTab.scrollList
            if (!online && preview != null) onlineTab.remove(channel.id)
        }
        // Visits current friends plus every player who already has a user row, so the rows of
        // players who are no longer friends are removed too.
        for (uuid in connectionManager.relationshipManager.friends.keys + onlineTab.users()) {
            // A friend who has a direct conversation gets no extra user row, since a chat row
            // already stands for them.
            if (isOnlineFriend(uuid) && uuid !in others) onlineTab.add(uuid, "Online") else onlineTab.remove(uuid)
        }
        // Reapplied so rows just added obey the current search.
        filter()
    }

    fun onChatPacket(message: Message) {
        // Only the channel's own row is refreshed in each chat tab.
        allTab.get(message.channelId)?.updateReadState()
        onlineTab.get(message.channelId)?.updateReadState()
    }

    /**
     * A deletion can change the latest message and the unread count, so it reuses the same
     * refresh.
     */
    fun onMessageDeleted(message: Message) = onChatPacket(message)

    fun updateRelationship(uuid: UUID, relationship: Relationship) {
        pendingTab.remove(uuid)
        // Both user tabs are cleared first so a changed relationship leaves no stale row; at most
        // one row is added back below.
        blockedTab.remove(uuid)
        val outgoing = relationship.senderUuid == UUIDUtil.getClientUUID()
        when {
            // Only blocks made by this player are listed; being blocked by someone else just
            // removes their rows.
            relationship.type == RelationshipType.BLOCKED -> if (outgoing) blockedTab.add(uuid)
            // A FRIENDS relationship that isFriends rejects shows as a request, labelled by who
            // sent it. Other cases add nothing here and reach the online tab through
            // updateOnlineTab.
            relationship.type == RelationshipType.FRIENDS && !relationship.isFriends -> if (outgoing) pendingTab.addOutgoing(uuid) else pendingTab.add(uuid)
        }
        updateOnlineTab()
    }

    fun updatePlayerStatus(uuid: UUID, status: ProfileStatus) {
        (allTab.previews() + onlineTab.previews()).filter { it.otherUser == uuid }.forEach { it.updateStatus(status) }
        updateOnlineTab()
    }

    fun onNewChatChannel(channel: Channel) {
        // A channel already shown is not added twice.
        if (allTab.get(channel.id) != null) return
        ChatBasedPreview(gui, channel) childOf allTab.scrollList
        updateOnlineTab()
    }

    fun onChatChannelRemoved(channelId: Long) {
        allTab.remove(channelId)
        onlineTab.remove(channelId)
        updateOnlineTab()
    }

    fun updateChannelInfo(channel: Channel) {
        allTab.get(channel.id)?.updateChannel(channel)
        onlineTab.get(channel.id)?.updateChannel(channel)
    }

    open class Tab(name: String, emptyText: String) : UIContainer() {
        val label = UIText(name)

        val scrollList = ScrollComponent(emptyText).constrain {
            width = 100.percent()
            height = 100.percent()
        } childOf this

        init {
            constrain {
                width = 100.percent()
                height = 100.percent()
            }
        }

        protected fun rows(): List<UIComponent> = scrollList.children

        fun users() = rows().filterIsInstance<LabelledUserPreview>().map { it.user }

        /** Adds a row for the player unless there is one. */
        fun add(uuid: UUID, text: String) {
            if (uuid !in users()) LabelledUserPreview(uuid, text) childOf scrollList
        }

        fun remove(uuid: UUID) {
            // Removes every row for that player; a player without a row leaves the list unchanged.
            rows().filter { it is LabelledUserPreview && it.user == uuid }.forEach { scrollList.removeChild(it) }
        }
    }

    /**
     * Can hold chat rows and user rows side by side, as the online tab does; previews, get and
     * remove by id see only chat rows.
     */
    class ChatTab(name: String, emptyText: String) : Tab(name, emptyText) {
        fun previews() = rows().filterIsInstance<ChatBasedPreview>()

        fun get(channelId: Long) = previews().firstOrNull { it.channel.id == channelId }

        fun remove(channelId: Long) {
            get(channelId)?.let { scrollList.removeChild(it) }
        }

        fun updateReadState() = previews().forEach { it.updateReadState() }
    }

    class UserTab(name: String, emptyText: String, private val rowLabel: String) : Tab(name, emptyText) {
        /**
         * Uses the label given to this tab, Received or Blocked, while addOutgoing always labels
         * the row Sent.
         */
        fun add(uuid: UUID) = add(uuid, rowLabel)

        fun addOutgoing(uuid: UUID) = add(uuid, "Sent")
    }
}
