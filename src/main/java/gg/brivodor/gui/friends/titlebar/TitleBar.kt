/*
 * Builds the friends screen's title bar, which switches between a standard bar of menu, search and
 * arrow icons and three text-input bars for adding a friend, blocking a player and searching. Icon
 * clicks call showBar, which attaches the target bar next to the current one and slides the
 * current one away. When the slide finishes, showBar pins the new bar at y = 0 and records it in
 * displayedBar. Each input bar passes its text to update, activate and cancel callbacks. The add
 * and block handlers turn the username into a UUID, check the relationship manager's maps, then
 * either push an error notification or act.
 */
package gg.brivodor.gui.friends.titlebar

import gg.brivodor.Essential
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.components.input.UITextInput
import gg.brivodor.elementa.constraints.AspectConstraint
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.basicWidthConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.percent
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.elementa.effects.ScissorEffect
import gg.brivodor.elementa.transitions.SlideToTransition
import gg.brivodor.elementa.transitions.Transition
import gg.brivodor.gui.EssentialPalette
import gg.brivodor.gui.friends.BurgerMenu
import gg.brivodor.gui.friends.FriendsGui
import gg.brivodor.gui.notification.Notifications
import gg.brivodor.network.connectionmanager.relationship.FriendRequestState
import gg.brivodor.universal.UKeyboard
import gg.brivodor.util.UUIDUtil
import gg.brivodor.util.executor
import gg.brivodor.util.onLeftClick
import net.minecraft.client.Minecraft

class TitleBar(private val gui: FriendsGui) : UIContainer() {

    private val standardBar by StandardTitleBar()
    private val addFriendBar by InputTitleBar(EssentialPalette.PLUS_16X, 16, 16)
    private val searchFriendsBar by InputTitleBar(EssentialPalette.SEARCH_16X, 16, 16)
    private val blockPlayerBar by InputTitleBar(EssentialPalette.CANCEL_16X, 16, 16)

    /**
     * Starts as the standard bar and is the only child attached at construction. It always names
     * the bar resting at y = 0, and changes only once a transition completes.
     */
    private var displayedBar: Bar by standardBar.childOf(this)

    init {
        // Clipping to the title bar's bounds keeps an incoming bar hidden until it slides into
        // view.
        enableEffect(ScissorEffect())

        // Each setter returns the bar so the calls chain. The callbacks are lateinit, so clicking
        // an option whose setter was never called throws UninitializedPropertyAccessException.
        standardBar
            .onClickNewFriend { showAddFriendBar() }
            .onClickNewGroup { gui.createGroup() }
            .onClickBlockPlayer {
                showBlockPlayerBar()
            }
            .onClickSearch { showSearchFriendsBar() }
            .onClickExpand { gui.isExpanded.set(true) }
            .onClickContract { gui.isExpanded.set(false) }

        // The lookup is asynchronous. Because exceptionally is chained after thenAccept, it also
        // catches anything thrown inside this body, which shows the same "Username does not exist"
        // message.
        addFriendBar.onActivate { username ->
            UUIDUtil.getUUID(username).thenAccept { uuid ->
                Essential.debug.debug(uuid)
                val relationshipManager =
                    Essential.getInstance().connectionManager.relationshipManager

                // The first matching branch wins. For example, a user who is already a friend and
                // also has a pending outgoing request gets the "already sent" message.
                when {
                    relationshipManager.outgoingFriendRequests.containsKey(uuid) -> {
                        Notifications.push("Error adding friend", "You have already send a request to $username")
                    }
                    relationshipManager.blockedByMe.containsKey(uuid) -> {
                        Notifications.push("Error adding friend", "You cannot add users that you have blocked")
                    }
                    relationshipManager.blockedMe.containsKey(uuid) -> {
                        Notifications.push("Error adding friend", "You cannot add users that have you blocked")
                    }
                    relationshipManager.friends.containsKey(uuid) -> {
                        Notifications.push("Error adding friend", "You are already friends with $username")
                    }
                    uuid == UUIDUtil.getClientUUID() ->{
                        Notifications.push("Error adding friend", "You cannot add yourself")
                    }
                    else -> {
                        // Only SENT and ERROR_UNHANDLED produce a notification. For SENT, the name
                        // is looked up again and the notification is pushed on the Minecraft
                        // client executor.
                        relationshipManager.addFriend(uuid).thenAcceptAsync { response ->
                            if (response.friendRequestState == FriendRequestState.SENT) {
                                UUIDUtil.getName(uuid).thenAcceptAsync({ name ->
                                    Notifications.push("Friend Request", "Sent a friend request to $name.")
                                }, Minecraft.func_71410_x().executor)
                            } else if (response.friendRequestState == FriendRequestState.ERROR_UNHANDLED) {
                                Notifications.push("Friend Request", response.message)
                            }
                        }

                        // Runs right away, without waiting for the server response or its state.
                        gui.tabs.pendingTab.addOutgoing(uuid)
                    }
                }
            }.exceptionally {
                Notifications.push("Error adding friend", "Username does not exist")
                // Returning null completes the stage normally with no value.
                null
            }
        }

        blockPlayerBar.onActivate { username ->
            UUIDUtil.getUUID(username).thenAccept { uuid ->
                Essential.logger.debug(uuid)
                val rm = Essential.getInstance().connectionManager.relationshipManager

                // Checks run in order. Block and the tab update happen together, without waiting
                // for a result from block.
                when {
                    rm.blockedByMe.containsKey(uuid) -> {
                        Notifications.push("Error blocking player", "You have already blocked this player")
                    }
                    rm.blockedMe.containsKey(uuid) -> {
                        Notifications.push("Error blocking player", "This player has already blocked you")
                    }
                    uuid == UUIDUtil.getClientUUID() ->{
                        Notifications.push("Error blocking player", "You can't block yourself")
                    }
                    else -> {
                        rm.block(uuid)
                        gui.tabs.blockedTab.add(uuid)
                    }
                }
            }.exceptionally {
                Notifications.push("Error blocking player", "Username does not exist")
                null
            }
        }

        // Blank input, whether empty or only spaces, sets the search to null. So "  " clears the
        // filter while "ab" filters by "ab".
        searchFriendsBar.onUpdate { gui.search.set(it.takeIf { it.isNotBlank() }) }
        // Leaving the search bar always clears the filter.
        searchFriendsBar.onCancel { gui.search.set(null) }
    }

