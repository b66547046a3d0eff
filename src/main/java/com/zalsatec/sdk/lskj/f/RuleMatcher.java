/*
 * Matches free text against command templates and reports which device actions it names. loadLines
 * resets all state, builds named word lists from the caller's lines followed by built-in ones,
 * then expands each built-in template into an anchored regex in which placeholders become
 * alternation groups. match then runs every regex against a text and collects a RuleMatch for each
 * hit. wordLists and rules are shared instance state, so match sees only what the last loadLines
 * built.
 */
package com.zalsatec.sdk.lskj.f;

import cn.calvito.le_android_sdk.protocol.Logger2;

import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RuleMatcher {
    /**
     * Created on the first getInstance call; the public constructor still allows separate
     * instances with their own state.
     */
    private static RuleMatcher instance;
    /**
     * Maps a placeholder name to its words, e.g. "close" to [guanbi, guan]; a name defined on
     * several lines gets all their words in order.
     */
    public Map<String, List<String>> wordLists = new HashMap<>();
    /**
     * Maps a rule key such as "yk.power" to every rule built for it, in template order.
     */
    public Map<String, List<Rule>> rules = new HashMap<>();
    public Map<String, MyRemoteControlEntry> entries = new HashMap<>();
    public List<String> lines = new ArrayList<>();
    public List<String> entryNames = new ArrayList<>();

    public RuleMatcher() {
        entryNames.add(entryNames.size(), "");
        entryNames.add(entryNames.size(), "tv_name");
        entryNames.add(entryNames.size(), "study_name");
        entryNames.add(entryNames.size(), "");
    }

    public static RuleMatcher getInstance() {
        if (null == instance) {
            instance = new RuleMatcher();
        }
        return instance;
    }

    /**
     * Collects every match of pattern in target in order. Returns null when compiling or matching
     * throws, which both callers check for.
     */
    static List<String> findAll(String pattern, String target) {
        List<String> matches = new ArrayList<>();
        try {
            Matcher matcher = Pattern.compile(pattern).matcher(target);

            while (matcher.find()) {
                matches.add(matcher.group());
            }

            return matches;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the groups of the first match only, including null for a group that took no part,
     * such as an optional "(...)?". No match gives an empty list, and an invalid pattern throws,
     * unlike findAll.
     */
    static List<String> findGroups(String pattern, String target) {
        Matcher matcher = Pattern.compile(pattern).matcher(target);
        List<String> matches = new ArrayList<>();

        if (matcher.find()) {
            for (int i = 1; i <= matcher.groupCount(); ++i) {
                matches.add(matcher.group(i));
            }
        }

        return matches;
    }

    /**
     * Builds rules from template lines of the form "device.action = template". Placeholders are
     * swapped for alternations from wordLists, so buildWordLists must already have run. A rule is
     * dropped if any of its placeholders has no list.
     */
    private void parseRules(String content) {
        String[] lines = content.split("\n");

        for (String line2 : lines) {
            List<String> lhs2 = RuleMatcher.findAll("", line2);
            Rule nr = new Rule("", "");

            if (lhs2 != null && lhs2.size() > 0) {
                // Only text that splits into exactly two parts on "=" is used; the left part
                // becomes the rule key.
                String[] lineSplit = lhs2.get(0).trim().split("=");


                if (lineSplit.length == 2) {
                    String device_key = lineSplit[0].trim();
                    String key = lineSplit[1].trim();
                    boolean hasReplace = true;

                    if (key.length() > 0) {
                        List<String> words = RuleMatcher.findAll("", key);
                        String regex = key;

                        List<String> wordNames = new ArrayList<>();

                        if (words != null && words.size() > 0) {
                            for (String wildcardWithBrackets : words) {
                                // Drops the first and last characters, so an item "<air_name>"
                                // looks up "air_name".
                                String wildcard = wildcardWithBrackets.substring(1, wildcardWithBrackets.length() - 1);

                                if (wordLists.get(wildcard) == null) {
                                    hasReplace = false;
                                    break;
                                }

                                wordNames.add(wildcard);

                                List<String> wordList = new ArrayList<>();

                                if (wordLists.get(wildcard) != null) {
                                    wordList = wordLists.get(wildcard);
                                }

                                StringBuffer wordsBuffer = new StringBuffer();
                                // Joins the words with "|": [guanbi, guan] turns "<close>" into
                                // "(guanbi|guan)". Words are not quoted, so ".*?" stays a lazy
                                // wildcard and any regex characters in a word act as regex.
                                for (String keyword : wordList) {
                                    wordsBuffer.append(keyword);
                                    wordsBuffer.append("|");
                                }

                                if (wordsBuffer.length() > 0) {
                                    // String.replace swaps every occurrence at once, so a repeated
                                    // placeholder such as <any> is expanded on its first visit.
                                    // Later visits change nothing but still add a name to
                                    // wordNames.
                                    regex = regex.replace(wildcardWithBrackets, "(" + wordsBuffer.substring(0, wordsBuffer.length() - 1) + ")");
                                }
                            }
                        }

                        if (hasReplace) {
                            nr.setName(key);
                            // setPattern adds the ^ and $ anchors, and the unexpanded template is
                            // kept as the rule's name.
                            nr.setPattern(regex);
                            nr.setGroupNames(wordNames);

                            List<Rule> ruleList;
                            // Rules for one key collect in a list, so templates sharing a key,
                            // such as the two for yk.1, become alternatives.
                            if (rules.get(device_key) == null) {
                                ruleList = new ArrayList<>();
                            } else {
                                ruleList = rules.get(device_key);
                            }

                            ruleList.add(nr);
                            rules.put(device_key, ruleList);
                        }
                    }
                }
            }
        }

        // rules.size() counts rule keys, not individual rules.
        Logger2.error("生成的规则：" + rules.size());
    }

    /**
     * Appends the built-in definitions after the caller's lines, then parses each line of the form
     * "name = w1,w2,..." into wordLists.
     */
    private void buildWordLists() {
        initLines();
        List<String> lines = this.lines;

        for (int i = 0; i < lines.size(); ++i) {
            String line = lines.get(i);
            List<String> lhs = RuleMatcher.findAll("", line);
            String[] rhs;

            if (lhs != null && lhs.size() > 0) {
                String lineText = lhs.get(0);
                String[] lineSplit = lineText.trim().split("=");

                if (lineSplit.length == 2) {
                    String k = lineSplit[0].trim();
                    // The right side is trimmed as a whole and then split on commas, so spaces
                    // around a comma stay in the words.
                    rhs = lineSplit[1].trim().split(",");

                    if (rhs.length > 0) {
                        // A first definition is stored as is; a later one for the same name is
                        // merged into a new list. From the built-in lines alone, "mode" ends with
                        // zhileng, zhire, tongfeng, chushi, moshi, and "mute" holds jingyin twice.
                        if (wordLists.get(k) == null) {
                            wordLists.put(k, Arrays.asList(rhs));
                        } else {
                            List<String> t = new ArrayList<>();
                            t.addAll(wordLists.get(k));

                            for (String str : rhs) {
                                t.add(str);
                            }

                            wordLists.put(k, t);
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries every rule against text and returns one RuleMatch per matching rule. One text can hit
     * several rules and keys, and the order follows HashMap iteration, not template order.
     */
    public MatchResult match(String text) {
        MatchResult r = new MatchResult();
        r.setInput(text);
        r.setTag("");

        List<RuleMatch> matches = new ArrayList<>();

        for (Map.Entry<String, List<Rule>> entries : rules.entrySet()) {
            String device_key = entries.getKey();
            List<Rule> ruleList = entries.getValue();

            for (Rule rule : ruleList) {
                List<String> matchResult = RuleMatcher.findGroups(rule.getRegex(), text);

                // A regex without groups gives an empty list even when it matches, so such a rule
                // is never reported.
                if (matchResult.size() > 0) {
                    RuleMatch m = new RuleMatch();

                    // Splits the key on the dot: "yk.power" gives device "yk" and action "power".
                    // Every built-in key has exactly one dot.
                    String[] ss = device_key.split("\\.");

                    m.setDevice(ss[0]);
                    m.setAction(ss[1]);

                    Map<String, String> params = new HashMap<>();

                    // Group i is paired with the i-th placeholder name, so a repeated name such as
                    // any keeps only its last group's value. In a yk.3 template, if the optional
                    // set group takes no part, params holds null under "set".
                    for (int i = 0; i < matchResult.size(); ++i) {
                        String name = rule.getGroupNames().get(i);
                        params.put(name, matchResult.get(i));
                    }

                    m.setParams(params);
                    m.setParams(params);
                    matches.add(m);
                }
            }
        }

        r.setMatches(matches);
        return r;
    }

    /**
     * Resets lines, wordLists and rules, copies the given definition lines (null adds none),
     * builds word lists with the built-in ones appended, then parses the built-in templates.
     * initLines defines no list for open, air_name, tv_name, vol_reduce, study, air_study,
     * study_name, fan_name or kongqijinghua. Templates using those names are kept only when the
     * given lines define them.
     */
    public void loadLines(List<String> words) {
        lines.clear();
        wordLists.clear();
        rules.clear();

        if (words != null) {
            for (String w : words) {
                lines.add(w);
            }
        }

        buildWordLists();
        // A "?" after a placeholder makes its group optional, so "<set>?" becomes
        // "(tiaodao|...|shezhi)?". Some close templates end in <close_end>, which is another lazy
        // wildcard list.
        parseRules("yk.1 = <any><open><air_name><any>\n" +
                "yk.1 = <any><air_name><open><any>\n" +
                "yk.2 = <any><close><air_name><any>\n" +
                "yk.2 = <any><air_name><close><close_end>\n" +
                "yk.3 = <any><set>?<any><air_name><any><num><any>\n" +
                "yk.3 = <any><air_name><any><set>?<any><num><any>\n" +
                "yk.4 = <any><add><air_name><any>\n" +
                "yk.4 = <any><air_name><add><any>\n" +
                "yk.5 = <any><reduce><air_name><any>\n" +
                "yk.5 = <any><air_name><reduce><any>\n" +
                "yk.6 = <any><speed><any><air_name><any>\n" +
                "yk.6 = <any><air_name><any><speed><any>\n" +
                "yk.7 = <any><mode><any><air_name><any>\n" +
                "yk.7 = <any><air_name><any><mode><any>\n" +
                "yk.8 = <any><orientation><air_name><any>\n" +
                "yk.8 = <any><air_name><orientation><any>\n" +
                "yk.10 = <any><chang_speed><any><air_name><any>\n" +
                "yk.10 = <any><air_name><any><chang_speed><any>\n" +

                "yk.power = <any><tv_power><tv_name><any>\n" +
                "yk.power = <any><tv_name><tv_power><any>\n" +
                "yk.power = <any><open><tv_name><any>\n" +
                "yk.power = <any><tv_name><open><any>\n" +
                "yk.power = <any><close><tv_name><any>\n" +
                "yk.power = <any><tv_name><close><close_end>\n" +
                "yk.ch_add = <any><tv_name><ch_add><any>\n" +
                "yk.ch_reduce = <any><tv_name><ch_reduce><any>\n" +
                "yk.vol_add = <any><tv_name><vol_add><any>\n" +
                "yk.vol_reduce = <any><tv_name><vol_reduce><any>\n" +
                "yk.mute = <any><tv_name><mute><any>\n" +
                "yk.air_study = <any><air_study><any><air_name><any>\n" +
                "yk.air_study = <any><air_name><any><air_study><any>\n" +
                "yk.study = <any><study><any><study_name><any>\n" +
                "yk.study = <any><study_name><any><study><any>\n" +

                "yk.fan_power = <any><fan_name><any><open><any>\n" +
                "yk.fan_power = <any><open><any><fan_name><any>\n" +
                "yk.fan_power = <any><fan_name><any><close><any>\n" +
                "yk.fan_power = <any><close><any><fan_name><any>\n" +
                "yk.fan_speed_add = <any><fan_name><any><speed_add><any>\n" +
                "yk.fan_speed_redu = <any><fan_name><any><speed_redu><any>\n" +
                "yk.fan_time_add = <any><fan_name><any><time_add><any>\n" +
                "yk.fan_time_redu = <any><fan_name><any><time_redu><any>\n" +
                "yk.fan_chuifeng = <any><fan_name><any><chuifeng><any>\n" +
                "yk.fan_baifeng = <any><fan_name><any><baifeng><any>\n" +
                "yk.fan_zhaoming = <any><fan_name><any><zhaoming><any>\n" +
                "yk.fan_fengsu = <any><fan_name><any><fengsu><any>\n" +
                "yk.fan_kongqijinghua = <any><fan_name><any><kongqijinghua><any>\n" +
                "yk.fan_fenglei = <any><fan_name><any><fenglei><any>\n" +
                "yk.fan_mute = <any><fan_name><any><mute><any>\n" +
                "yk.fan_time = <any><fan_name><any><time><any>\n" +
                "yk.fan_mode = <any><fan_name><any><mode><any>");
    }

    /**
     * Appends rather than resets, so each call made outside loadLines adds the built-in
     * definitions again.
     */
    public void initLines() {
        // <any> expands to the lazy group "(.*?)", which lets rules skip surrounding text.
        lines.add("any = .*?");
        lines.add("");
        lines.add("close = guanbi,guan");
        lines.add("set = tiaodao,tiao,tiaowei,shewei,kaidao,shezhi");
        lines.add("num = 16,17,18,19,20,21,22,23,24,25,26,27,28,29,30");
        lines.add("add = wendutiaogao,wenduzengjia,wendutianjia,wendushenggao");
        lines.add("reduce= wendutiaodi,wendujianshao,wendujiangdi");
        lines.add("speed = gaofeng,zhongfeng,difeng,disu,zhongsu,zongshu,gaosu");
        lines.add("mode = zhileng,zhire,tongfeng,chushi");
        lines.add("orientation = zuoyousaofeng,shangxiasaofeng");
        lines.add("chang_speed = qiehuanfengsu,fengsuqiehuan");
        //电视
        lines.add("tv_power = dianyuan");
        lines.add("ch_add = pindaojia,xiayigepindao,xiayigejiemu");
        lines.add("ch_reduce = pindaojian,shangyigepindao,shangyigejiemu");
        lines.add("mute = jingyin");
        lines.add("vol_add = yinliangzengjia,yinliangshenggao,yinliangzengda,yinliangtiaoda,yinliangtiaogao,yinlianggaoyidian");
        //风扇
        lines.add("");
        lines.add("speed_add = fengsujia");
        lines.add("speed_redu = fengsujian");
        lines.add("time_add = dingshijia");
        lines.add("time_redu = dingshijian");
        lines.add("chuifeng = chuifeng");
        lines.add("baifeng = baifeng,yaotou,baifen");
        lines.add("zhaoming = zhaoming");
        lines.add("fengsu = fengsu,diaosu,tiaosu");
        lines.add("");
        lines.add("fenglei = fenglei");
        lines.add("mode = moshi");
        lines.add("time = dingshi");
        lines.add("mute = jingyin");

        lines.add("close_end = .*?");
    }
}
