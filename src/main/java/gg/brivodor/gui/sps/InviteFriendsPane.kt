/*
 * Builds a full-screen modal for choosing which friends to invite to the player's session, listing
 * one row per friend, each with a toggle button. The pane copies the given invited set into
 * invitedFriends. Every InviteButton made by its rows adds or removes UUIDs in that same set, then
 * pushes the set to the session manager and, when func_147104_D() returns server data, to the
 * social manager along with invite or cancel packets. populateFriends rebuilds the list on first
 * build and whenever the Online/All tab changes, while the search bar only filters rows that
 * already exist. Kotlin runs property initializers and init blocks in textual order, so
 * populateFriends is first called only after friendsHolder exists.
 */
package gg.brivodor.gui.sps

import com.sparkuniverse.toolbox.relationships.enums.RelationshipType
import gg.brivodor.Essential
import gg.brivodor.connectionmanager.common.enums.ProfileStatus
import gg.brivodor.connectionmanager.common.packet.social.SocialInviteToServerCancelPacket
import gg.brivodor.connectionmanager.common.packet.social.SocialInviteToServerPacket
import gg.brivodor.elementa.components.ScrollComponent
import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.components.Window
import gg.brivodor.elementa.components.input.UITextInput
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.FillConstraint
import gg.brivodor.elementa.constraints.RelativeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.constraints.animation.Animations
import gg.brivodor.elementa.dsl.animate
import gg.brivodor.elementa.dsl.basicXConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.effect
import gg.brivodor.elementa.dsl.max
import gg.brivodor.elementa.dsl.minus
import gg.brivodor.elementa.dsl.percent
import gg.brivodor.elementa.dsl.pixel
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.plus
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.elementa.dsl.toConstraint
import gg.brivodor.elementa.effects.OutlineEffect
import gg.brivodor.elementa.effects.ScissorEffect
import gg.brivodor.gui.EssentialPalette
import gg.brivodor.gui.common.ConfirmDenyButtons
import gg.brivodor.gui.common.StyledButton
import gg.brivodor.mixins.transformers.server.integrated.LanConnectionsAccessor
import gg.brivodor.universal.USound
import gg.brivodor.upnp.UPnPPrivacy
import gg.brivodor.util.CachedAvatarImage
import gg.brivodor.util.UUIDUtil
import gg.brivodor.vigilance.gui.VigilancePalette
import java.awt.Color
import java.util.UUID
import net.minecraft.client.Minecraft
import net.minecraft.entity.player.EntityPlayerMP

/**
 * privacy decides the layout: when it is null there is no All tab and only a Done button;
 * otherwise an All tab and Done/Back buttons are added.
 */
