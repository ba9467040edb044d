/*
 * Declares one release step, taking nothing and returning nothing.
 */
package player.command;

/**
 * The cleanup step a PlayerBridge is given: dispose runs it first, and start runs it to undo a
 * registration that failed half way.
 */
public interface PlayerCommand {
    void release();
}
