/*
 * Maps an air-conditioner remote's state to infrared codes held in srcCode, a map keyed by strings
 * of six underscore-separated fields (mode, speed, temperature, up-down wind, left-right wind,
 * sleep) plus plain power keys. On first use, initKeys scans the keys, collects the distinct
 * values of each field into sorted lists, records which field combinations occur, and notes
 * whether any combined key uses the '*' wildcard form. Stepping calls move a per-category index,
 * with wrap-around except for temperature, which clamps. A mode change swaps in that mode's value
 * lists. getTempTemplate then rebuilds a key from all current indexes and tries an exact match,
 * then wildcard slots, then field-subset matches. getAirCode does the same lookup from explicit
 * enum values instead of the stored indexes.
 */
package com.calvirio.sdk.model;

import android.text.TextUtils;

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

/**
 * All navigation state lives in mutable fields and no method is synchronized. Any stepping or
 * lookup call may run the lazy initialization and change the indexes, template and keyValue.
 */
public class AirV6Command implements AirEvent, Serializable{
    
    private static final long serialVersionUID = 1L;
    /**
     * Sorted candidate values for each category, filled by initKeys from the keyReal sets; the
     * index fields below point into these lists. keySpeed, keyTemp, keyWindUp and keyWindLeft are
     * replaced by resetList whenever the mode changes.
     */
    private List<String> keyPower = new ArrayList<String>();
    private List<String> keySpeed = new ArrayList<String>();
    private List<String> keyTemp = new ArrayList<String>();
    private List<String> keyMode = new ArrayList<String>();
    private List<String> keyWindUp = new ArrayList<String>();

    private List<String> keyWindLeft = new ArrayList<String>();

    private List<String> keySleep = new ArrayList<String>();
    
    /**
     * Distinct non-empty values seen in each field across all six- or seven-part keys. Only
     * keyRealPower is not scanned: it is seeded with fixed 'off' and 'on' entries.
     */
    private Set<String> keyRealPower = new HashSet<>();
    private Set<String> keyRealMode = new HashSet<>();
    private Set<String> keyRealSpeed = new HashSet<>();
    private Set<String> keyRealTemp = new HashSet<>();
    private Set<String> keyRealWindUp = new HashSet<>();
    private Set<String> keyRealWindLeft = new HashSet<>();
    private Set<String> keyRealSleep = new HashSet<>();
    
    /**
     * 制冷模式
     */
    Set<String> rSpeedSet = new HashSet<>();
    /**
     * Per-mode value sets, one group for each mode letter r, h, a, w and d, filled by initKeySet
     * from keys whose first field is that letter. Unlike the keyReal sets they also keep empty
     * field values, and resetList copies them into the live lists on a mode change.
     */
    Set<String> rTempSet = new HashSet<>();
    Set<String> rUSet = new HashSet<>();
    Set<String> rLSet = new HashSet<>();
    /**
     * 制热模式
     */
    Set<String> hSpeedSet = new HashSet<>();
    Set<String> hTempSet = new HashSet<>();
    Set<String> hUSet = new HashSet<>();
    Set<String> hLSet = new HashSet<>();

    /**
     * 自动模式
     */
    Set<String> aSpeedSet = new HashSet<>();
    Set<String> aTempSet = new HashSet<>();
    Set<String> aUSet = new HashSet<>();
    Set<String> aLSet = new HashSet<>();

    /**
     * 送风模式
     */
    Set<String> wSpeedSet = new HashSet<>();
    Set<String> wTempSet = new HashSet<>();
    Set<String> wUSet = new HashSet<>();
    Set<String> wLSet = new HashSet<>();

    /**
     * 除湿模式
     */
    Set<String> dSpeedSet = new HashSet<>();
    Set<String> dTempSet = new HashSet<>();
    Set<String> dUSet = new HashSet<>();
    Set<String> dLSet = new HashSet<>();
    /**
     * a,h,w,r,d
     */
    private Set<String> aSpeed = new HashSet<>();
    private Set<String> hSpeed = new HashSet<>();
    private Set<String> rSpeed = new HashSet<>();
    private Set<String> wSpeed = new HashSet<>();
    private Set<String> dSpeed = new HashSet<>();


