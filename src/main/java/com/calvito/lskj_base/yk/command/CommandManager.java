/*
 * A process-wide singleton holding one handler. Setting a new handler replaces the previous one,
 * and setting null returns execute to its not-handled answer.
 */
package com.calvito.lskj_base.yk.command;

/**
 * Hands remote commands from the app (scenes, voice) to the infrared module's handler.
 */
public class CommandManager {
    private static final CommandManager instance = new CommandManager();
    private CommandHandler commandHandler;

    public static CommandManager getInstance() {
        return instance;
    }

    public void setCommandHandler(CommandHandler commandHandler) {
        this.commandHandler = commandHandler;
    }

    /**
     * Not handled while no infrared module has installed its handler.
     */
    public CommandResult execute(String text) {
        // With no handler, a new CommandResult(false) without a message is returned, so callers
        // must allow getMessage() to be null.
        return commandHandler == null ? new CommandResult(false) : commandHandler.handleCommand(text);
    }
}
