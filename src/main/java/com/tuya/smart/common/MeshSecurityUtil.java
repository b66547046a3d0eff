/*
 * Allocates sequence ids from lists of ids already in use and packs colon-separated MAC strings
 * into 8-byte address arrays. It also produces random bytes from one lazily created shared
 * SecureRandom, and in encryptAuth checks a device's sign before deriving a session key with
 * com.telink.crypto.a_2.a. Both id allocators are synchronized on the class and sort the caller's
 * list in place.
 */
package com.tuya.smart.common;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MeshSecurityUtil {
    /**
     * A raw Comparator that orders Integer values ascending. Any element that is not an Integer
     * fails the cast, and a null element fails on intValue.
     */
    static class IntegerComparator implements Comparator {
        private IntegerComparator() {
        }

        public int compareIntegers(Integer integer, Integer integer1) {
            return (integer.intValue() > integer1.intValue()) ? 1 : ((integer.intValue() < integer1.intValue()) ? -1 : 0);
        }

        @Override
        public int compare(Object object, Object object1) {
            return compareIntegers((Integer) object, (Integer) object1);
        }
    }

    /**
     * Every path that reads either seed first resets it to its minimum, so after each call's
     * post-increment no value carries over between calls.
     */
    private static int sIntegerSeed = 32769;
    private static int sByteSeed = 1;
    private static SecureRandom random;
    private static final IntegerComparator COMPARATOR = new IntegerComparator();

    public static final int MAX_SEQUENCE = 0x8001;
    public static final int MAX_BYTE_SEQUENCE = 0x80ff;
    public static final int MIN_SEQUENCE = 1;
    public static final int BYTE_MAX = 0xff;
    /**
     * Every character is ASCII, so the cast in randomAsciiBytes keeps it as one byte. '0' is
     * absent and '/' appears twice, which doubles its chance.
     */
    public static final String RANDOM_CHARSET = "123456789aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ+-*/<>/?!@#$%^&;'[]{}|,.";

    /**
     * An empty or null list gives 1, and more than 254 ids gives -1. Otherwise the largest id plus
     * one is returned if it is at most 255: {3, 7} gives 8. Past that, the sorted list is scanned
     * for a gap: {1, 2, 5, 255} gives 3. A gap-free run ending at 255, such as {253, 254, 255},
     * wraps to 1. A single id of 255 or more gives -1.
     */
    public synchronized static int nextByteSequenceId(List<Integer> list) {
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            if (size > 254) {
                return -1;
            }

            Collections.sort(list, COMPARATOR);
            Integer last = list.get(size - 1);
            int l = last.intValue() + 1;
            if (l <= BYTE_MAX) {
                return l;
            }

            int index = 0;
            last = null;
            while (index < size) {
                if (last == null) {
                    last = list.get(index);
                    index++;
                    continue;
                }

                // the first gap in the sorted ids gives the next free id
                Integer next = list.get(index);
                // The `last != BYTE_MAX` test stops a gap after 255, such as 255 then 300, from
                // yielding 256, which is outside the byte range.
                if ((last.intValue() + 1) != next.intValue() && last.intValue() != BYTE_MAX) {
                    return last + 1;
                }
                if (++index >= size) {
                    if (next.intValue() >= BYTE_MAX) {
                        sByteSeed = MIN_SEQUENCE;
                        return sByteSeed++;
                    }
                    return next.intValue() + 1;
                }

                last = next;
            }

            return -1;
        }


        sByteSeed = MIN_SEQUENCE;
        return sByteSeed + 1 > BYTE_MAX ? -1 : sByteSeed++;
    }

    /**
     * This mirrors nextByteSequenceId over 0x8001..0x80FF (32769..33023). An empty list gives
     * 32769. The largest id plus one is returned when it is at most 33023: {32769, 32770} gives
     * 32771. A gap-free run ending at 33023 wraps back to 32769. No lower bound is checked here,
     * so {5} gives 6.
     */
    public static synchronized int nextSequenceId(List<Integer> list) {
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            if (size > 254) {
                return -1;
            }

            Collections.sort(list, COMPARATOR);
            Integer last = list.get(size - 1);
            int l = last.intValue() + 1;
            if (l <= MAX_BYTE_SEQUENCE) {
                return l;
            }

            int index = 0;
            last = null;
            while (index < size) {
                if (last == null) {
                    last = list.get(index);
                    index++;
                    continue;
                }

                // the first gap in the sorted ids gives the next free id
                Integer next = list.get(index);
                // The test against MAX_BYTE_SEQUENCE keeps a gap that begins at 33023 from
                // producing an id above the range.
                if ((last.intValue() + 1) != next.intValue() && last.intValue() != MAX_BYTE_SEQUENCE) {
                    return last + 1;
                }
                if (++index >= size) {
                    if (next.intValue() >= MAX_BYTE_SEQUENCE) {
                        sIntegerSeed = MAX_SEQUENCE;
                        return sIntegerSeed++;
                    }
                    return next.intValue() + 1;
                }

                last = next;
            }

            return -1;
        }

        sIntegerSeed = MAX_SEQUENCE;
        return sIntegerSeed + 1 > MAX_BYTE_SEQUENCE ? -1 : sIntegerSeed++;
    }

    public static byte[] toAddressBytes(String macStr, int flag) {
        return buildAddress(macToBytes(macStr), flag);
    }

    /**
     * The whole input is copied first, so it may be at most 8 bytes long. Bytes 4..7 are then
     * overwritten: byte 4 with 1 and bytes 5..7 with the low 24 bits of `flag`, low byte first.
     * Flag 0x030201 puts 01, 02, 03 there, so only the first four bytes of a 6-byte MAC survive.
     */
    public static byte[] buildAddress(byte[] originBytes, int flag) {
        byte[] blendBytes = new byte[8];
        System.arraycopy(originBytes, 0, blendBytes, 0, originBytes.length);
        blendBytes[4] = 1;
        blendBytes[5] = (byte) (flag & 0xff);
        blendBytes[6] = (byte) (flag >> 8 & 0xff);
        blendBytes[7] = (byte) (flag >> 16 & 0xff);
        return blendBytes;
    }

    public static byte[] toAddressBytes(String macStr) {
        return trimToAddress(macToBytes(macStr));
    }

    /**
     * Splits on ':' and parses each part as hex, then reverses the order so the last octet comes
     * first. "01:02:03:04:05:06" becomes 06 05 04 03 02 01. Both forms are logged when TuyaLog is
     * enabled.
     */
    private static byte[] macToBytes(String macStr) {
        TuyaLog.debug("getMacBytes", macStr);
        String[] strs = macStr.split(":");
        byte[] macBytes = new byte[strs.length];

        for (int i = 0; i < macBytes.length; i++) {
            macBytes[i] = (byte) (Integer.parseInt(strs[i], 16) & 0xFF);
        }
        ByteArrayUtil.reverseRange(macBytes, 0, macBytes.length - 1);
        TuyaLog.debug("getMacBytes", ByteArrayUtil.toHexString(macBytes, ":"));
        return macBytes;
    }

    /**
     * Keeps the first three input bytes and leaves bytes 3..7 as zero. The input needs at least
     * three bytes.
     */
    public static byte[] trimToAddress(byte[] originBytes) {
        byte[] address = new byte[8];
        address[0] = originBytes[0];
        address[1] = originBytes[1];
        address[2] = originBytes[2];
        return address;
    }

    /**
     * The shared generator is created at most once under the class lock, and randomAsciiBytes uses
     * the same instance.
     */
    public static byte[] randomBytes(int size) {
        byte[] result = new byte[size];
        synchronized (MeshSecurityUtil.class) {
            if (random == null) {
                random = new SecureRandom();
            }
        }
        random.nextBytes(result);
        return result;
    }

    /**
     * The random is zero-padded to 16 bytes, and the key is passwordHash XOR deviceAddress, each
     * needing 16 bytes. The expected sign is the random followed by bytes 8..15 of the first a_2.a
     * result, in reversed order. Only a match continues: the same buffer is refilled with meshName
     * at 0 and the random at 8, passed to a_2.a with the XOR key, and the fully reversed result is
     * returned. A mismatch or any exception gives null.
     */
    public static byte[] encryptAuth(byte[] passwordHash, byte[] deviceAddress, byte[] meshName, byte[] random, byte[] expectedSign) {
        try {
            byte[] signPlainBytes = new byte[16];
            System.arraycopy(random, 0, signPlainBytes, 0, random.length);

            byte[] xor = new byte[16];

            for (int i = 0; i < xor.length; i++) {
                xor[i] = (byte) ((passwordHash[i] ^ deviceAddress[i]));
            }
            byte[] result = com.telink.crypto.a_2.a(signPlainBytes, xor);

            byte[] sign = new byte[16];
            System.arraycopy(random, 0, sign, 0, random.length);
            System.arraycopy(result, 8, sign, 8, 8);
            ByteArrayUtil.reverseRange(sign, 8, 15);

            if(ByteArrayUtil.equalBytes(sign, expectedSign)) {
                System.arraycopy(meshName, 0, signPlainBytes, 0, meshName.length);
                System.arraycopy(random, 0, signPlainBytes, 8, random.length);
                byte[] sessionKey = com.telink.crypto.a_2.a(xor, signPlainBytes);
                ByteArrayUtil.reverseRange(sessionKey, 0, sessionKey.length - 1);
                return sessionKey;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each byte is drawn by nextInt over the charset's length, picking one character per position.
     * Zero length gives an empty array. The generator reference is read under the lock and then
     * used outside it.
     */
    public static byte[] randomAsciiBytes(int length) {
        SecureRandom secureRandom;
        synchronized (MeshSecurityUtil.class) {
            if (random == null) {
                random = new SecureRandom();
            }
            secureRandom = random;
        }
        int charsetSize = RANDOM_CHARSET.length();
        byte[] re = new byte[length];
        for (int i = 0; i < length; i++) {
            int index = secureRandom.nextInt(charsetSize);

            re[i] = (byte) (RANDOM_CHARSET.charAt(index));
        }
        return re;
    }
}