    /**
     * Current position in each sorted list. getNextIndex keeps them within range, but
     * setCurrStatus assigns them without any check.
     */
    private int indexPower = 0;
    private int indexSpeed = 0;
    private int indexTemp = 0;
    private int indexMode = 0;
    private int indexWindup = 0;
    private int indexWindLeft = 0;
    private int indexSleep = 0;

    /**
     * template and keyValue hold the result and the key string of the most recent getTempTemplate
     * lookup; getCurrStatus reports keyValue.
     */
    private KeyCode template = null;
    
    /**
     * First key shape seen for each mode letter during the scan. Which key counts as first depends
     * on HashMap iteration order.
     */
    AirV3KeyMode rMode, hMode, aMode, dMode, wMode;
    /**
     * specMode turns true once any non-power key contains '*'. v3KeyModes lists each distinct
     * field-presence shape, tried in order as fallback patterns.
     */
    private boolean specMode = false;
    private ArrayList<AirV3KeyMode> v3KeyModes = new ArrayList<>();
    private String keyValue = "";

    /**
     * Stored as passed; this class only reads it through get and keySet.
     */
    private HashMap<String, KeyCode> srcCode;

    public AirV6Command(HashMap<String, KeyCode> srcCode) {
        this.srcCode = srcCode;
    }

    private int getCatogerySize(String[] catogery) {
        return catogery.length;
    }

    /**
     * 获取当前key的值
     */
    private String getCurrIndexKey(int index, List<String> list) {
        // Returns the placeholder '无' for an empty list instead of indexing it. For a non-empty
        // list the index must already be in range, because list.get throws otherwise.
        if (Utility.isEmpty(list))
            return "无";
        return list.get(index);
    }

    /**
     * 获取空调红外指令
     * 
     * @param next  true 后一个 （默认），false 前一个
     */
    private KeyCode getKeyCode(AirConCatogery catogery, boolean next) {
        // The lists are built lazily before any index moves. getNextIndex stores the new position
        // in the matching index field, and getTempTemplate reads those fields rather than the
        // local value.
        int index = 0;
        initKeys();
        switch (catogery) {
            case Power:
                index = indexPower;
                index = getNextIndex(catogery, index, keyPower, next);
                break;
            case Mode:
                index = indexMode;
                index = getNextIndex(catogery, index, keyMode, next);
                // indexMode already holds the new position because getNextIndex wrote it. The
                // chosen letter selects which per-mode sets replace the speed, temperature and
                // wind lists, and resetList also zeroes those four indexes. A letter outside a, d,
                // h, r and w leaves the lists as they were.
                String mode = keyMode.isEmpty() ? "" : keyMode.get(indexMode);
                if (mode.equals("a")) {
                    resetList(aSpeedSet, keySpeed);
                    resetList(aTempSet, keyTemp);
                    resetList(aUSet, keyWindUp);
                    resetList(aLSet, keyWindLeft);

                } else if (mode.equals("d")) {
                    resetList(dSpeedSet, keySpeed);
                    resetList(dTempSet, keyTemp);
                    resetList(dUSet, keyWindUp);
                    resetList(dLSet, keyWindLeft);
                    
                } else if (mode.equals("h")) {
                    resetList(hSpeedSet, keySpeed);
                    resetList(hTempSet, keyTemp);
                    resetList(hUSet, keyWindUp);
                    resetList(hLSet, keyWindLeft);
                }else if (mode.equals("r")){
                    resetList(rSpeedSet, keySpeed);
                    resetList(rTempSet, keyTemp);
                    resetList(rUSet, keyWindUp);
                    resetList(rLSet, keyWindLeft);
                }else if (mode.equals("w")){
                    resetList(wSpeedSet, keySpeed);
                    resetList(wTempSet, keyTemp);
                    resetList(wUSet, keyWindUp);
                    resetList(wLSet, keyWindLeft);
                }
                break;
            case Speed:
                index = indexSpeed;
                index = getNextIndex(catogery, index, keySpeed, next);
                break;
            case Temp:
                index = indexTemp;
                index = getNextIndex(catogery, index, keyTemp, next);
                break;
            case WindUp:
                index = indexWindup;
                index = getNextIndex(catogery, index, keyWindUp, next);
                break;
            case WindLeft:
                index = indexWindLeft;
                index = getNextIndex(catogery, index, keyWindLeft, next);
                break;
            case Sleep:
                index = indexSleep;
                index = getNextIndex(catogery, index, keySleep, next);
                break;
            default:
                break;
        }
        // Every category, a plain mode step included, gets its code by rebuilding the key from all
        // current indexes.
        return getTempTemplate(catogery);
    }

