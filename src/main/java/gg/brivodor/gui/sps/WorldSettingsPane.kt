/*
 * Shows a full-screen modal pane where the player picks game mode, difficulty and cheats before
 * moving on to invites. Starting values come from the session manager first, then the loaded
 * world, then fixed defaults. The dropdowns and the switch write each choice into private fields
 * through change callbacks. Only "Next" sends those fields to spsManager.updateWorldSettings and
 * then swaps this pane for InviteFriendsPane. "Back" just removes the pane, and also closes the
 * local session when justOpened is true.
 */
package gg.brivodor.gui.sps

import gg.brivodor.Essential
import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.components.Window
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.max
import gg.brivodor.elementa.dsl.percent
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.plus
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.gui.common.ConfirmDenyButtons
import gg.brivodor.universal.UMinecraft
import gg.brivodor.upnp.UPnPPrivacy
import gg.brivodor.vigilance.gui.VigilancePalette
import gg.brivodor.vigilance.gui.settings.SwitchComponent
import java.util.UUID
import net.minecraft.world.EnumDifficulty
import net.minecraft.world.GameType

/**
 * justOpened is handed on to InviteFriendsPane and decides whether "Back" closes the local
 * session.
 */
class WorldSettingsPane(
    invited: MutableSet<UUID>,
    privacy: UPnPPrivacy,
    val justOpened: Boolean
) : UIBlock(VigilancePalette.getModalBackground()) {

    private val connectionManager = Essential.getInstance().connectionManager
    private val spsManager = connectionManager.spsManager
    private val world = UMinecraft.getWorld()
    /**
     * The stored session values win over the world's, as in the controls below. Without either,
     * these fall back to survival, no cheats and normal difficulty.
     */
    private var gameType: GameType = spsManager.currentGameMode ?: world?.func_72912_H()?.func_76077_q() ?: GameType.SURVIVAL
    /**
     * Unlike the other two settings, cheats has no world fallback and takes the manager's value as
     * it is.
     */
    private var cheats: Boolean = spsManager.isAllowCheats
    private var difficulty: EnumDifficulty = spsManager.difficulty ?: world?.func_175659_aa() ?: EnumDifficulty.NORMAL
    /**
     * True when no world is loaded or func_176123_z returns false. When false, the difficulty row
     * is never added and `difficulty` keeps its starting value.
     */
    private val malleableDifficulty = !(world?.func_72912_H()?.func_176123_z() ?: false)

    /**
     * The pane is never smaller than 225 by 200 pixels and grows to 30% width and 75% height on
     * larger windows.
     */
    private val contentPane by UIBlock(VigilancePalette.getBackground()).constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        height = max(75.percent(), 200.pixels())
        width = max(30.percent(), 225.pixels())
    } childOf this

    val difficultyContainer = UIContainer().constrain {
        y = SiblingConstraint()
        height = 10.pixels()
    }

    /**
     * The selected index is what onValueChange later passes to func_151523_a, so the label order
     * must stay aligned with that conversion.
     */
    val difficultyDropDown = DropDown(difficulty.func_151525_a(), listOf("Peaceful", "Easy", "Normal", "Hard"), scrollSpeed = 10f).constrain { width = 85.pixels() } childOf difficultyContainer
    val gameModeContainer = UIContainer().constrain {
        y = SiblingConstraint()
        height = 10.pixels()
    }

    val gameModeDropDown = DropDown(gameType.func_77148_a(), listOf("Survival", "Creative", "Adventure", "Spectator"), scrollSpeed = 10f).constrain {
        width = 85.pixels()
    } childOf gameModeContainer

    init {
        constrain {
            height = 100.percent()
            width = 100.percent()
        }

        // Left clicks on the pane itself don't reach the background behind it
        contentPane.onMouseClick {
            if (it.mouseButton == 0) {
                it.stopPropagation()
            }
        }

        val headingContainer = UIContainer().constrain {
            height = ChildBasedSizeConstraint() + 20.pixels()
            width = 100.percent()
        } childOf contentPane

        UIText("§lWorld Settings").constrain {
            x = CenterConstraint()
            y = 10.pixels()
        } childOf headingContainer

        // Searches for the GameType whose func_77148_a equals the chosen index; if none matches,
        // gameType stays SURVIVAL.
        gameModeDropDown.onValueChange {
            gameType = GameType.SURVIVAL
            for (value in GameType.values()) {
                if (value.func_77148_a() == it) {
                    gameType = value
                    break
                }
            }
        }

        val cheatsToggle = SwitchComponent(cheats)

        // The cast expects the switch to report a Boolean.
        cheatsToggle.onValueChange {
            cheats = it as Boolean
        }

        difficultyDropDown.onValueChange {
            // When the world does not allow a change, the choice is ignored and difficulty keeps
            // its starting value.
            if(malleableDifficulty)
                difficulty = EnumDifficulty.func_151523_a(it)
        }

        // Rows stack in the order they are added here: Game Mode, then Difficulty if allowed, then
        // Cheats.
        WorldSetting("Game Mode", gameModeDropDown) childOf contentPane

        if(malleableDifficulty)
            WorldSetting("Difficulty", difficultyDropDown) childOf contentPane

        WorldSetting("Cheats", cheatsToggle) childOf contentPane

        ConfirmDenyButtons(
            "Next",
            "Back",
            {
                // The window is looked up while this pane is still attached, and the next pane is
                // added to that same window.
                val window = Window.of(this)

                // The difficulty dropdown's floating flag is only cleared when its row was
                // actually shown; game mode's is always cleared.
                if(malleableDifficulty)
                    difficultyDropDown.floating = false
                gameModeDropDown.floating = false
                window.removeChild(this)

                // Settings reach the manager only here, so anything changed before "Back" is
                // discarded.
                spsManager.updateWorldSettings(cheats, gameType, difficulty)

                window.addChild(InviteFriendsPane(invited, privacy, justOpened))
            },
            {
                if(justOpened)
                    spsManager.closeLocalSession()

                if(malleableDifficulty)
                    difficultyDropDown.floating = false
                gameModeDropDown.floating = false
                val window = Window.of(this)
                window.removeChild(this)
            }
        ).constrain {
            x = CenterConstraint()
            // Places the buttons 4 pixels above the bottom edge of the content pane.
            y = 4.pixels(alignOpposite = true)
            width = 88.percent()
        } childOf contentPane
    }

    /**
     * Each row is 25 pixels tall and 90% wide, sits 3 pixels below the previous sibling, and has
     * its label on the left and its control on the right.
     */
    private class WorldSetting(text: String, component: UIComponent) : UIContainer() {
        init {
            constrain {
                y = SiblingConstraint(3f)
                x = CenterConstraint()
                width = 90.percent()
                height = 25.pixels()
            }

            UIText(text).constrain {
                y = CenterConstraint()
                x = 2.pixels()
            } childOf this

            component.constrain {
                // Dropdowns sit 2 pixels from the right edge and other controls 3 pixels.
                x = (if (component is DropDown) 2 else 3).pixels(alignOpposite = true)
            } childOf this
        }
    }
}
