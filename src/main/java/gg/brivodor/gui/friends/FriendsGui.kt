/*
 * Builds a full-screen friends and messaging screen: a centered, clipped content area split into a
 * left pane (title bar over tabs) and a right pane that hosts whichever screen was opened last, a
 * message view or the new-group picker. Opening a screen clears the right pane and sets isExpanded
 * to false, which animates the left pane down to 30% width; closeGroup sets it back to 100%.
 * Incoming events (messages, deletions, relationship, status and channel changes) go to the tabs
 * first, then to the right pane's first child when it is a MessageScreen that matches them.
 */
package gg.brivodor.gui.friends

import com.sparkuniverse.toolbox.chat.model.Channel
import com.sparkuniverse.toolbox.chat.model.Message
import gg.brivodor.api.gui.GuiRequiresTOS
import gg.brivodor.connectionmanager.common.enums.ProfileStatus
import gg.brivodor.connectionmanager.common.model.relationships.Relationship
import gg.brivodor.elementa.ElementaVersion
import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.WindowScreen
import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIImage
import gg.brivodor.elementa.components.Window
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.FillConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.constraints.animation.Animations
import gg.brivodor.elementa.dsl.boundTo
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.effect
import gg.brivodor.elementa.dsl.percent
import gg.brivodor.elementa.dsl.pixel
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.elementa.dsl.toConstraint
import gg.brivodor.elementa.dsl.componentYConstraint
import gg.brivodor.elementa.dsl.componentHeightConstraint
import gg.brivodor.elementa.effects.ScissorEffect
import gg.brivodor.elementa.state.BasicState
import gg.brivodor.elementa.state.State
import gg.brivodor.gui.EssentialPalette
import gg.brivodor.gui.common.ListState
import gg.brivodor.gui.friends.message.MessageScreen
import gg.brivodor.gui.friends.message.NewGroupScreen
import gg.brivodor.gui.friends.previews.ChatBasedPreview
import gg.brivodor.gui.friends.titlebar.TitleBar
import gg.brivodor.universal.USound
import gg.brivodor.util.GuiUtil
import gg.brivodor.util.animateColor
import gg.brivodor.util.isAnnouncement
import gg.brivodor.util.isFriends
import gg.brivodor.vigilance.gui.VigilancePalette
import java.util.UUID

class FriendsGui @JvmOverloads constructor(private val channelIdToOpen: Long? = null) : WindowScreen(ElementaVersion.V1, restoreCurrentGuiOnClose = true, newGuiScale = GuiUtil.getGuiScale()), GuiRequiresTOS {

    // True: 100% width of content, False: 30% width of content
    val isExpanded = BasicState(true)
    val search: State<String?> = BasicState(null)

    /**
     * A Channel if on the group selection screen, else null.
     */
    val addingToGroup = BasicState<Channel?>(null)
    /**
     * Derived flag that is true while addingToGroup holds a channel, including the NEW_CHANNEL
     * value that createGroup sets.
     */
    val isAddingToGroup = addingToGroup.map { it != null }
    val addedUsers = ListState<UUID>()

    init {
        // When group selection ends, for example through closeGroup setting addingToGroup to null,
        // the picked users are cleared so the next group selection starts from an empty list.
        isAddingToGroup.onSetValue { if (!it) addedUsers.clear() }
    }

    /**
     * Last MessageScreen built by openMessageScreen; its onClose runs before it is replaced, and
     * nothing here resets it to null.
     */
    var currentMessageView: MessageScreen? = null

    /**
     * Creating the hierarchy is as follows:
     *
     * Window
     *  -> Background
     *  -> ScissorBox
     *  -> Content
     *   -> LeftPane
     *    -> TitleBar
     *    -> Tabs
     *   -> PaneDivider
     *   -> RightPane
     *    -> Actual GUI Screen
     *  -> LeftDivider, RightDivider
     *  -> BackContainer
     */
    private val background by UIBlock(VigilancePalette.background).constrain {
        width = 100.percent()
        height = 100.percent()
    } childOf window