    /**
     * 获取空调导点的索引号
     * 
     * @param catogery
     * @param index
     * @param list
     * @param isforward
     */
    private int getNextIndex(AirConCatogery catogery, int index, List<String> list, boolean isforward) {
        // Moves one step and wraps for every category except Temp, which clamps at both ends. With
        // three entries, stepping forward from 2 gives 0 for Speed but stays at 2 for Temp.
        // Stepping back from 0 gives 2 for Speed and 0 for Temp.
        int result = index;
        result = isforward ? index + 1 : index - 1;
        int size = list.size();
        // An empty list returns -1 before any index field is written, so the stored index is left
        // as it was.
        if (size == 0) {
            return -1;
        }
        size -= 1;
        if (result > size) {
            if (AirConCatogery.Temp == catogery) {
                result = size;
            } else {
                result = 0;
            }

        }
        if (result < 0) {
            if (AirConCatogery.Temp == catogery) {
                result = 0;
            } else {
                result = size;
            }
        }

        // Writes the result back to the category's index field so later lookups and getCurrStatus
        // see it.
        switch (catogery) {
            case Power:
                indexPower = result;
                return result;
            case Mode:
                indexMode = result;
                return result;
            case Speed:
                indexSpeed = result;
                return result;
            case Temp:
                indexTemp = result;
                return result;
            case WindUp:
                indexWindup = result;
                return result;
            case WindLeft:
                indexWindLeft = result;
                return result;
            case Sleep:
                indexSleep = result;
                return result;
            default:
                break;
        }
        return result;

    }
    
    private String getSpecTemplate(AirConCatogery catogery, String[] AirV3Constants) {
        String result = "";
        switch (catogery) {
            case Power:
                result = "*_*_*_*_*_*";
                break;
            case Mode:
                result = AirV3Constants[0] + "_*_*_*_*_*";
                break;
            case Temp:
                result = "*_*_" + AirV3Constants[2] + "_*_*_*";
                break;
            case WindUp:
                result = "*_*_*_" + AirV3Constants[3] + "_*_*";
                break;
            case WindLeft:
                result = "*_*_*_*_" + AirV3Constants[4] + "_*";
                break;
            case Sleep:
                result = "*_*_*_*_*_" + AirV3Constants[5];
                break;
            case Speed:
                result = "*_" + AirV3Constants[1] + "_*_*_*_*";
                break;
            default:
                result = "*_*_*_*_*_*";
                break;
        }

        return result;
    }

