/* Stand-in for the vendor iBluz SDK (not served): the data types and callbacks of the speaker manager. */
package com.actions.ibluz.manager;

public class BluzManagerData {
    /** One device alarm slot. */
    public static class AlarmEntry {
        public int index;
        public int hour;
        public int minute;
        public boolean state;
        public String title;
        public boolean[] repeat = new boolean[7];
        public int ringType;
        public int ringId;
    }

    /** One track of the card playlist (index one-based). */
    public static class PListEntry {
        public int index;
        public String name;
        public String artist;
    }

    /** One ring tone the speaker holds. */
    public static class v {
        public int source;
        public int id;
        public String name;
    }

    /** The alarm list has been read from the speaker. */
    public interface k {
        void onReady();
    }

    /** Alarm state: 1 = ringing. */
    public interface d {
        void onStateChanged(int status);
    }
}
