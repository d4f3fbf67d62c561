/*
 * Asks the player to connect to the network, closing the current connection as soon as the screen
 * is built. Confirming starts a dotted "Connecting" animation, driven by animate rescheduling
 * itself. It then either opens the chosen next screen at once if already authenticated, or starts
 * an asynchronous connect and reports failure after five seconds. onTick polls authStatus and,
 * whenever it changes, restores the confirm button and either switches to the next screen or
 * resets the modal text. Cancel returns to whatever screen was open when this one was constructed.
 */
package gg.brivodor.gui.onboarding

import gg.brivodor.Essential
import gg.brivodor.data.OnboardingData
import gg.brivodor.elementa.ElementaVersion
import gg.brivodor.elementa.WindowScreen
import gg.brivodor.elementa.components.Window
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.state.BasicState
import gg.brivodor.gui.common.modal.ConfirmationModal
import gg.brivodor.gui.friends.FriendsGui
import gg.brivodor.gui.studio.CosmeticStudio
import gg.brivodor.network.connectionmanager.CloseReason
import gg.brivodor.universal.UMinecraft
import gg.brivodor.universal.UScreen
import gg.brivodor.universal.USound
import gg.brivodor.util.Multithreading
import net.minecraft.client.Minecraft
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class NotAuthenticatedGui(private val next: Next) : WindowScreen(ElementaVersion.V1, drawDefaultBackground = false) {
    private val authenticated = BasicState(false)
    private val copy = "You are not connected to the Essential Network. This is required to continue."
    /**
     * Captured at construction, so the Cancel action can restore the previous screen later.
     */
    private val currentScreen = Minecraft.func_71410_x().field_71462_r
    private var animateFrame = 0

    val modal = ConfirmationModal(
        copy,
        confirmButtonText = "Connect",
        cancelButtonText = "Cancel",
        width = 125,
        action = {
            USound.playButtonPress()
            UMinecraft.getMinecraft().func_147108_a(currentScreen)
        }
    ).childOf(window)

    init {
        // Any existing connection is closed first, so a confirm must go through a fresh connect.
        Essential.getInstance().connectionManager.close(CloseReason.NOT_AUTHENTICATED)

        modal.fadeIn()

        modal.onConfirm {
            modal.fadeIn()
            val animationFuture = CompletableFuture<Void?>()
            modal.confirmationTextState.set("Connecting.\n")
            // The animation keeps running until animationFuture completes, and each branch below
            // completes it.
            animate(modal, animationFuture)

            // Without accepted terms, the animation stops after its next run; no screen change or
            // connection attempt follows.
            if (!OnboardingData.hasAcceptedTos()) {
                animationFuture.complete(null)
                return@onConfirm
            }

            if (authStatus) {
                animationFuture.complete(null)
                UMinecraft.getMinecraft().func_147108_a(null)

                UMinecraft.getMinecraft().func_147108_a(
                    when (next) {
                        Next.COSMETIC_STUDIO -> CosmeticStudio()
                        Next.FRIENDS -> FriendsGui()
                    }
                )
            } else {
                Multithreading.runAsync {
                    Essential.getInstance().connectionManager.run {
                        connect()
                    }
                }
                // Give the connection a few seconds before reporting the result
                Window.enqueueRenderOperation {
                    modal.hideConfirmButton()
                    // Hiding the button for the five-second wait keeps the player from confirming
                    // again while this attempt runs.
                    modal.delay(5000) {
                        modal.showConfirmButton()
                        if (!authStatus) modal.confirmationTextState.set("Failed to connect!")
                        animationFuture.complete(null)
                    }
                }
            }
        }
    }

    private fun animate(modal: ConfirmationModal, completableFuture: CompletableFuture<Void?>) {
        // Reschedules itself every 500 ms until the future is done; the call that first sees it
        // done still draws one last frame.
        if (!completableFuture.isDone) {
            Multithreading.schedule({ animate(modal, completableFuture) }, 500, TimeUnit.MILLISECONDS)
        }

        animateFrame++
        modal.confirmationTextState.set(modal.confirmationText + ".".repeat(animateFrame % 3))
    }

    override fun onTick() {
        super.onTick()
        // authenticated starts false and holds the last seen status, so only a change acts; a
        // connect that succeeds after the five-second message still opens the next screen here.
        val nowAuthenticated = authStatus
        if (nowAuthenticated != authenticated.get()) {
            authenticated.set(nowAuthenticated)
            modal.showConfirmButton()
            if (nowAuthenticated) {
                UScreen.displayScreen(null)
                UScreen.displayScreen(
                    when (next) {
                        Next.COSMETIC_STUDIO -> CosmeticStudio()
                        Next.FRIENDS -> FriendsGui()
                    }
                )
            } else {
                modal.confirmationTextState.set(copy)
            }
        }
    }

    /**
     * True only when the connection is both open and authenticated.
     */
    private val authStatus: Boolean
        get() = Essential.getInstance().connectionManager.run {
            isOpen && isAuthenticated
        }

    /**
     * Chooses which screen opens once the player is authenticated.
     */
    enum class Next {
        COSMETIC_STUDIO,
        FRIENDS
    }
}