    /**
     * Builds the lookup key from the current indexes, resolves it in srcCode and records both the
     * key in keyValue and the code in template.
     */
    private KeyCode getTempTemplate(AirConCatogery catogery) {
        switch (catogery) {
            case Power:
                // initKey sorts 'off' and 'on' by string order, and 'f' precedes 'n', so index 0
                // is 'off' and its code is returned directly. For index 1 there is no break, so
                // control falls through into the combined-key path: turning on sends the code for
                // the current mode, speed, temperature and wind.
                keyValue = keyPower.get(indexPower);
                template = srcCode.get(keyPower.get(indexPower));
                if (indexPower == 0) {
                    return template;   
                }
                
            case Mode:
            case Speed:
            case Temp:
            case WindUp:
            case WindLeft:
            case Sleep:
                // Each field stays an empty string when its list is empty or its index is out of
                // range.
                String modeIndex = "";
                if (indexMode < keyMode.size()) {
                    modeIndex = keyMode.get(indexMode);
                }
                String speedIndex = "";
                String windLeftIndex = "";
                String windUpIndex = "";
                String sleepIndex = "";
                String tempInex = "";
                if (indexSpeed < keySpeed.size())
                    speedIndex = keySpeed.get(indexSpeed);
                if (indexWindLeft < keyWindLeft.size())
                    windLeftIndex = keyWindLeft.get(indexWindLeft);
                if (indexWindup < keyWindUp.size())
                    windUpIndex = keyWindUp.get(indexWindup);
                // A missing sleep value becomes 'p0' rather than empty, matching the sleep field
                // that getAirCode always appends.
                if (indexSleep < keySleep.size())
                    sleepIndex = keySleep.get(indexSleep);
                else
                	sleepIndex = "p0";
                if (indexTemp < keyTemp.size())
                    tempInex = keyTemp.get(indexTemp);
                // Fields are joined with '_' in the fixed order mode, speed, temp, up, left,
                // sleep. A field is blanked when isSpecMode finds a wildcard key for that
                // category. For example, mode 'r' and temperature '26', with empty speed, wind and
                // sleep lists, give 'r__26___p0'.
                String temp = (isSpecMode(AirConCatogery.Mode) ? "" : modeIndex) + "_"
                        + (isSpecMode(AirConCatogery.Speed) ? "" : speedIndex) + "_"
                        + (isSpecMode(AirConCatogery.Temp) ? "" : tempInex) + "_"
                        + (isSpecMode(AirConCatogery.WindUp) ? "" : windUpIndex) + "_"
                        + (isSpecMode(AirConCatogery.WindLeft) ? "" : windLeftIndex) + "_"
                        + (isSpecMode(AirConCatogery.Sleep) ?  "" : sleepIndex) ;
                // When wildcard keys exist, each wind direction is looked up alone in its own slot
                // and returned without trying the combined key. A left-right value missing in the
                // fifth slot is retried in the fourth, up-down slot.
                if(specMode){
                    if ((catogery == AirConCatogery.WindUp || catogery == AirConCatogery.WindLeft)) {
                        //风向模式下 上下风和左右风独立出来
                        if (catogery == AirConCatogery.WindUp) {
                            keyValue = "*_*_*_" + windUpIndex + "_*_*";
                            template = srcCode.get("*_*_*_" + windUpIndex + "_*_*");
                            return template;
                        }
                        
                        if (catogery == AirConCatogery.WindLeft) {
                            keyValue = "*_*_*_*_" + windLeftIndex + "_*";
                            template = srcCode.get("*_*_*_*_" + windLeftIndex + "_*");
                            if (template == null) {
                                keyValue = "*_*_*_" + windLeftIndex + "_*_*";
                                template = srcCode.get("*_*_*_" + windLeftIndex + "_*_*");
                            }
                            return template;
                        }
                    }
                }
               
                
                // keyValue keeps this exact combined key even when the fallback below finds a code
                // under a different key.
                keyValue = temp;
                template = srcCode.get(temp);
                
                // 默认模糊匹配
                if (template == null) {
                    // Fallback: each recorded shape keeps only the fields it uses, and the
                    // resulting key is tried. The first hit wins, and the try order is the order
                    // in which shapes were met while scanning srcCode.
                    for (AirV3KeyMode airV3KeyMode : v3KeyModes) {
                        String mousehole = (airV3KeyMode.isMode() ? modeIndex : "")+"_"
                                +(airV3KeyMode.isSpeed() ? speedIndex : "")+"_"
                                +(airV3KeyMode.isTemp() ? tempInex : "")+"_"
                                +(airV3KeyMode.isU() ? windUpIndex : "")+"_"
                                +(airV3KeyMode.isL() ? windLeftIndex : "")+"_"
                                +(airV3KeyMode.isSleep() ? sleepIndex : "");
                        template = srcCode.get(mousehole);
                        if (template != null) {
                            break;
                        }
                    }
                }
                
                // Last resort for Power only: when the combined key fails, the plain power code
                // for the current index is sent instead.
                if (Utility.isEmpty(template)) {
                    switch (catogery) {
                        case Power:
                            template = srcCode.get(keyPower.get(indexPower));
                            break;
                        default:
                            break;
                    }
                }

                break;
            default:
                break;
        }

        return template;

    }

