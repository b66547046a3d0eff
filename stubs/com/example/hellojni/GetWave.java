// Stand-in for the vendor's native FSK wave library (JNI, com.example.hellojni, not served by a
// registry), of which FSKOptions calls only the play-time calculation.
package com.example.hellojni;

public class GetWave {
    /** Milliseconds of sound for a payload: 8 bits a byte at 10 ms a bit, sent `times` times. */
    public static int getPlayTime(short length, short times) {
        return length * 8 * 10 * times;
    }
}
