/*
 * Utility helpers shared through static state: a lookup list of drawable ids by index, lazy
 * parsing of a stored remote's details, punctuation stripping that records whether anything was
 * removed, a minute-second timestamp and a default map of named signal timings. initKeyCodes must
 * run before keyCodeAt can return anything but the default. The static fields are process-wide and
 * are overwritten by each call that sets them.
 */
package com.zalsatec.sdk.lskj.service;

import cn.calvito.le_android_sdk.common.SdkApplication;

import com.calvirio.sdk.api.JsonParser;
import com.calvirio.sdk.model.RemoteControl;
import com.zalsatec.sdk.lskj.DrawableIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.config.SignalTiming;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteKeyUtils {
    /**
     * Starts at -1; YKService compares a remote's type against it when grouping names for the
     * study_name rule.
     */
    public static int selectedIndex = -1;
    public static List<Integer> keyCodes = new ArrayList<>();
    public static boolean enabled = true;
    public static boolean hasPunctuation = false;

    /**
     * Index i returns the i-th entry filled by initKeyCodes, and any index at or past the list
     * size returns DrawableIds.ic_remote_default. For example, keyCodeAt(5) gives ic_remote_type_5
     * and keyCodeAt(20) gives the default. The index must not be negative.
     */
    public static int keyCodeAt(int index) {
        if (index >= keyCodes.size()) {
            return DrawableIds.ic_remote_default;
        }
        return keyCodes.get(index);
    }

    /**
     * Parses on first use and caches the result on the entry, so later calls skip the JSON work.
     * Any exception during parsing, including a missing details entry, is printed and null is
     * returned; nothing is cached then, so the next call tries again.
     */
    public static RemoteControl getRemoteControl(MyRemoteControlEntry entry) {
        RemoteControl remoteControl = entry.getRemoteControl();
        if (remoteControl == null) {
            try {
                remoteControl = new JsonParser().parseObjecta(entry.getRemoteDetailsEntry().getValue(), RemoteControl.class);
                entry.setRemoteControl(remoteControl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return remoteControl;
    }

    public static String stripPunctuation(String input) {
        Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        Matcher matcher = pattern.matcher(input);
        // find() runs first so the shared flag records whether any listed character occurred;
        // replaceAll then resets the matcher and removes every occurrence. For example, "TV! 1"
        // sets the flag to true and returns "TV 1".
        hasPunctuation = matcher.find();
        String result = matcher.replaceAll("");
        return result.trim();
    }

    public static void initKeyCodes() {
        // Cleared first so that calling this again rebuilds the 20 entries rather than appending a
        // second copy.
        keyCodes.clear();
        keyCodes.add(DrawableIds.ic_remote_default);
        keyCodes.add(DrawableIds.ic_remote_type_1);
        keyCodes.add(DrawableIds.ic_remote_type_2);
        keyCodes.add(DrawableIds.ic_remote_type_3);
        keyCodes.add(DrawableIds.ic_remote_default);
        keyCodes.add(DrawableIds.ic_remote_type_5);
        keyCodes.add(DrawableIds.ic_remote_type_6);
        keyCodes.add(DrawableIds.ic_remote_type_7);
        keyCodes.add(DrawableIds.ic_remote_type_8);
        keyCodes.add(DrawableIds.ic_remote_default);
        keyCodes.add(DrawableIds.ic_remote_default);
        keyCodes.add(DrawableIds.ic_remote_default);
        keyCodes.add(DrawableIds.ic_remote_type_12);
        keyCodes.add(DrawableIds.ic_remote_type_13);
        keyCodes.add(DrawableIds.ic_remote_default);
        keyCodes.add(DrawableIds.ic_remote_type_15);
        keyCodes.add(DrawableIds.ic_remote_default);
        keyCodes.add(DrawableIds.ic_remote_default);
        keyCodes.add(DrawableIds.ic_remote_type_18);
        keyCodes.add(DrawableIds.ic_remote_type_19);
    }

    /**
     * Two-digit minutes then two-digit seconds of the current time, so 12:05:09 yields "0509".
     */
    public static String currentMinuteSecond() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("mmss");
        return formatter.format(currentTime);
    }

    /**
     * LinkedHashMap keeps insertion order, so callers iterate the 20, 26, 24 and 27 entries in
     * that sequence. Keys are localized strings from the application instance, so two equal
     * strings would leave only the later timing.
     */
    public static LinkedHashMap<String, Object> createDefaultModes() {
        LinkedHashMap<String, Object> modes = new LinkedHashMap<>();
        SignalTiming timing;
        timing = new SignalTiming(1, 0, 0, 1, 1, 20);
        modes.put(SdkApplication.getInstance().getString(StringIds.study_mode_20), timing);

        timing = new SignalTiming(1, 0, 2, 1, 1, 26);
        modes.put(SdkApplication.getInstance().getString(StringIds.study_mode_26), timing);

        timing = new SignalTiming(1, 0, 0, 1, 1, 24);
        modes.put(SdkApplication.getInstance().getString(StringIds.study_mode_24), timing);

        timing = new SignalTiming(1, 0, 1, 1, 1, 27);

        modes.put(SdkApplication.getInstance().getString(StringIds.study_mode_27), timing);
        return modes;
    }
}