    /**
     * Appends every value of the set, then sorts by category. POWER, SPEED, WINDU and WINDL use
     * plain string order, TEMP uses numeric order and MODE uses AirV3Constants.getModeIndex. Any
     * other name, SLEEP included, returns before sorting, so sleep values keep the set's iteration
     * order. The list is not cleared first, so each list must be empty when this runs.
     */
    private void initKey(List<String> keyList, String cname, Set<String> keyIds) {
        Iterator<String> it = keyIds.iterator();
        while (it.hasNext()) {
            keyList.add(it.next());
        }
        if (keyList != null && keyList.size() > 0) {
            Comparator<String> c = null;
            switch (cname) {
                case "POWER":
                case "SPEED":
                case "WINDU":
                case "WINDL":
                    c = new Comparator<String>() {

                        @Override
                        public int compare(String lhs, String rhs) {
                            return lhs.compareTo(rhs);
                        }

                    };
                    break;
                case "TEMP":
                    c = new Comparator<String>() {

                        @Override
                        public int compare(String lhs, String rhs) {
                            int l = 0;
                            try {
                                // Comparing '18' with '26' returns 18 - 26 = -8, placing 18 first.
                                int lt = Integer.valueOf(lhs);
                                int rt = Integer.valueOf(rhs);
                                l = lt - rt;
                            } catch (Exception e) {
                                // non-numeric values are treated as equal
                            }
                            return l;
                        }

                    };
                    break;
                case "MODE":
                    c = new Comparator<String>() {

                        @Override
                        public int compare(String lhs, String rhs) {
                            return AirV3Constants.getModeIndex(lhs) - AirV3Constants.getModeIndex(rhs);
                        }

                    };
                    break;
                default:
                    return;
            }
            Collections.sort(keyList, c);
        }

    }

