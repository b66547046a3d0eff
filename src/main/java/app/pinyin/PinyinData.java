/*
 * Reads three UTF-8 properties tables from the class path, one per public method. Each method goes
 * through load, which builds a new Properties on every call, so callers share nothing and should
 * keep the result rather than reload it.
 */
package app.pinyin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Loads the tables that PinyinCharMapper and PinyinConverter read: traditional to simplified chars,
 * char pinyin and phrase pinyin, each "key=reading,reading" with tone marks. The tables are the
 * data files of the jpinyin library (data/*.dict on the class path).
 */
public class PinyinData {
    public static Properties loadCharMapping() {
        return load("/data/chinese.dict");
    }

    public static Properties loadCharPinyin() {
        return load("/data/pinyin.dict");
    }

    public static Properties loadPhrasePinyin() {
        return load("/data/mutil_pinyin.dict");
    }

    private static Properties load(String name) {
        Properties properties = new Properties();
        try (InputStream in = PinyinData.class.getResourceAsStream(name)) {
            // A missing resource is not an error: the method returns an empty table and reports
            // nothing.
            if (in != null) {
                // The UTF-8 reader matters, since Properties.load on a raw stream reads ISO-8859-1
                // and would garble the Chinese keys and tone-marked readings.
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // A read error is only printed, and the partly filled table is still returned.
            e.printStackTrace();
        }
        return properties;
    }
}
