/*
 * Declares a final class with no members, so it carries no behavior.
 */
package cn.calvito.voice;

public final class VoiceHelper {
}