    /**
     * 初始化所有的空调key
     */
    private void initKeySet() {
        // An empty srcCode returns before the power values are seeded. keyPower then stays empty,
        // so initKeys retries on every call.
        if (Utility.isEmpty(srcCode)) {
            return;
        }
        keyRealPower.add("off");
        keyRealPower.add("on");
        // getAirCode can run this scan again, so the shape list is cleared here. The value sets
        // are HashSets and gain no duplicates from a repeated scan.
        v3KeyModes.clear();
        Set<String> keys = srcCode.keySet();
        for (String string : keys) {
            // String.split drops trailing empty strings, so a key whose last fields are empty
            // yields fewer parts. Only keys with six or seven parts are treated as combined keys,
            // and a seventh part is never read.
            String[] ks = string.split("_");
            if (ks.length == 6 || ks.length == 7) {
                // One flag per field, true when that field is non-empty, forms the shape that
                // later fallback lookups use.
                AirV3KeyMode airV3KeyMode = new AirV3KeyMode(!TextUtils.isEmpty(ks[0]), !TextUtils.isEmpty(ks[1]),
                        !TextUtils.isEmpty(ks[2]), !TextUtils.isEmpty(ks[3]), !TextUtils.isEmpty(ks[4]),
                        !TextUtils.isEmpty(ks[5]));
                
                // Once all five mode letters have a shape, this block is skipped; until then the
                // first shape seen for each letter is kept.
                if((rMode == null || hMode == null || aMode == null || wMode == null || dMode == null) && !TextUtils.isEmpty(ks[0])){
                    switch (ks[0]) {
                        case "r":
                            rMode = rMode == null ? airV3KeyMode : rMode;
                            break;
                        case "h":
                            hMode = hMode == null ? airV3KeyMode : hMode;
                            break;
                        case "a":
                            aMode = aMode == null ? airV3KeyMode : aMode;
                            break;
                        case "w":
                            wMode = wMode == null ? airV3KeyMode : wMode;
                            break;
                        case "d":
                            dMode = dMode == null ? airV3KeyMode : dMode;
                            break;
                    }
                }
                
                
                // contains relies on AirV3KeyMode equality to keep one entry per shape.
                if (!v3KeyModes.contains(airV3KeyMode))
                    v3KeyModes.add(airV3KeyMode);
                
                // The per-mode sets receive the speed, temperature and wind values as they are,
                // empty strings included.
                if (ks[0].equals("a")) {
                    aSpeedSet.add(ks[1]);
                    aTempSet.add(ks[2]);
                    aUSet.add(ks[3]);
                    aLSet.add(ks[4]);
                    if(!TextUtils.isEmpty(ks[1]))
                        aSpeed.add(ks[1]);
                } else if (ks[0].equals("d")) {
                    dSpeedSet.add(ks[1]);
                    dTempSet.add(ks[2]);
                    dUSet.add(ks[3]);
                    dLSet.add(ks[4]);
                    if(!TextUtils.isEmpty(ks[1]))
                        dSpeed.add(ks[1]);
                } else if (ks[0].equals("w")) {
                    wSpeedSet.add(ks[1]);
                    wTempSet.add(ks[2]);
                    wUSet.add(ks[3]);
                    wLSet.add(ks[4]);
                    if(!TextUtils.isEmpty(ks[1]))
                        wSpeed.add(ks[1]);
                }else if (ks[0].equals("r")) {
                    rSpeedSet.add(ks[1]);
                    rTempSet.add(ks[2]);
                    rUSet.add(ks[3]);
                    rLSet.add(ks[4]);
                    if(!TextUtils.isEmpty(ks[1]))
                        rSpeed.add(ks[1]);
                } else if (ks[0].equals("h")) {
                    hSpeedSet.add(ks[1]);
                    hTempSet.add(ks[2]);
                    hUSet.add(ks[3]);
                    hLSet.add(ks[4]);
                    if(!TextUtils.isEmpty(ks[1]))
                        hSpeed.add(ks[1]);
                }


                // The global sets receive only values Utility.isEmpty reports as non-empty, so
                // this scan adds no blank entry to any category list.
                if (!Utility.isEmpty(ks[0])) {
                    keyRealMode.add(ks[0]);
                }
                if (!Utility.isEmpty(ks[1])) {
                    keyRealSpeed.add(ks[1]);
                }

                if (!Utility.isEmpty(ks[2])) {
                    keyRealTemp.add(ks[2]);
                }

                if (!Utility.isEmpty(ks[3])) {
                    keyRealWindUp.add(ks[3]);
                }
                if (!Utility.isEmpty(ks[4])) {
                    keyRealWindLeft.add(ks[4]);
                }

                if (!Utility.isEmpty(ks[5])) {
                    keyRealSleep.add(ks[5]);
                }
            }

            // Runs for every key, including keys that did not split into six or seven parts. The
            // four plain power keys are excluded, so only wildcard-style keys switch specMode on.
            if (!(string.equals("on")||string.equals("off")||string.equals("on_r")||string.equals("off_r")) &&string.contains("*") && !specMode) {// 特殊模式或者通配符结构
                specMode = true;
            }

        }

    }

    /**
     * keyPower serves as the guard because initKeySet seeds two power values whenever srcCode has
     * entries. A non-empty keyPower therefore means the lists were already built.
     */
    private void initKeys() {
        if (!Utility.isEmpty(keyPower)) {
            return;
        }
        initKeySet();

        initKey(keyPower, "POWER", keyRealPower);
        initKey(keyMode, "MODE", keyRealMode);
        initKey(keySpeed, "SPEED", keyRealSpeed);
        initKey(keyTemp, "TEMP", keyRealTemp);
        initKey(keyWindUp, "WINDU", keyRealWindUp);
        initKey(keyWindLeft, "WINDL", keyRealWindLeft);
        initKey(keySleep, "SLEEP", keyRealSleep);

    }