class InviteFriendsPane(
    invited: Set<UUID>,
    private var privacy: UPnPPrivacy?,
    justStarted: Boolean
) : UIBlock(VigilancePalette.getModalBackground()) {

    /**
     * Fetched once at construction and used for the friend list, profile statuses and nothing else
     * in the pane itself.
     */
    private val connectionManager = Essential.getInstance().connectionManager
    /**
     * True limits the list to friends whose status is ONLINE; only the two tab click handlers
     * change it, and each follows the change with populateFriends.
     */
    private var onlineOnly = true

    /**
     * toMutableSet makes a new set, so the caller's set is never changed; this same set object is
     * handed to every row's InviteButton, which mutates it in place.
     */
    val invitedFriends = invited.toMutableSet()

    private val contentPane = UIBlock(VigilancePalette.getBackground()).constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        height = 75.percent() max 200.pixels()
        width = 30.percent() max 225.pixels()
    } childOf this

    init {
        // Keep clicks on the pane itself from reaching anything behind it
        contentPane.onMouseClick {
            if (it.mouseButton == 0) {
                it.stopPropagation()
            }
        }
    }

    /**
     * The strip is 20 pixels high and its ScissorEffect clips children to it, so only one of
     * navigation or searchContainer is visible at a time.
     */
    private val topBar = UIContainer().constrain {
        x = CenterConstraint()
        y = 4.pixels()
        height = 20.pixels()
        width = 88.percent()
    }.effect(ScissorEffect()) childOf contentPane

    private val navigation = UIContainer().constrain {
        width = 100.percent() + 2.pixel()
        height = 100.percent()
    } childOf topBar

    /**
     * SiblingConstraint places this directly below navigation, outside the clipped strip, until
     * navigation is slid up.
     */
    private val searchContainer = UIContainer().constrain {
        y = SiblingConstraint()
        width = 100.percent()
        height = 100.percent()
    } childOf topBar

    private val onlineButton = UIText(
        "Online", false
    ).constrain {
        x = 0.pixels()
        y = CenterConstraint()
        color = VigilancePalette.getBrightText().toConstraint()
    } childOf navigation

    /**
     * Stays null when privacy is null, which is why every use goes through ?.
     */
    private var allButton: UIText? = null

    /**
     * Tells searchButton whether a click should open or close search mode.
     */
    private var searchBarShown = false

    init {
        if (privacy != null) {
            allButton = UIText("All", false).constrain {
                // Recomputed on each layout as 13 pixels past the Online label's right edge.
                x = basicXConstraint { onlineButton.getRight() + 13f }
                y = CenterConstraint()
                color = VigilancePalette.getDarkText().toConstraint()
            } childOf navigation
        }

        onlineButton.onMouseClick {
            if (it.mouseButton == 0) {
                USound.playButtonPress()
                // Clicking the already active tab does nothing, so the list is not rebuilt
                // needlessly; otherwise the active tab turns bright and the other dark.
                if (!onlineOnly) {
                    onlineOnly = true
                    setColor(VigilancePalette.getBrightText().toConstraint())
                    allButton?.setColor(VigilancePalette.getDarkText().toConstraint())
                    populateFriends()
                }
            }
        }.onMouseEnter {
            // Hover highlighting applies only while this tab is inactive, so the active tab keeps
            // its bright colour.
            if (!onlineOnly) {
                setColor(VigilancePalette.getMidText().toConstraint())
            }
        }.onMouseLeave {
            if (!onlineOnly) {
                setColor(VigilancePalette.getDarkText().toConstraint())
            }
        }

        // When allButton is null the whole handler chain is skipped.
        allButton?.onMouseClick {
            if (it.mouseButton == 0) {
                USound.playButtonPress()
                if (onlineOnly) {
                    onlineOnly = false
                    setColor(VigilancePalette.getBrightText().toConstraint())
                    onlineButton.setColor(VigilancePalette.getDarkText().toConstraint())
                    populateFriends()
                }
            }
        }?.onMouseEnter {
            if (onlineOnly) {
                setColor(VigilancePalette.getMidText().toConstraint())
            }
        }?.onMouseLeave {
            if (onlineOnly) {
                setColor(VigilancePalette.getDarkText().toConstraint())
            }
        }
    }

    private val searchButton = UIContainer().constrain {
        x = 0.pixels(true)
        y = 0.pixels()
        height = 20.pixels()
        width = 20.pixels()
    } childOf navigation

    private val searchBar = UITextInput("Type...", false).constrain {
        x = 0.pixels()
        y = CenterConstraint() - 1.pixel()
        width = 100.percent() - 40.pixels()
        height = 10.pixels()
    } childOf searchContainer

    private val hideSearchBarButton = UIContainer().constrain {
        x = 0.pixels(true)
        y = 0.pixels()
        height = 20.pixels()
        width = 20.pixels()
    } childOf searchContainer

    init {
        EssentialPalette.SEARCH_16X.create().constrain {
            x = 0.pixels(true)
            y = 0.pixels()
            height = 16.pixels()
            width = 16.pixels()
        } childOf searchButton
    }

    init {
        EssentialPalette.CANCEL_10X.create().constrain {
            x = 0.pixels(true)
            y = CenterConstraint()
            height = 10.pixels()
            width = 10.pixels()
        } childOf hideSearchBarButton
    }

    init {
        // Both controls start hidden and appear only in search mode.
        hideSearchBarButton.hide(true)
        searchBar.hide(true)

        hideSearchBarButton.onMouseClick {
            if (it.mouseButton == 0) {
                USound.playButtonPress()
                hideSearchBar()
            }
        }

        searchButton.onMouseClick {
            if (it.mouseButton == 0) {
                USound.playButtonPress()
                if (searchBarShown) {
                    hideSearchBar()
                } else {
                    // Slides navigation up by the strip's 20-pixel height over 0.25 s;
                    // searchContainer follows it as a sibling and moves into view. hideSearchBar
                    // slides it back to 0.
                    navigation.animate {
                        setYAnimation(Animations.OUT_EXP, 0.25f, (-20).pixels())
                    }
                    searchBarShown = true
                    allButton?.hide(true)
                    onlineButton.hide(true)
                    searchBar.unhide()
                    searchBar.grabWindowFocus()
                    // Clearing on every opening stops an earlier query from showing; that query's
                    // filtering was already undone by hideSearchBar.
                    searchBar.setText("")
                    hideSearchBarButton.unhide()
                }
            }
        }

        // Any child that is not an InvitableFriend is kept, so only friend rows are filtered, by
        // case-insensitive substring: "ste" keeps "Steve" and hides "Alex". An empty query keeps
        // every row, while a row whose name has not loaded yet is hidden by any non-empty query.
        searchBar.onUpdate { search ->
            friendsHolder.filterChildren { it !is InvitableFriend || it.friendName.contains(search, ignoreCase = true) }
        }

        searchBar.onMouseClick {
            if (it.mouseButton == 0) {
                grabWindowFocus()
            }
        }
    }

    /**
     * The height fills what remains of the pane minus 20 pixels, leaving room below the list.
     */
    private val friendsHolder = ScrollComponent("None of your friends appear to be online.").apply {
        emptyText.constrain {
            width = 100.percent()
        }
    }.constrain {
        y = SiblingConstraint(8f)
        x = CenterConstraint()
        width = 88.percent()
        height = FillConstraint() - 20.pixels()
    } childOf contentPane

    init {
        // Lays out a 10-pixel track on the list's right edge, holding a 4-pixel column inset 2
        // pixels at top and bottom, with a 3 by 30 pixel grip at its bottom.
        val scrollBar = UIContainer().constrain {
            x = 2.pixels(true)
            width = 10.pixels()
            height = FillConstraint()
        } childOf friendsHolder

        val scrollBarContainer = UIContainer().constrain {
            x = CenterConstraint()
            y = 2.pixels()
            width = 4.pixels()
            height = RelativeConstraint() - 4.pixels()
        } childOf scrollBar

        UIBlock(VigilancePalette.getScrollBar()).constrain {
            x = CenterConstraint()
            y = 0.pixels(true)
            width = 3.pixels()
            height = 30.pixels()
        } childOf scrollBarContainer
    }

    init {
        populateFriends()
    }

    /**
     * Removes every row and re-adds one per relationship of type FRIENDS, skipping friends not
     * ONLINE while onlineOnly holds. The tabs are hidden during search, so a rebuild never happens
     * while a query is active.
     */
    private fun populateFriends() {
        friendsHolder.clearChildren()
        for ((uuid, relationship) in connectionManager.relationshipManager.friends.entries) {
            if (relationship.type != RelationshipType.FRIENDS) continue
            if (onlineOnly && connectionManager.profileManager.getStatus(uuid) != ProfileStatus.ONLINE) continue
            InvitableFriend(uuid) childOf friendsHolder
        }
    }

    init {
        val buttonHolder = UIContainer().constrain {
            width = 88.percent()
            height = ChildBasedSizeConstraint()
            x = CenterConstraint()
            y = 0.pixel(true)
        } childOf contentPane

        // With privacy set, Done removes the pane from its Window and calls func_147108_a(null),
        // while Back only removes the pane; without privacy there is just Done.
        if (privacy != null) {
            ConfirmDenyButtons("Done", "Back", {
                Window.of(this).removeChild(this)
                Minecraft.func_71410_x().func_147108_a(null)
            }, {
                Window.of(this).removeChild(this)
            }).constrain {
                y = 4.pixels(true)
                width = 100.percent()
            } childOf buttonHolder
        } else {
            StyledButton.accept("Done") {
                Window.of(this).removeChild(this)
                Minecraft.func_71410_x().func_147108_a(null)
            }.constrain {
                y = 5.pixels(true)
                width = 100.percent()
                height = 20.pixels()
            } childOf buttonHolder
        }
    }

    init {
        // Filling the whole parent lets the modal background cover everything behind the content
        // pane.
        this.constrain {
            x = 0.pixels()
            y = 0.pixels()
            height = 100.percent()
            width = 100.percent()
        }
    }

    /**
     * Restores the tabs, hides the search controls, slides the strip back and unhides every row
     * with filterChildren { true }, so the last query stops applying.
     */
    private fun hideSearchBar() {
        searchBarShown = false
        allButton?.unhide()
        onlineButton.unhide()
        searchBar.hide(true)
        hideSearchBarButton.hide(true)

        navigation.animate {
            setYAnimation(Animations.OUT_EXP, 0.25f, 0.pixels())
        }

        friendsHolder.filterChildren { true }
    }

    /**
     * Inner so it can read the pane's invitedFriends and connectionManager; each row is 21 pixels
     * high, stacked 7 pixels below the previous one, with avatar, name and invite button.
     */
    inner class InvitableFriend(friendUuid: UUID) : UIContainer() {

        /**
         * Empty until the name lookup completes, so a search matches the row only once its name is
         * known.
         */
        var friendName = ""

        init {
            constrain {
                x = 0.pixels()
                width = 100.percent()
                height = 21.pixels()
                y = SiblingConstraint(7f)
            }
        }

        val img = CachedAvatarImage.ofUUID(friendUuid).constrain {
            height = 20.pixels()
            width = 20.pixels()
            x = 0.pixels()
            y = 1.pixels()
        } childOf this

        init {
            val name = UIText("Loading...", false).constrain {
                x = SiblingConstraint(10f)
                y = CenterConstraint()
                color = VigilancePalette.getBrightText().toConstraint()
            } childOf this

            // The name arrives asynchronously; until then the label reads "Loading...".
            UUIDUtil.getName(friendUuid).thenAccept {
                friendName = it
                name.setText(friendName)
            }
        }

        /**
         * A single-UUID set plus the pane's shared invitedFriends, so toggling this button changes
         * the pane's selection directly.
         */
        val inviteButton by InviteButton(setOf(friendUuid), invitedFriends) childOf this

        init {
            // Status is read once when the row is built, so the dot does not follow later changes;
            // a 5 by 5 background square at the avatar's bottom-right corner frames a 4 by 4
            // online dot.
            if (connectionManager.profileManager.getStatus(friendUuid) == ProfileStatus.ONLINE) {
                val block = UIBlock(VigilancePalette.getBackground()).constrain {
                    x = 0.pixels(true)
                    y = 0.pixels(true)
                    height = 5.pixels()
                    width = 5.pixels()
                } childOf img
                val dot = UIBlock(EssentialPalette.ONLINE).constrain {
                    x = CenterConstraint()
                    y = CenterConstraint()
                    height = 4.pixels()
                    width = 4.pixels()
                }
                block.addChild(dot)
            }
        }
    }

    /**
     * Takes a set so one button can toggle several UUIDs together; all of them are added or
     * removed as one.
     */
    class InviteButton(private val friendUuids: Set<UUID>, private val invitedFriends: MutableSet<UUID>) : UIContainer() {

        /**
         * True only when every UUID is already invited, so an empty set starts checked; it flips
         * only at the end of a left click.
         */
        var checked = invitedFriends.containsAll(friendUuids)

        init {
            constrain {
                x = 2.pixels(true)
                y = 1.pixels()
                height = 100.percent()
                width = 60.pixels()
            }
        }

        private val buttonText = UIText("Invite", false).constrain {
            x = CenterConstraint() + 6.pixels()
            y = CenterConstraint()
            color = VigilancePalette.getBrightText().toConstraint()
        } childOf this

        private val imageHolder = UIContainer().constrain {
            x = SiblingConstraint(0f, true)
            y = CenterConstraint()
            height = 16.pixels()
            width = 16.pixels()
        } childOf this

        /**
         * Each icon is made once; every theme method clears imageHolder and attaches exactly one
         * of them.
         */
        private val checkIcon = makeIcon(EssentialPalette.CHECKMARK_8X6, VigilancePalette.getAccent(), 8, 6)
        private val addIcon = makeIcon(EssentialPalette.PLUS_7X, VigilancePalette.getBrightText(), 7, 7).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf imageHolder
        private val removeIcon = makeIcon(EssentialPalette.CANCEL_7X, EssentialPalette.FAILED_MESSAGE_TEXT, 7, 7).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }
        private val kickIcon = makeIcon(EssentialPalette.KICK_16X, EssentialPalette.FAILED_MESSAGE_TEXT, 16, 16)

        init {
            val integratedServer = Minecraft.func_71410_x().func_71401_C()
            // Hovering an invited button shows Kick when one of its friends is connected and
            // Remove otherwise; hovering an uninvited one shows Invite in the accent colour.
            // Leaving restores the resting look.
            onMouseEnter {
                if (checked) {
                    // False when the server is null, when the result of func_184103_al is not a
                    // LanConnectionsAccessor, or when no entry, cast to EntityPlayerMP, gives from
                    // func_110124_au() a UUID in friendUuids.
                    val canKick = (integratedServer?.func_184103_al() as? LanConnectionsAccessor)
                        ?.playerEntityList
                        ?.any { (it as EntityPlayerMP).func_110124_au() in friendUuids } ?: false
                    if (canKick) themeKick() else themeRemove()
                } else {
                    themeUnchecked(color = VigilancePalette.getAccent())
                }
            }.onMouseLeave {
                if (checked) themeChecked() else themeUnchecked()
            }

            // The branches read checked before it flips. For example, a left click on an uninvited
            // button for UUID A shows the Remove look, since the cursor is still over it, and adds
            // A. It updates the local session if one exists, then, with server data, stores the
            // set and sends SocialInviteToServerPacket for A with field_78845_b. Clicking again
            // removes A and sends SocialInviteToServerCancelPacket.
            onMouseClick { event ->
                if (event.mouseButton == 0) {
                    USound.playButtonPress()
                    if (checked) {
                        themeUnchecked(VigilancePalette.getAccent())
                        invitedFriends.removeAll(friendUuids)
                    } else {
                        themeRemove()
                        invitedFriends.addAll(friendUuids)
                    }
                    val connectionManager = Essential.getInstance().connectionManager
                    val spsManager = connectionManager.spsManager
                    // Only pushes the set when a local session exists; otherwise the change lives
                    // only in invitedFriends.
                    if (spsManager.getLocalSession() != null) {
                        spsManager.updateInvitedUsers(invitedFriends)
                    }

                    // Change state of invite
                    val currentServerData = Minecraft.func_71410_x().func_147104_D()
                    if (currentServerData != null) {
                        connectionManager.socialManager.setInvitedFriendsOnServer(currentServerData.field_78845_b, invitedFriends)
                        if (checked) {
                            friendUuids.forEach { connectionManager.send(SocialInviteToServerCancelPacket(it)) }
                        } else {
                            friendUuids.forEach { connectionManager.send(SocialInviteToServerPacket(it, currentServerData.field_78845_b)) }
                        }
                    }

                    // Flipped last because the packet choice above depends on the old value.
                    checked = !checked
                }
            }
        }

        init {
            // Runs after all the icon and text properties above are initialised, so the theme
            // methods find them ready.
            if (checked) themeChecked() else themeUnchecked()
        }

        /**
         * Every theme removes existing outlines before adding one, so the button never carries
         * more than one OutlineEffect.
         */
        private fun themeRemove() {
            imageHolder.clearChildren()
            removeIcon childOf imageHolder
            buttonText.setText("Remove")
            buttonText.setColor(EssentialPalette.FAILED_MESSAGE_TEXT.toConstraint())
            effects.removeIf { it is OutlineEffect }
            effect(OutlineEffect(EssentialPalette.FAILED_MESSAGE_TEXT, 1f))
        }

        fun themeChecked() {
            imageHolder.clearChildren()
            checkIcon childOf imageHolder
            buttonText.setText("Invited")
            buttonText.setColor(VigilancePalette.getAccent().toConstraint())
            effects.removeIf { it is OutlineEffect }
            effect(OutlineEffect(VigilancePalette.getAccent(), 1f))
        }

        private fun themeUnchecked(color: Color = VigilancePalette.getBrightText()) {
            imageHolder.clearChildren()
            addIcon.setColor(color.toConstraint())
            addIcon childOf imageHolder
            buttonText.setText("Invite")
            buttonText.setColor(color.toConstraint())
            effects.removeIf { it is OutlineEffect }
            effect(OutlineEffect(color, 1f))
        }

        /**
         * Shows kickIcon with a "Kick" label; color sets the label and outline.
         */
        private fun themeKick(color: Color = VigilancePalette.getBrightText()) {
            imageHolder.clearChildren()
            addIcon.setColor(color.toConstraint())
            kickIcon childOf imageHolder
            buttonText.setText("Kick")
            buttonText.setColor(color.toConstraint())
            effects.removeIf { it is OutlineEffect }
            effect(OutlineEffect(color, 1f))
        }

        /**
         * Returns an icon of fixed size, centred and tinted, but not attached to any parent;
         * callers attach it.
         */
        private fun makeIcon(resource: EssentialPalette.IconFactory, iconColor: Color, iWidth: Int, iHeight: Int) = resource.create().constrain {
            height = iHeight.pixels()
            width = iWidth.pixels()
            x = CenterConstraint()
            y = CenterConstraint()
            color = iconColor.toConstraint()
        }
    }

}