    /**
     * The input bars' cancel paths call this to bring the standard bar back in from above.
     */
    internal fun showStandardBar() = showBar(standardBar, fromTop = true)

    private fun showAddFriendBar() = showBar(addFriendBar, fromTop = false)

    private fun showSearchFriendsBar() = showBar(searchFriendsBar, fromTop = false)

    private fun showBlockPlayerBar() = showBar(blockPlayerBar, fromTop = false)

    /**
     * Input bars enter from below and the standard bar enters from above.
     */
    private fun showBar(bar: Bar, fromTop: Boolean) {
        // Stops the bar already shown from being re-attached and then removed as the outgoing bar.
        if (displayedBar == bar)
            return

        // Place the new bar directly above or below the current one so it can slide in
        bar.constrain { y = SiblingConstraint(alignOpposite = fromTop) }.childOf(this)

        // Focus is moved before the slide starts, so typing goes to the new bar at once.
        displayedBar.onHide()
        bar.onShow()

        // The 0.5f is the duration passed to the transition. With fromTop the old bar slides down
        // and the new one follows from above; otherwise the old bar slides up.
        val transition: Transition = if (fromTop) SlideToTransition.Bottom(0.5f) else SlideToTransition.Top(0.5f)

        // After the slide, the old bar is removed and y is reset to 0 so the new bar no longer
        // depends on a sibling that is gone.
        transition.transition(displayedBar) {
            removeChild(displayedBar)
            bar.constrain { y = 0.pixels() }
            displayedBar = bar
        }
    }