    /**
     * Tests for a wildcard key that holds the category's first constant in its own slot and '*' in
     * every other slot. Power and unmatched categories test the all-wildcard key. A true result
     * blanks that field in the combined key built by getTempTemplate.
     */
    private boolean isSpecMode(AirConCatogery catogery) {
        String temp = "";
        switch (catogery) {
            case Power:
                temp = "*_*_*_*_*_*";
                break;
            case Mode:
                temp = AirV3Constants.MODE[0] + "_*_*_*_*_*";
                break;
            case Temp:
                temp = "*_*_" + AirV3Constants.TEMP[0] + "_*_*_*";
                break;
            case WindUp:
                temp = "*_*_*_" + AirV3Constants.WINDU[0] + "_*_*";
                break;
            case WindLeft:
                temp = "*_*_*_*_" + AirV3Constants.WINDL[0] + "_*";
                break;
            case Sleep:
                temp = "*_*_*_*_*_" + AirV3Constants.SLEEP[0];
                break;
            case Speed:
                temp = "*_" + AirV3Constants.SPEED[0] + "_*_*_*_*";
                break;
            default:
                temp = "*_*_*_*_*_*";
                break;
        }

        return !Utility.isEmpty(srcCode.get(temp));
    }

    /**
     * Replaces the list with the set's values in plain string order only when the set has entries;
     * an empty set keeps the old list. The four indexes are zeroed either way, so a mode change
     * restarts speed, temperature and wind at their first entry. String order applies to
     * temperatures too, so '30' sorts before '9', and an empty value collected for the mode sorts
     * first.
     */
    private void resetList(Set<String> set, List<String> list) {
        if (set.size() > 0) {
            list.clear();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                list.add(it.next());
            }

            Collections.sort(list, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }

            });
        }
        indexSpeed = 0;
        indexTemp = 0;
        indexWindup = 0;
        indexWindLeft = 0;

    }
    
    /**
     * Each mode getter stays null until a scan has run and met that letter.
     */
    public AirV3KeyMode getrMode() {
        return rMode;
    }

    public AirV3KeyMode gethMode() {
        return hMode;
    }

    public AirV3KeyMode getaMode() {
        return aMode;
    }

    public AirV3KeyMode getdMode() {
        return dMode;
    }

    public AirV3KeyMode getwMode() {
        return wMode;
    }

    /**
     * 获取空调红外指令
     */
    @Override
    public KeyCode getAirCode(Mode mode, Speed speed, WindV windV, WindH windH, Temp temp) {
        // Only the scan runs here, not the list build, because this path needs just the shapes.
        // The exact key always ends in 'p0' for sleep. On a miss, each shape keeps just its fields
        // from the given enums, still with 'p0' and without consulting the shape's sleep flag, and
        // the first existing key wins. When nothing matches, the result is null.
        if (v3KeyModes.size() == 0) {
            initKeySet();
        }
        String mousehole = mode.getKey() + "_" + speed.getKey() + "_" + temp.getKey() + "_" + windV.getKey() + "_"+ windH.getKey() + "_" + "p0";
        KeyCode keyCode = srcCode.get(mousehole);
        if (keyCode == null) {
            for (AirV3KeyMode airV3KeyMode : v3KeyModes) {
                mousehole = (airV3KeyMode.isMode() ? mode.getKey() : "")+"_"
                        +(airV3KeyMode.isSpeed() ? speed.getKey() : "")+"_"
                        +(airV3KeyMode.isTemp() ? temp.getKey() : "")+"_"
                        +(airV3KeyMode.isU() ? windV.getKey() : "")+"_"
                        +(airV3KeyMode.isL() ? windH.getKey() : "")+"_"
                        +"p0";
                keyCode = srcCode.get(mousehole);
                if (keyCode != null) {
                    break;
                }
            }
        }
        return keyCode;
    }
    
    /**
     * 获取空调开关机指令
     */
    @Override
    public KeyCode getAirPower(Power mode) {
        // A null Power gives null; otherwise the enum's key is looked up directly, without
        // touching indexPower.
        if (mode == null) {
            return null;
        }
        return srcCode.get(mode.getKey());
    }


    /**
     * 获取每种空调类别的个数
     * 
     * @param catogery
     */
    public int getCatogerySize(AirConCatogery catogery) {
        // Counts the entries in the fixed AirV3Constants array for the category, not the values
        // this remote's codes contain. Categories not listed give 0.
        String[] key = null;
        switch (catogery) {
            case Power:
                key = AirV3Constants.POWER;
                break;
            case Mode:
                key = AirV3Constants.MODE;
                break;
            case Speed:
                key = AirV3Constants.SPEED;
                break;
            case Temp:
                key = AirV3Constants.TEMP;
                break;
            case WindUp:
                key = AirV3Constants.WINDU;
                break;
            case WindLeft:
                key = AirV3Constants.WINDL;
                break;
            case Sleep:
                key = AirV3Constants.SLEEP;
                break;
            default:
                return 0;
        }
        return getCatogerySize(key);
    }

    @Override
    public AirStatus getCurrStatus() {
        // Pairs each stored index with its current value string. getCurrValue may trigger the lazy
        // list build, and a category with an empty list reports '无'. keyValue is whatever the last
        // getTempTemplate call left, or empty before any step.
        AirStatus airStatus = new AirStatus();
        AirKey key = new AirKey(indexPower, getCurrValue(AirConCatogery.Power));
        airStatus.setPower(key);
        key = new AirKey(indexMode, getCurrValue(AirConCatogery.Mode));
        airStatus.setMode(key);
        key = new AirKey(indexSpeed, getCurrValue(AirConCatogery.Speed));
        airStatus.setSpeed(key);
        key = new AirKey(indexTemp, getCurrValue(AirConCatogery.Temp));
        airStatus.setTemp(key);
        key = new AirKey(indexWindup, getCurrValue(AirConCatogery.WindUp));
        airStatus.setWindUp(key);
        key = new AirKey(indexWindLeft, getCurrValue(AirConCatogery.WindLeft));
        airStatus.setWindLeft(key);
        key = new AirKey(indexSleep, getCurrValue(AirConCatogery.Sleep));
        airStatus.setSleep(key);
        airStatus.setKeyValue(keyValue);
        return airStatus;
    }

    @Override
    public String getCurrValue(AirConCatogery catogery) {
        // Returns null only for a category outside the seven handled; otherwise reads the list at
        // the stored index through getCurrIndexKey.
        String value = null;
        initKeys();
        int idx = 0;
        List<String> targetList = null;
        switch (catogery) {
            case Power:
                idx = indexPower;
                targetList = keyPower;
                break;
            case Mode:
                idx = indexMode;
                targetList = keyMode;
                break;
            case Speed:
                idx = indexSpeed;
                targetList = keySpeed;
                break;
            case Temp:
                idx = indexTemp;
                targetList = keyTemp;
                break;
            case WindUp:
                idx = indexWindup;
                targetList = keyWindUp;
                break;
            case WindLeft:
                idx = indexWindLeft;
                targetList = keyWindLeft;
                break;
            case Sleep:
                idx = indexSleep;
                targetList = keySleep;
                break;
            default:
                return null;
        }

        value = getCurrIndexKey(idx, targetList);
        return value;
    }

    @Override
    public KeyCode getForwardValueByCatogery(AirConCatogery catogery) {
        // Forward here steps to the previous value by passing false, while getNextValueByCatogery
        // passes true.
        return getKeyCode(catogery, false);

    }

    @Override
    public KeyCode getNextValueByCatogery(AirConCatogery catogery) {
        return getKeyCode(catogery, true);
    }

    @Override
    public boolean isOff() {
        // getCurrValue builds the lists if needed; its power string is then compared with
        // AirV3Constants.POWER[0].
        if (AirV3Constants.POWER[0].equals(getCurrValue(AirConCatogery.Power))) {
            return true;

        }
        return false;

    }

    @Override
    public void setCurrStatus(Air air) {
        // Copies the indexes without checking them against list sizes and without rebuilding the
        // mode-specific lists. An index beyond a non-empty list makes getCurrValue throw through
        // list.get.
        this.indexPower = air.getAirSwitch();
        this.indexMode = air.getCurrMode();
        this.indexSpeed = air.getSpeed();
        this.indexWindLeft = air.getWindl();
        this.indexWindup = air.getWindu();
        this.indexTemp = air.getTemp();
        this.indexSleep = air.getSleep();
    }

    @Override
    public boolean modeHasTemp() {
        // Reports true for every mode, without consulting the mode's temperature set.
        return true;
    }

}
