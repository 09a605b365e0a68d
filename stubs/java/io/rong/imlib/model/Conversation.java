/*
 * Stand-in for the Rong Cloud IM conversation model (io.rong.imlib.model.Conversation).
 */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE
    }
}