    /**
     * Shows a "Friends" label on the left and a right-aligned icon row on the right.
     */
    inner class StandardTitleBar : Bar() {
        private val text: UIText = UIText("Friends").constrain {
            x = 15.pixels()
            y = CenterConstraint()
        } childOf this

        /**
         * Anchored to the right edge, with a width that grows with the icons it holds.
         */
        internal val iconContainer: UIContainer = UIContainer().constrain {
            x = 0.pixels(true)
            width = ChildBasedSizeConstraint()
            height = 100.percent()
        } childOf this

        /**
         * The menu options only forward to the callbacks set through the chained setters. The
         * width follows the height, so the button stays square.
         */
        internal val addButton by BurgerMenu(EssentialPalette.PLUS_16X, 16, 16, true,
            BurgerMenu.Option("New Friend") { onClickNewFriend.invoke() },
            BurgerMenu.Option("New Group") { onClickNewGroup.invoke() },
            BurgerMenu.Option("Block Player") { onClickBlockPlayer.invoke() }
        ).constrain {
            width = AspectConstraint()
        }.childOf(iconContainer)

        private val searchIcon by makeIcon(EssentialPalette.SEARCH_16X, 16, 16)
            .onLeftClick { onClickSearch.invoke() }
            .childOf(iconContainer)

        /**
         * The two arrows are not attached here; init attaches the one that fits the current state.
         */
        internal val expandIcon by makeIcon(EssentialPalette.ARROW_RIGHT_4X7, 4, 7)
            .onLeftClick { onClickExpand.invoke() }

        internal val contractIcon by makeIcon(EssentialPalette.ARROW_LEFT_4X7, 4, 7)
            .onLeftClick { onClickContract.invoke() }

        private lateinit var onClickNewFriend: () -> Unit

        private lateinit var onClickNewGroup: () -> Unit

        private lateinit var onClickBlockPlayer: () -> Unit

        private lateinit var onClickSearch: () -> Unit

        private lateinit var onClickExpand: () -> Unit

        private lateinit var onClickContract: () -> Unit

        init {
            // Swap the expand and contract icons whenever the expanded state changes
            gui.isExpanded.onSetValue { expanded ->
                if (expanded) {
                    // Removing one arrow and appending the other keeps a single arrow, always
                    // placed after the add and search icons.
                    iconContainer.removeChild(expandIcon)
                    contractIcon childOf iconContainer
                } else {
                    iconContainer.removeChild(contractIcon)
                    expandIcon childOf iconContainer
                }
            }
            // The arrow for the state the screen opens in
            (if (gui.isExpanded.get()) contractIcon else expandIcon) childOf iconContainer
        }

        fun onClickNewFriend(action: () -> Unit): StandardTitleBar {
            onClickNewFriend = action; return this
        }

        fun onClickNewGroup(action: () -> Unit): StandardTitleBar {
            onClickNewGroup = action; return this
        }

        fun onClickBlockPlayer(action: () -> Unit): StandardTitleBar {
            onClickBlockPlayer = action; return this
        }

        fun onClickSearch(action: () -> Unit): StandardTitleBar {
            onClickSearch = action; return this
        }

        fun onClickExpand(action: () -> Unit): StandardTitleBar {
            onClickExpand = action; return this
        }

        fun onClickContract(action: () -> Unit): StandardTitleBar {
            onClickContract = action; return this
        }
    }

    /**
     * Lays out an activate icon on the left, a text input in the middle and a cancel icon on the
     * right.
     */
    inner class InputTitleBar(icon: EssentialPalette.IconFactory, iconWidth: Int, iconHeight: Int) : Bar() {

        internal val activateIcon by makeIcon(icon, iconWidth, iconHeight)
            .constrain {
                x = 5.pixels()
            }
            .onLeftClick { activate(input.getText()) }
            .childOf(this)

        internal val input: UITextInput by UITextInput("Type a username", shadow = false).constrain {
            x = SiblingConstraint(15f)
            y = CenterConstraint()
            // Evaluated at layout time, so cancelIcon, which is declared later, is already set.
            // Example: in a 200px bar with two 16px icons, the input is 200 - 10 - 32 = 158px
            // wide.
            width = 100.percent() - 10.pixels() - basicWidthConstraint { activateIcon.getWidth() + cancelIcon.getWidth() }
            height = 10.pixels()
        }.onActivate { activate(it) } childOf this

        init {
            // Matches the 10px input height.
            input.lineHeight = 10f
        }

        /**
         * Does the same as Escape: run the cancel callback, then return to the standard bar.
         */
        internal val cancelIcon by makeIcon(EssentialPalette.CANCEL_16X, 16, 16)
            .constrain {
                x = 0.pixels(true)
            }
            .onLeftClick {
                cancelAction?.invoke()
                showStandardBar()
            }
            .childOf(this)

        private var updateAction: ((String) -> Unit)? = null

        private var activateAction: ((String) -> Unit)? = null

        private var cancelAction: (() -> Unit)? = null

        init {
            // A click anywhere on the bar focuses the input.
            onLeftClick { input.grabWindowFocus() }
            input
                .onUpdate { updateAction?.invoke(it) }
                .onKeyType { _, keyCode ->
                    if (keyCode == UKeyboard.KEY_ESCAPE) {
                        cancelAction?.invoke()
                        showStandardBar()
                    }
                }
        }

        fun onUpdate(action: (String) -> Unit): InputTitleBar {
            updateAction = action; return this
        }

        fun onActivate(action: (String) -> Unit): InputTitleBar {
            activateAction = action; return this
        }

        fun onCancel(action: () -> Unit): InputTitleBar {
            cancelAction = action; return this
        }

        /**
         * The text is cleared before the callback runs, so the callback receives the passed string
         * rather than reading the input.
         */
        internal fun activate(string: String) {
            input.setText("")
            activateAction?.invoke(string)
        }

        /**
         * Focus is taken at once, and the input is made active after a short delay.
         */
        override fun onShow() {
            input.grabWindowFocus()
            input.delay(2) { input.setActive(true) }
        }

        override fun onHide() {
            input.releaseWindowFocus()
            input.delay(2) { input.setActive(false) }
            // The text is cleared after a longer delay, so the next time the bar is shown it
            // starts empty.
            delay(500) { input.setText("") }
        }
    }

}
