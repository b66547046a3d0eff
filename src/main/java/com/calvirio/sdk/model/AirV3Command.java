/*
 * Drives an air-conditioner remote from a table of infrared codes. The table's keys are state
 * strings of six underscore-separated fields (mode, speed, temperature, vertical wind, horizontal
 * wind, sleep), plus power keys and wildcard keys containing "*". On first use, initKeySet splits
 * every key to collect the values each field takes, overall and per mode, and the distinct
 * patterns of filled fields; initKeys then turns those sets into sorted option lists. Each step
 * call moves one index field through its list, rebuilds the state string from all indices and
 * looks it up, falling back to the recorded field patterns when the exact string has no code. The
 * index fields and option lists are shared state, so stepping the mode also loads that mode's
 * options and resets the other indices.
 */
package com.calvirio.sdk.model;

import android.text.TextUtils;

import com.calvirio.sdk.ir.OnAirClickListener;
import com.calvirio.sdk.model.kyenum.AirV3KeyMode;
import com.calvirio.sdk.model.kyenum.Mode;
import com.calvirio.sdk.model.kyenum.Power;
import com.calvirio.sdk.model.kyenum.Speed;
import com.calvirio.sdk.model.kyenum.Temp;
import com.calvirio.sdk.model.kyenum.WindH;
import com.calvirio.sdk.model.kyenum.WindV;
import com.calvirio.sdk.utils.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AirV3Command implements AirEvent, Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Sorted option lists, one per category, that the index fields below point into. initKeys
     * fills them once from the keyReal sets, and a Mode step later replaces the speed, temperature
     * and wind lists with per-mode values.
     */
    private List<String> keyPower = new ArrayList<>();

    private List<String> keySpeed = new ArrayList<>();

    private List<String> keyTemp = new ArrayList<>();

    private List<String> keyMode = new ArrayList<>();

    private List<String> keyWindUp = new ArrayList<>();

    private List<String> keyWindLeft = new ArrayList<>();

    private List<String> keySleep = new ArrayList<>();

    /**
     * Every distinct non-empty value seen in each field across the whole table. The power set
     * always holds "off" and "on", whichever power keys exist.
     */
    private Set<String> keyRealPower = new HashSet<>();

    private Set<String> keyRealMode = new HashSet<>();

    private Set<String> keyRealSpeed = new HashSet<>();

    private Set<String> keyRealTemp = new HashSet<>();

    private Set<String> keyRealWindUp = new HashSet<>();

    private Set<String> keyRealWindLeft = new HashSet<>();

    private Set<String> keyRealSleep = new HashSet<>();

    /**
     * First layout met for each mode code. They stay null until a six-field key with that mode is
     * parsed, and after parsing their U and L flags are overwritten with specMode.
     */
    AirV3KeyMode rMode, hMode, aMode, wMode, dMode;
    /**
     * Values each field takes within one mode, filled from six-field keys whose first field is
     * that mode. Empty fields are added too, so an empty string can become a selectable option
     * after a mode step; only the wind sets have it removed, when wildcard keys exist.
     */
    Set<String> rSpeedSet = new HashSet<>();
    Set<String> rTempSet = new HashSet<>();
    Set<String> rUSet = new HashSet<>();
    Set<String> rLSet = new HashSet<>();
    Set<String> hSpeedSet = new HashSet<>();
    Set<String> hTempSet = new HashSet<>();
    Set<String> hUSet = new HashSet<>();
    Set<String> hLSet = new HashSet<>();
    Set<String> aSpeedSet = new HashSet<>();
    Set<String> aTempSet = new HashSet<>();
    Set<String> aUSet = new HashSet<>();
    Set<String> aLSet = new HashSet<>();
    Set<String> wSpeedSet = new HashSet<>();
    Set<String> wTempSet = new HashSet<>();
    Set<String> wUSet = new HashSet<>();
    Set<String> wLSet = new HashSet<>();
    Set<String> dSpeedSet = new HashSet<>();
    Set<String> dTempSet = new HashSet<>();
    Set<String> dUSet = new HashSet<>();
    Set<String> dLSet = new HashSet<>();

    /**
     * Non-empty speed values per mode, gathered alongside the per-mode speed sets.
     */
    private Set<String> aSpeed = new HashSet<>();
    private Set<String> hSpeed = new HashSet<>();
    private Set<String> rSpeed = new HashSet<>();
    private Set<String> wSpeed = new HashSet<>();

    private Set<String> dSpeed = new HashSet<>();

    /**
     * Position in keyPower, which always sorts to [off, on], so 0 means off.
     */
    private int indexPower = 0;

    private int indexSpeed = 0;

    private int indexTemp = 0;

    private int indexMode = 0;

    private int indexWindup = 0;

    private int indexWindLeft = 0;

    private int indexSleep = 0;

    /**
     * Last code found by a lookup; returned as the step result and kept between calls.
     */
    private KeyCode template = null;

    /**
     * Becomes true once any key containing "*" is parsed. It then routes wind steps to the
     * wildcard keys and sets the U and L flags of the mode layouts.
     */
    private boolean specMode = false;

    /**
     * Distinct patterns of filled and empty fields among six-field keys, in the order first met,
     * used as fallbacks when an exact state string has no code. Repeats are dropped through
     * contains, so AirV3KeyMode.equals decides what counts as distinct.
     */
    private ArrayList<AirV3KeyMode> v3KeyModes = new ArrayList<>();

    /**
     * Receives the fields of each composed state string that resolved to a code; wildcard wind
     * lookups and power-off do not reach it.
     */
    private OnAirClickListener onAirClickListener;

    /**
     * State string of the last composed lookup, reported by getCurrStatus. On the layout fallback
     * path it keeps the exact string that missed, not the one that matched.
     */
    private String keyValue = "";
    
    /**
     * Keeps the given map; nothing is parsed until the first step, value or code request.
     */
    public AirV3Command(HashMap<String, KeyCode> srcCode) {
        this.srcCode = srcCode;
    }
    
    private int getCatogerySize(String[] strs){
        return strs.length;
    }
    
    /**
     * Returns the placeholder "无" for an empty list. Otherwise the index is used without a range
     * check, so it must already lie within the list, which setCurrStatus does not ensure.
     */
    private String getCurrIndexKey(int index, List<String> keys){
        if(Utility.isEmpty(keys)){
            return "无";
        }else{
            return keys.get(index);
        }
    }
    
    /**
     * Code table keyed by state string or power key; this class only reads it.
     */
    private HashMap<String, KeyCode> srcCode;
    
    /**
     * One step: ensures the option lists exist, moves the category's index by one, then resolves
     * the resulting state through getTempTemplate.
     */
    private KeyCode getKeyCode(AirConCatogery catogery, boolean isUp){
        initKeys();
        switch(catogery){
            case Power:
                getNextIndex(catogery, indexPower, keyPower, isUp);
                break;
            case Mode:
                getNextIndex(catogery, indexMode, keyMode, isUp);
                // With an empty mode list the key is "", no branch below matches and the current
                // option lists stay as they are.
                String currModeKey = keyMode.isEmpty() ? "" : keyMode.get(indexMode);
                // Loads the speed, temperature and wind options seen for the new mode and zeroes
                // their indices, so an old index cannot point past a shorter list. Sleep keeps
                // both its list and its index.
                if (currModeKey.equals("r")) {
                    resetList(rSpeedSet, keySpeed);
                    resetList(rTempSet, keyTemp);
                    resetList(rUSet, keyWindUp);
                    resetList(rLSet, keyWindLeft);
                } else if (currModeKey.equals("h")) {
                    resetList(hSpeedSet, keySpeed);
                    resetList(hTempSet, keyTemp);
                    resetList(hUSet, keyWindUp);
                    resetList(hLSet, keyWindLeft);
                } else if (currModeKey.equals("a")) {
                    resetList(aSpeedSet, keySpeed);
                    resetList(aTempSet, keyTemp);
                    resetList(aUSet, keyWindUp);
                    resetList(aLSet, keyWindLeft);
                } else if (currModeKey.equals("w")) {
                    resetList(wSpeedSet, keySpeed);
                    resetList(wTempSet, keyTemp);
                    resetList(wUSet, keyWindUp);
                    resetList(wLSet, keyWindLeft);
                } else if (currModeKey.equals("d")) {
                    resetList(dSpeedSet, keySpeed);
                    resetList(dTempSet, keyTemp);
                    resetList(dUSet, keyWindUp);
                    resetList(dLSet, keyWindLeft);
                }
                break;
            case Speed:
                getNextIndex(catogery, indexSpeed, keySpeed, isUp);
                break;
            case Temp:
                getNextIndex(catogery, indexTemp, keyTemp, isUp);
                break;
            case WindUp:
                getNextIndex(catogery, indexWindup, keyWindUp, isUp);
                break;
            case WindLeft:
                getNextIndex(catogery, indexWindLeft, keyWindLeft, isUp);
                break;
            case Sleep:
                getNextIndex(catogery, indexSleep, keySleep, isUp);
                break;
        }
        return getTempTemplate(catogery);
    }
    
    /**
     * Moves one step within keys, stores the result in the category's own index field and also
     * returns it. An empty list returns -1 and leaves the index untouched.
     */
    private int getNextIndex(AirConCatogery catogery, int currIndex, List<String> keys, boolean isUp){
        int nextIndex = isUp ? currIndex + 1 : currIndex - 1;
        int maxIndex = keys.size();
        if(maxIndex == 0){
            return -1;
        }else{
            maxIndex--;
        }
        // temperature stops at the ends, every other category wraps around
        if(nextIndex > maxIndex){
            // Example: 15 temperatures with indexTemp at 14 stepped up gives 15, held at 14; two
            // power entries at index 1 stepped up give 2, wrapped to 0.
            nextIndex = AirConCatogery.Temp == catogery ? maxIndex : 0;
        }
        if(nextIndex < 0){
            // Stepping down from 0 gives -1: temperature stays at 0, while a five-entry mode list
            // wraps to index 4.
            nextIndex = AirConCatogery.Temp == catogery ? 0 : maxIndex;
        }
        switch(catogery){
            case Power:
                indexPower = nextIndex;
                break;
            case Mode:
                indexMode = nextIndex;
                break;
            case Speed:
                indexSpeed = nextIndex;
                break;
            case Temp:
                indexTemp = nextIndex;
                break;
            case WindUp:
                indexWindup = nextIndex;
                break;
            case WindLeft:
                indexWindLeft = nextIndex;
                break;
            case Sleep:
                indexSleep = nextIndex;
                break;
        }
        return nextIndex;
    }
    
    /**
     * Builds the wildcard key for one category, placing that category's entry of modeKeys at its
     * field position and "*" in the other five; Power keeps the all-wildcard key. modeKeys must be
     * long enough for the position read.
     */
    private String getSpecTemplate(AirConCatogery catogery, String[] modeKeys){
        String key = "*_*_*_*_*_*";
        switch(catogery){
            case Power:
                break;
            case Mode:
                key = modeKeys[0] + "_*_*_*_*_*";
                break;
            case Speed:
                key = "*_" + modeKeys[1] + "_*_*_*_*";
                break;
            case Temp:
                key = "*_*_" + modeKeys[2] + "_*_*_*";
                break;
            case WindUp:
                key = "*_*_*_" + modeKeys[3] + "_*_*";
                break;
            case WindLeft:
                key = "*_*_*_*_" + modeKeys[4] + "_*";
                break;
            case Sleep:
                key = "*_*_*_*_*_" + modeKeys[5];
        }
        return key;
    }
    
    /**
     * Composes the state string from all current indices and resolves it to a code, storing both
     * in fields. An index beyond its list contributes an empty field, and an empty sleep list
     * contributes "p0".
     */
    private KeyCode getTempTemplate(AirConCatogery catogery){
        switch(catogery){
            case Power:
                // Power first selects the bare power key. At index 0, which is "off", that code is
                // returned alone; otherwise control falls through so that switching on resolves
                // the full current state instead.
                keyValue = keyPower.get(indexPower);
                template = srcCode.get(keyPower.get(indexPower));
                if (indexPower == 0) {
                    break;
                }
            case Mode:
            case Speed:
            case Temp:
            case WindUp:
            case WindLeft:
            case Sleep:
                String modeKey = "";
                if(indexMode < keyMode.size()){
                    modeKey = keyMode.get(indexMode);
                }
                String speedKey = "";
                String windLeftKey = "";
                String windUpKey = "";
                if(indexSpeed < keySpeed.size()){
                    speedKey = keySpeed.get(indexSpeed);
                }
                if(indexWindLeft < keyWindLeft.size()){
                    windLeftKey = keyWindLeft.get(indexWindLeft);
                }
                if(indexWindup < keyWindUp.size()){
                    windUpKey = keyWindUp.get(indexWindup);
                }
                String sleepKey = "p0";
                if(indexSleep < keySleep.size()){
                    sleepKey = keySleep.get(indexSleep);
                }
                String tempKey = "";
                if(indexTemp < keyTemp.size()){
                    tempKey = keyTemp.get(indexTemp);
                }

                // A field is left empty when isSpecMode finds a wildcard key for that category's
                // first constant. Example: mode M, speed S, temperature T, empty wind fields and
                // sleep p0 give M_S_T___p0.
                String keyValue = (isSpecMode(AirConCatogery.Mode) ? "" : modeKey) + "_" + (isSpecMode(AirConCatogery.Speed) ? "" : speedKey) + "_"
                        + (isSpecMode(AirConCatogery.Temp) ? "" : tempKey) + "_" + (isSpecMode(AirConCatogery.WindUp) ? "" : windUpKey) + "_"
                        + (isSpecMode(AirConCatogery.WindLeft) ? "" : windLeftKey) + "_" + (isSpecMode(AirConCatogery.Sleep) ? "" : sleepKey);

                // With wildcard keys present, a wind step looks up only its own key and returns at
                // once, without notifying the listener. The horizontal key is tried at the fifth
                // field first and then at the fourth.
                if (specMode && (catogery == AirConCatogery.WindUp || catogery == AirConCatogery.WindLeft)) {
                    if (catogery == AirConCatogery.WindUp) {
                        keyValue = "*_*_*_" + windUpKey + "_*_*";
                        this.keyValue = keyValue;
                        template = srcCode.get(keyValue);
                        return template;
                    } else if (catogery == AirConCatogery.WindLeft) {
                        keyValue = "*_*_*_*_" + windLeftKey + "_*";
                        this.keyValue = keyValue;
                        template = srcCode.get(keyValue);
                        if (template == null) {
                            keyValue = "*_*_*_" + windLeftKey + "_*_*";
                            this.keyValue = keyValue;
                            template = srcCode.get(keyValue);
                        }
                        return template;
                    }
                }

                this.keyValue = keyValue;
                template = srcCode.get(keyValue);


                // The listener gets the string split on "_". String.split drops trailing empty
                // strings, so a state ending in empty fields yields fewer than six parts.
                if (template != null && onAirClickListener != null) {
                    onAirClickListener.onAirClick(keyValue.split("_"));
                } else if (template == null) {
                    // try the key layouts actually present in the code set
                    Iterator<AirV3KeyMode> iterator = v3KeyModes.iterator();
                    while (iterator.hasNext()) {
                        AirV3KeyMode v3KeyMode = iterator.next();
                        // Each recorded layout blanks the fields it lacks, and the first layout
                        // whose string has a code wins. The order of v3KeyModes follows the
                        // HashMap's key iteration, so that order decides between layouts that both
                        // match.
                        keyValue = new StringBuffer().append(v3KeyMode.isMode() ? modeKey : "").append("_")
                                .append(v3KeyMode.isSpeed() ? speedKey : "").append("_").append(v3KeyMode.isTemp() ? tempKey : "").append("_")
                                .append(v3KeyMode.isU() ? windUpKey : "").append("_").append(v3KeyMode.isL() ? windLeftKey : "").append("_")
                                .append(v3KeyMode.isSleep() ? sleepKey : "").toString();
                        template = srcCode.get(keyValue);
                        if (template != null) {
                            if (onAirClickListener != null) {
                                onAirClickListener.onAirClick(keyValue.split("_"));
                            }
                            break;
                        }
                    }
                }
                
                // When every lookup missed during a power step, fall back to the bare power key so
                // the step still returns a code.
                if(Utility.isEmpty(template)){
                    switch(catogery){
                        case Power:
                            template = srcCode.get(keyPower.get(indexPower));
                            break;
                    }
                }
                break;
        }
        return template;
    }
    
    /**
     * Appends the collected values and sorts them by type: power, speed and wind in string order,
     * mode by AirV3Constants.getModeIndex, temperature numerically. Sleep is not sorted and keeps
     * the HashSet's iteration order. It appends rather than replaces, so it must run once per
     * list, which the guard in initKeys provides.
     */
    private void initKey(List<String> keys, String type, Set<String> keysSet){
        for(String key : keysSet){
            keys.add(key);
        }
        if(keys == null || keys.size() <= 0){
        }else{
            Comparator<String> c = null;
            switch(type){
                case "POWER":
                case "SPEED":
                case "WINDU":
                case "WINDL":
                    c = new Comparator<String>(){

                        @Override
                        public int compare(String str1, String str2) {
                            return str1.compareTo(str2);
                        }
                    
                    };
                    break;
                case "MODE":
                    c = new Comparator<String>(){

                        @Override
                        public int compare(String str1, String str2) {
                            return AirV3Constants.getModeIndex(str1) - AirV3Constants.getModeIndex(str2);
                        }
                    
                    };
                    break;
                case "TEMP":
                    c = new Comparator<String>(){
                        
                        @Override
                        public int compare(String str1, String str2) {
                            // A non-numeric temperature compares equal to everything, so its
                            // position after sorting is not set by its value.
                            try{
                                Integer sub1 = Integer.valueOf(str1);
                                Integer sub2 = Integer.valueOf(str2);
                                return (sub1 - sub2);
                            }catch(Exception e){
                            }
                            return 0;
                        }
                    
                    };
                    break;
            }
            if(c != null){
                Collections.sort(keys, c);
            }
        }
    }
    
    /**
     * Parses each key of the table. Wildcard keys feed only the wind sets, six-field keys feed the
     * overall and per-mode sets and the layout list, and keys splitting into any other count add
     * nothing. A repeat call rebuilds the layout list but adds to the sets already filled.
     */
    private void initKeySet(){
        // An empty table leaves every set empty, so keyPower stays empty and initKeys repeats this
        // call each time.
        if(Utility.isEmpty(srcCode)){
            return;
        }
        keyRealPower.add("off");
        keyRealPower.add("on");
        v3KeyModes.clear();
        for (String key : srcCode.keySet()) {
            // split drops trailing empty strings, so a six-field key ending in empty fields gives
            // fewer than six parts and is not parsed as a state below.
            String[] modeKeyArr = key.split("_");
            // keys containing "*" are standalone wind keys independent of the mode
            if(key.contains("*")){
                // Only u0/u1 in the fourth field and l0/l1 in the fifth are taken, and they become
                // options in every mode, not just one. The key must split into at least five parts
                // for these reads.
                if(!Utility.isEmpty(modeKeyArr[3])
                        && ("u0".equals(modeKeyArr[3]) || "u1".equals(modeKeyArr[3]))){
                    keyRealWindUp.add(modeKeyArr[3]);
                    aUSet.add(modeKeyArr[3]);
                    dUSet.add(modeKeyArr[3]);
                    wUSet.add(modeKeyArr[3]);
                    hUSet.add(modeKeyArr[3]);
                    rUSet.add(modeKeyArr[3]);
                }
                if(!Utility.isEmpty(modeKeyArr[4])
                        && ("l0".equals(modeKeyArr[4]) || "l1".equals(modeKeyArr[4]))){
                    keyRealWindLeft.add(modeKeyArr[4]);
                    aLSet.add(modeKeyArr[4]);
                    dLSet.add(modeKeyArr[4]);
                    wLSet.add(modeKeyArr[4]);
                    hLSet.add(modeKeyArr[4]);
                    rLSet.add(modeKeyArr[4]);
                }
                if (!specMode) {
                    specMode = true;
                }
                continue;
            }
            if (modeKeyArr.length == 6) {
                // Records which of the six fields this key fills; only the first such layout per
                // mode code is kept in the mode fields.
                AirV3KeyMode v3KeyMode = new AirV3KeyMode(!TextUtils.isEmpty(modeKeyArr[0]),
                        !TextUtils.isEmpty(modeKeyArr[1]), !TextUtils.isEmpty(modeKeyArr[2]),
                        !TextUtils.isEmpty(modeKeyArr[3]), !TextUtils.isEmpty(modeKeyArr[4]),
                        !TextUtils.isEmpty(modeKeyArr[5]));
                if ((rMode == null || hMode == null || aMode == null || wMode == null || dMode == null)&& !TextUtils.isEmpty(modeKeyArr[0])) {
                    switch (modeKeyArr[0]) {
                        case "r":
                            if (rMode == null) {
                                rMode = v3KeyMode;
                            }
                            break;
                        case "h":
                            if (hMode == null) {
                                hMode = v3KeyMode;
                            }
                            break;
                        case "a":
                            if (aMode == null) {
                                aMode = v3KeyMode;
                            }
                            break;
                        case "d":
                            if (dMode == null) {
                                dMode = v3KeyMode;
                            }
                            break;
                        case "w":
                            if (wMode == null) {
                                wMode = v3KeyMode;
                            }
                            break;
                    }
                }

                if (!v3KeyModes.contains(v3KeyMode)) {
                    v3KeyModes.add(v3KeyMode);
                }

                // Per-mode sets receive the raw field, empty strings included, while the overall
                // sets below take only non-empty values.
                if (modeKeyArr[0].equals("r")) {
                    rSpeedSet.add(modeKeyArr[1]);
                    rTempSet.add(modeKeyArr[2]);
                    rUSet.add(modeKeyArr[3]);
                    rLSet.add(modeKeyArr[4]);
                    if (!TextUtils.isEmpty(modeKeyArr[1]))
                        rSpeed.add(modeKeyArr[1]);
                } else if (modeKeyArr[0].equals("h")) {
                    hSpeedSet.add(modeKeyArr[1]);
                    hTempSet.add(modeKeyArr[2]);
                    hUSet.add(modeKeyArr[3]);
                    hLSet.add(modeKeyArr[4]);
                    if (!TextUtils.isEmpty(modeKeyArr[1]))
                        hSpeed.add(modeKeyArr[1]);
                } else if (modeKeyArr[0].equals("a")) {
                    aSpeedSet.add(modeKeyArr[1]);
                    aTempSet.add(modeKeyArr[2]);
                    aUSet.add(modeKeyArr[3]);
                    aLSet.add(modeKeyArr[4]);
                    if (!TextUtils.isEmpty(modeKeyArr[1]))
                        aSpeed.add(modeKeyArr[1]);
                } else if (modeKeyArr[0].equals("w")) {
                    wSpeedSet.add(modeKeyArr[1]);
                    wTempSet.add(modeKeyArr[2]);
                    wUSet.add(modeKeyArr[3]);
                    wLSet.add(modeKeyArr[4]);
                    if (!TextUtils.isEmpty(modeKeyArr[1]))
                        wSpeed.add(modeKeyArr[1]);
                } else if (modeKeyArr[0].equals("d")) {
                    dSpeedSet.add(modeKeyArr[1]);
                    dTempSet.add(modeKeyArr[2]);
                    dUSet.add(modeKeyArr[3]);
                    dLSet.add(modeKeyArr[4]);
                    if (!TextUtils.isEmpty(modeKeyArr[1]))
                        dSpeed.add(modeKeyArr[1]);
                }
                if(!Utility.isEmpty(modeKeyArr[0])){
                    keyRealMode.add(modeKeyArr[0]);
                }
                if(!Utility.isEmpty(modeKeyArr[1])){
                    keyRealSpeed.add(modeKeyArr[1]);
                }
                if(!Utility.isEmpty(modeKeyArr[2])){
                    keyRealTemp.add(modeKeyArr[2]);
                }
                if(!Utility.isEmpty(modeKeyArr[3])){
                    keyRealWindUp.add(modeKeyArr[3]);
                }
                if(!Utility.isEmpty(modeKeyArr[4])){
                    keyRealWindLeft.add(modeKeyArr[4]);
                }
                if(!Utility.isEmpty(modeKeyArr[5])){
                    keyRealSleep.add(modeKeyArr[5]);
                }
            }
            if (key.equals("on") || key.equals("off") || key.equals("on_r") || key.equals("off_r")) {
            }
        }
        // With wildcard keys the mode layouts claim both wind fields; without them both flags are
        // cleared, whatever the keys showed. A layout that is also the instance held in v3KeyModes
        // changes there too, which alters fallback lookups.
        for (AirV3KeyMode layout : new AirV3KeyMode[]{rMode, hMode, aMode, wMode, dMode}) {
            if (layout != null) {
                layout.setU(specMode);
                layout.setL(specMode);
            }
        }
        // Removes the empty wind option that six-field keys without wind fields put into the
        // per-mode sets, so mode steps offer only real wind values.
        if (specMode) {
            aUSet.remove("");
            dUSet.remove("");
            wUSet.remove("");
            hUSet.remove("");
            rUSet.remove("");
            aLSet.remove("");
            dLSet.remove("");
            wLSet.remove("");
            hLSet.remove("");
            rLSet.remove("");
        }
    }
    
    /**
     * Builds the option lists only while keyPower is empty. Because initKeySet always seeds "off"
     * and "on" for a non-empty table, this runs once for such a table.
     */
    private void initKeys(){
        if (Utility.isEmpty(keyPower)) {
            initKeySet();
            initKey(keyPower, "POWER", keyRealPower);
            initKey(keyMode, "MODE", keyRealMode);
            initKey(keySpeed, "SPEED", keyRealSpeed);
            initKey(keyTemp, "TEMP", keyRealTemp);
            initKey(keyWindUp, "WINDU", keyRealWindUp);
            initKey(keyWindLeft, "WINDL", keyRealWindLeft);
            initKey(keySleep, "SLEEP", keyRealSleep);
        }
    }
    
    /**
     * True when the table holds a non-empty code under the wildcard key built from the category's
     * first constant; Power checks the all-wildcard key. State composition calls it once per
     * field.
     */
    private boolean isSpecMode(AirConCatogery catogery){
        String key = "*_*_*_*_*_*";
        switch(catogery){
            case Power:
                break;
            case Mode:
                key = AirV3Constants.MODE[0] + "_*_*_*_*_*";
                break;
            case Speed:
                key = "*_" + AirV3Constants.SPEED[0] + "_*_*_*_*";
                break;
            case Temp:
                key = "*_*_" + AirV3Constants.TEMP[0] + "_*_*_*";
                break;
            case WindUp:
                key = "*_*_*_" + AirV3Constants.WINDU[0] + "_*_*";
                break;
            case WindLeft:
                key = "*_*_*_*_" + AirV3Constants.WINDL[0] + "_*";
                break;
            case Sleep:
                key = "*_*_*_*_*_" + AirV3Constants.SLEEP[0];
                break;
        }
        return !Utility.isEmpty(srcCode.get(key));
    }
    
    /**
     * Copies a per-mode set into a shared list in plain string order, temperatures included, so
     * "9" would sort after "10". An empty set leaves the list unchanged. The speed, temperature
     * and both wind indices are zeroed in every case.
     */
    private void resetList(Set<String> keysSet, List<String> keys){
        if(keysSet.size() > 0){
            keys.clear();
            for(String key : keysSet){
                keys.add(key);
            }
            Collections.sort(keys, new Comparator<String>(){
    
                @Override
                public int compare(String str1, String str2) {
                    return str1.compareTo(str2);
                }
                
            });
        }
        indexSpeed = 0;
        indexTemp = 0;
        indexWindup = 0;
        indexWindLeft = 0;
    }
    
    /**
     * Resolves an explicit state without touching the index fields. It tries the exact string with
     * sleep fixed at p0, then each recorded layout with its absent fields blanked, and returns
     * null when none has a code. It parses the table first if no layouts exist yet, and so on
     * every call for a table without six-field keys.
     */
    @Override
    public KeyCode getAirCode(Mode mode, Speed speed, WindV windu, WindH windl, Temp temp) {
        if(v3KeyModes.size() == 0){ initKeySet(); }
        String modeKey = mode.getKey();

            String key = modeKey + "_" + speed.getKey() + "_" + temp.getKey() + "_" + windu.getKey() + "_" + windl.getKey()+ "_" + "p0";
            KeyCode keyCode = srcCode.get(key);
            if(keyCode == null) {
                Iterator<AirV3KeyMode> iterator = v3KeyModes.iterator();
                while (iterator.hasNext()) {
                    AirV3KeyMode v3KeyMode = iterator.next();
                    key = new StringBuffer().append(v3KeyMode.isMode() ? mode.getKey() : "").append("_")
                            .append(v3KeyMode.isSpeed() ? speed.getKey() : "").append("_").append(v3KeyMode.isTemp() ? temp.getKey() : "").append("_")
                            .append(v3KeyMode.isU() ? windu.getKey() : "").append("_").append(v3KeyMode.isL() ? windl.getKey() : "").append("_")
                            .append("p0").toString();
                    keyCode = srcCode.get(key);
                    if (keyCode != null) {
                        break;
                    }
                }
            }
            return keyCode;
    }

    @Override
    public KeyCode getAirPower(Power power) {
        // Looks up the power value's key directly; a null power gives null.
        return power == null ? null : srcCode.get(power.getKey());
    }
    
    /**
     * Returns the length of the category's constants array, which can differ from how many values
     * this table offers; 0 follows the switch for a value not listed.
     */
    public int getCatogerySize(AirConCatogery catogery) {
        switch(catogery){
            case Power:
                return getCatogerySize(AirV3Constants.POWER);
            case Mode:
                return getCatogerySize(AirV3Constants.MODE);
            case Speed:
                return getCatogerySize(AirV3Constants.SPEED);
            case Temp:
                return getCatogerySize(AirV3Constants.TEMP);
            case WindUp:
                return getCatogerySize(AirV3Constants.WINDU);
            case WindLeft:
                return getCatogerySize(AirV3Constants.WINDL);
            case Sleep:
                return getCatogerySize(AirV3Constants.SLEEP);
        }
        return 0;
    }

    @Override
    public AirStatus getCurrStatus() {
        AirStatus status = new AirStatus();
        status.setPower(new AirKey(indexPower, getCurrValue(AirConCatogery.Power)));
        status.setMode(new AirKey(indexMode, getCurrValue(AirConCatogery.Mode)));
        status.setSpeed(new AirKey(indexSpeed, getCurrValue(AirConCatogery.Speed)));
        status.setTemp(new AirKey(indexTemp, getCurrValue(AirConCatogery.Temp)));
        status.setWindUp(new AirKey(indexWindup, getCurrValue(AirConCatogery.WindUp)));
        status.setWindLeft(new AirKey(indexWindLeft, getCurrValue(AirConCatogery.WindLeft)));
        status.setSleep(new AirKey(indexSleep, getCurrValue(AirConCatogery.Sleep)));
        status.setKeyValue(keyValue);
        return status;
    }

    @Override
    public String getCurrValue(AirConCatogery catogery) {
        initKeys();
        switch(catogery){
            case Power:
                return getCurrIndexKey(indexPower, keyPower);
            case Mode:
                return getCurrIndexKey(indexMode, keyMode);
            case Speed:
                return getCurrIndexKey(indexSpeed, keySpeed);
            case Temp:
                return getCurrIndexKey(indexTemp, keyTemp);
            case WindUp:
                return getCurrIndexKey(indexWindup, keyWindUp);
            case WindLeft:
                return getCurrIndexKey(indexWindLeft, keyWindLeft);
            case Sleep:
                return getCurrIndexKey(indexSleep, keySleep);
        }
        return null;
    }

    @Override
    public KeyCode getForwardValueByCatogery(AirConCatogery catogery) {
        return getKeyCode(catogery, false);
    }

    @Override
    public KeyCode getNextValueByCatogery(AirConCatogery catogery) {
        return getKeyCode(catogery, true);
    }

    /**
     * Layouts of the first key met for each mode; each is null until the table has been parsed and
     * holds such a key.
     */
    public AirV3KeyMode getaMode() {
        return aMode;
    }

    public AirV3KeyMode getdMode() {
        return dMode;
    }

    public AirV3KeyMode gethMode() {
        return hMode;
    }

    public AirV3KeyMode getrMode() {
        return rMode;
    }

    public AirV3KeyMode getwMode() {
        return wMode;
    }

    @Override
    public boolean isOff() {
        String power = getCurrValue(AirConCatogery.Power);
        if(AirV3Constants.POWER[0].equals(power)){
            return true;
        }
        return false;
    }

    @Override
    public boolean modeHasTemp() {
        return true;
    }

    @Override
    public void setCurrStatus(Air air) {
        this.indexPower = air.getAirSwitch();
        this.indexMode = air.getCurrMode();
        this.indexSpeed = air.getSpeed();
        this.indexWindLeft = air.getWindl();
        this.indexWindup = air.getWindu();
        this.indexTemp = air.getTemp();
        this.indexSleep = air.getSleep();
    }

    public void setOnAirClickListener(OnAirClickListener onAirClickListener) {
        this.onAirClickListener = onAirClickListener;
    }
}
