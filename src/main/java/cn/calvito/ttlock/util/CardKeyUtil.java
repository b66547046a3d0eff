/*
 * Builds preference keys for card and fingerprint nicknames from a lock id and an item id. The int
 * overloads only turn the id into text and call the String builders, so both forms give the same
 * key.
 */
package cn.calvito.ttlock.util;

/**
 * Preference keys of the nicknames given to IC cards and fingerprints. The key written when one is
 * added (by its cloud id) is the key the operation log reads by the id it shows.
 */
public class CardKeyUtil {
    public static String fingerprintKey(int lockId, int fingerprintId) {
        return fingerAliasKey(lockId, String.valueOf(fingerprintId));
    }

    public static String icCardKey(int lockId, int cardId) {
        return cardAliasKey(lockId, String.valueOf(cardId));
    }

    /**
     * For lock 12 and card 5 this gives ttlock_card_12_5; fingerprints use another prefix, so
     * equal ids never clash across the two.
     */
    public static String cardAliasKey(int lockId, String cardId) {
        return "ttlock_card_" + lockId + "_" + cardId;
    }

    public static String fingerAliasKey(int lockId, String fingerprintId) {
        return "ttlock_finger_" + lockId + "_" + fingerprintId;
    }
}
