/*
 * Kotlin extension helpers shared across the mod: a colour animation and left-click handling for
 * UI components, and derived flags on chat channels, messages and relationships. Each property
 * computes its answer from the receiver's fields on every access, or for messages from the chat
 * manager, and keeps no state.
 */
package gg.brivodor.util

import com.sparkuniverse.toolbox.chat.model.Channel
import com.sparkuniverse.toolbox.chat.model.ChannelType
import com.sparkuniverse.toolbox.chat.model.Message
import com.sparkuniverse.toolbox.relationships.enums.RelationshipState
import com.sparkuniverse.toolbox.relationships.enums.RelationshipType
import gg.brivodor.Essential
import gg.brivodor.connectionmanager.common.model.relationships.Relationship
import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.constraints.animation.Animations
import gg.brivodor.elementa.dsl.animate
import gg.brivodor.elementa.dsl.toConstraint
import gg.brivodor.elementa.events.UIClickEvent
import net.minecraft.client.Minecraft
import java.awt.Color
import java.util.UUID
import java.util.concurrent.Executor

fun <T : UIComponent> T.animateColor(color: Color, time: Float = 0.3f) = animate {
    setColorAnimation(Animations.OUT_EXP, time, color.toConstraint())
}

fun <T : UIComponent> T.onLeftClick(action: UIComponent.(UIClickEvent) -> Unit): T = apply {
    // Button 0 is the left button; other buttons still reach onMouseClick but skip the action, and
    // apply returns the same component so calls chain.
    onMouseClick { if (it.mouseButton == 0) action(it) }
}

val Channel.isAnnouncement get() = type == ChannelType.ANNOUNCEMENT

/** The other member of a direct conversation, else null. */
val Channel.otherUser: UUID? get() = members.firstOrNull { it != UUIDUtil.getClientUUID() }.takeIf { type == ChannelType.DIRECT_MESSAGE }

/**
 * Looks the channel up by id on each access; an unknown channel gives null, which the == true
 * comparison turns into false.
 */
val Message.isAnnouncement get() = Essential.getInstance().connectionManager.chatManager.getChannel(channelId)?.isAnnouncement == true

/**
 * Both must hold, so a FRIENDS relationship that is not yet VERIFIED does not count.
 */
val Relationship.isFriends get() = type == RelationshipType.FRIENDS && state == RelationshipState.VERIFIED

/** Runs tasks on the client thread. */
val Minecraft.executor get() = Executor { func_152344_a(it) }
