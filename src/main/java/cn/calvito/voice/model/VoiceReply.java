/*
 * Pairs trigger keywords with candidate replies. Callers fill both lists through the returned
 * references and test text with containsKeyword. speakReply then speaks and shows one reply chosen
 * at random, using the speak mode fixed at construction.
 */
package cn.calvito.voice.model;

import cn.calvito.voice.utils.SpeakUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 语音回复类
 */

public class VoiceReply {
    private List<String> keywords;
    private List<String> replies;

    private int speakMode;

    public VoiceReply(int speakMode) {
        keywords = new ArrayList<>();
        replies = new ArrayList<>();
        this.speakMode = speakMode;
    }

    /**
     * 随机选一个回复
     */
    public String pickRandomReply() {
        // An empty list returns an empty string, because nextInt rejects a bound of 0; with three
        // replies, nextInt(3) picks index 0, 1 or 2.
        if (replies.size() == 0) return "";

        Random random = new Random();
        int rand = random.nextInt(replies.size());
        return replies.get(rand);
    }

    public boolean containsKeyword(String string) {
        for (String word : keywords) {
            if (string.contains(word)) return true;
        }
        return false;
    }

    public void speakReply() {
        SpeakUtils.getInstance().speakAndShow(pickRandomReply(), speakMode);
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<String> getReplies() {
        return replies;
    }


}
