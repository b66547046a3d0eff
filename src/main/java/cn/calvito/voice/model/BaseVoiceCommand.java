/*
 * Shared base for voice commands. Subclasses fill the keyword and regex lists in their
 * constructors, and callers test spoken text with containsKeyword or matchesPattern. The class
 * routes speech through the SpeakUtils singleton and carries a gateway flag that defaults to
 * false.
 */
package cn.calvito.voice.model;

import cn.calvito.voice.utils.SpeakUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseVoiceCommand implements VoiceCommand {
    /**
     * Sentinel that every getFailureCode shown returns after speaking its message.
     */
    public static int DEFAULT_VALUE = -100;

    protected List<String> positiveKeywords;   // specific keywords to turn on the intent
    protected List<String> patterns;           // RegExp patterns
    public boolean requiresGateway;
    protected int actionType;
    public BaseVoiceCommand() {
        positiveKeywords = new ArrayList<>();
        patterns = new ArrayList<>();
        //默认没有网关
        requiresGateway = false;
    }

    public void speak(String message, int speakMode) {
        SpeakUtils.getInstance().speakWord(message, speakMode);
    }


    public boolean matchesPattern(String command) {
        // Only the first pattern is compiled and tried, and matches() requires the whole string to
        // fit, which is why patterns begin and end with .*; an empty list yields false.
        if (patterns.size() > 0) {
            Pattern pattern = Pattern.compile(patterns.get(0));
            Matcher matcher = pattern.matcher(command);
            return matcher.matches();
        }
        return false;
    }

    public boolean containsKeyword(String command) {
        // Plain substring test: the first keyword found returns true, and an empty list always
        // gives false.
        for (String word : positiveKeywords) {
            if (command.contains(word))
                return true;
        }
        return false;
    }
}