    /**
     * Scissor bounds for the content, one pixel taller than it.
     */
    private val scissorBox by UIContainer().constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        width = 85.percent()
        height = 75.percent() + 1.pixel()
    } childOf window

    /**
     * The ScissorEffect clips drawing to scissorBox, so whatever overflows while the left pane is
     * at 100% width, such as the right pane pushed past the right edge, is not drawn.
     */
    private val content by UIContainer().constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        width = 85.percent()
        height = 75.percent()
    }.effect(ScissorEffect(scissorBox)) childOf window

    private val leftDivider by UIBlock(VigilancePalette.divider).constrain {
        // With alignOpposite the divider is placed against the left edge of the preceding sibling
        // in the window, which is content.
        x = SiblingConstraint(alignOpposite = true)
        y = content.componentYConstraint()
        width = 1.pixel()
        height = content.componentHeightConstraint()
    } childOf window

    private val rightDivider by UIBlock(VigilancePalette.divider).constrain {
        // Bound to content, this divider sits just past content's right edge.
        x = SiblingConstraint() boundTo content
        y = content.componentYConstraint()
        width = 1.pixel()
        height = content.componentHeightConstraint()
    } childOf window

    /**
     * Starts at 100% to match the initial isExpanded value; paneDivider and the 70% rightPane
     * follow it in content, so they only come into view once this pane shrinks to 30%.
     */
    private val leftPane by UIContainer().constrain {
        width = 100.percent()
        height = 100.percent()
    } childOf content

    private val paneDivider by UIBlock(VigilancePalette.divider).constrain {
        x = SiblingConstraint()
        width = 1.pixel()
        height = 100.percent()
    } childOf content

    private val rightPane by UIContainer().constrain {
        x = SiblingConstraint()
        width = 70.percent()
        height = 100.percent()
    } childOf content

    private val titleBar by TitleBar(this).constrain {
        width = 100.percent()
        height = 30.pixels()
    } childOf leftPane

    val tabs by Tabs(this).constrain {
        y = SiblingConstraint()
        width = 100.percent()
        // Takes the height left below the 30-pixel title bar.
        height = FillConstraint()
    } childOf leftPane

    val backContainer: UIContainer = UIContainer().constrain {
        // Placed 20 pixels to the left of content and then moved 6.5 pixels right; with the 4x7
        // icon inside, the container measures 24 by 27 pixels, which gives a larger hover and
        // click target than the icon.
        x = (SiblingConstraint(20f, true) boundTo content) + 6.5.pixel()
        y = 0.5.pixels() boundTo content
        width = ChildBasedSizeConstraint() + 20.pixels()
        height = ChildBasedSizeConstraint() + 20.pixels()
    } childOf window
    val backIcon: UIImage = EssentialPalette.ARROW_LEFT_4X7.create().constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        width = 4.pixels()
        height = 7.pixels()
        color = VigilancePalette.divider.toConstraint()
    } childOf backContainer

    init {
        // Each change runs an OUT_EXP width animation over animTime, to 100% when expanded and to
        // 30% otherwise.
        isExpanded.onSetValue {
            if (it) {
                with(leftPane.makeAnimation()) {
                    setWidthAnimation(Animations.OUT_EXP, animTime, 100.percent())
                    leftPane.animateTo(this)
                }
            } else {
                with(leftPane.makeAnimation()) {
                    setWidthAnimation(Animations.OUT_EXP, animTime, 30.percent())
                    leftPane.animateTo(this)
                }
            }
        }
        backContainer.onMouseEnter {
            backIcon.animateColor(VigilancePalette.accent, animTime)
        }.onMouseLeave {
            backIcon.animateColor(VigilancePalette.divider, animTime)
        }.onMouseClick {
            // Only mouse button 0 (the left button) returns to the previous screen; other buttons
            // do nothing.
            if (it.mouseButton == 0) {
                USound.playButtonPress()
                restorePreviousScreen()
            }
        }
    }

    /**
     * Returns null when the right pane is empty; the event handlers below use it to find the
     * active MessageScreen.
     */
    fun getOpenScreen() = rightPane.children.firstOrNull()

    override fun afterInitialization() {
        // The nested enqueue runs the lookup one render operation later than a single enqueue
        // would; if the channel is not in the all tab, nothing is opened.
        Window.enqueueRenderOperation {
            Window.enqueueRenderOperation {
                if (channelIdToOpen != null) {
                    val preview = tabs.allTab.get(channelIdToOpen)
                    if (preview != null) openMessageScreen(preview)
                }
            }
        }
    }

    override fun updateGuiScale() {
        // The scale is recomputed first so that the base implementation applies the current value.
        setNewGuiScale(GuiUtil.getGuiScale())
        super.updateGuiScale()
    }

    /**
     * Replaces whatever is in the right pane with the group picker and marks group selection as
     * active through the NEW_CHANNEL value.
     */
    fun createGroup() {
        rightPane.clearChildren()
        isExpanded.set(false)
        addingToGroup.set(NewGroupScreen.NEW_CHANNEL)
        // Group screen
        NewGroupScreen(this).constrain {
            width = 100.percent()
            height = 100.percent()
        } childOf rightPane
    }

    fun addGroupAndOpen(channel: Channel) {
        val newPreview = ChatBasedPreview(this, channel)
        // Index 0 puts the new group at the top of the all tab list before its message screen
        // opens.
        tabs.allTab.scrollList.insertChildAt(newPreview, 0)
        openMessageScreen(newPreview)
    }

    fun openMessageScreen(preview: ChatBasedPreview) {
        // Asking again for the preview that is already shown returns before anything is rebuilt,
        // so the existing MessageScreen and its loaded messages stay.
        if (preview == (getOpenScreen() as? MessageScreen)?.preview) {
            // close pane
            isExpanded.set(false)
            return
        }
        rightPane.clearChildren()
        isExpanded.set(false)
        // The old view was already removed by clearChildren; onClose lets it finish its own
        // cleanup before the reference is overwritten.
        currentMessageView?.onClose()
        currentMessageView = MessageScreen(preview).constrain {
            width = 100.percent()
            height = 100.percent()
        } childOf rightPane
    }

    /**
     * Also used to close message screens, as in updateRelationship; resetting addingToGroup to
     * null clears addedUsers through the listener in the first init block.
     */
    fun closeGroup() {
        rightPane.clearChildren()
        isExpanded.set(true)
        addingToGroup.set(null)
    }

    /**
     * Calls [closeGroup] aswell as removing the group from the tablist
     */
    fun deleteGroup(channelId: Long) {
        closeGroup()
        tabs.onChatChannelRemoved(channelId)
    }

    fun handleMessagePacket(message: Message, channel: Channel) {
        tabs.onChatPacket(message)
        val openScreen = getOpenScreen()
        // Announcement channels match one another whatever their ids, so any announcement message
        // is appended to an open announcement screen.
        if (openScreen is MessageScreen && (openScreen.preview.channel.id == channel.id || (openScreen.preview.channel.isAnnouncement && channel.isAnnouncement)))
            openScreen.addMessage(message)
    }

    fun onMessageDeleted(message: Message) {
        tabs.onMessageDeleted(message)
        val openScreen = getOpenScreen()
        // Uses the same match as handleMessagePacket, but takes the channel from
        // message.channelId.
        if (openScreen is MessageScreen && (openScreen.preview.channel.id == message.channelId || (openScreen.preview.channel.isAnnouncement && message.isAnnouncement)))
            openScreen.onMessageDeleted(message)
    }

    fun updateRelationship(uuid: UUID, relationship: Relationship) {
        tabs.updateRelationship(uuid, relationship)
        val openScreen = getOpenScreen()
        // The tabs are always updated first; the pane closes only when the open chat's other user
        // is this uuid and the relationship is no longer friends.
        if (openScreen is MessageScreen && openScreen.preview.otherUser == uuid) {
            if (!relationship.isFriends) {
                closeGroup()
                return
            }
        }
    }

    fun updatePlayerStatus(uuid: UUID, status: ProfileStatus) {
        tabs.updatePlayerStatus(uuid, status)
        val openScreen = getOpenScreen()
        // Forwarded to any open MessageScreen without matching the uuid, so that screen filters by
        // user itself.
        if (openScreen is MessageScreen) openScreen.updatePlayerStatus(uuid, status)
    }

    fun onNewChatChannel(channel: Channel) {
        // Only the tabs learn of the new channel; the open screen stays as it is.
        tabs.onNewChatChannel(channel)
    }

    fun updateChannelInfo(channel: Channel) {
        tabs.updateChannelInfo(channel)

        val openScreen = getOpenScreen()
        if (openScreen is MessageScreen && openScreen.preview.channel.id == channel.id) {
            openScreen.updateChannelInfo(channel)
        }
    }

    fun updateReadStates() {
        // Only the all and online tabs are refreshed.
        tabs.allTab.updateReadState()
        tabs.onlineTab.updateReadState()
    }

    companion object {

        @JvmStatic
        fun getInstance(): FriendsGui? {
            // Returns null unless the screen currently open is a FriendsGui, so callers reach the
            // instance only while it is shown.
            return GuiUtil.openedScreen() as? FriendsGui
        }

        /**
         * Duration in seconds of the pane width animation and of the back icon color fade.
         */
        const val animTime = 0.5f
    }
}
