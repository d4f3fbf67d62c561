package gg.brivodor.api.gui

/**
 * Marks a screen that needs the terms of service to be accepted.
 */
interface GuiRequiresTOS
