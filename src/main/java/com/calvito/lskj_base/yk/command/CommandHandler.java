/*
 * CommandManager holds one implementation and calls it for each command text.
 */
package com.calvito.lskj_base.yk.command;

/**
 * Carries out a remote command ("remote name" + "key name"); the infrared module's YKService
 * installs one.
 */
public interface CommandHandler {
    CommandResult handleCommand(String text);
}
