// Stand-in for BluetoothKit's SearchRequest (see BluetoothClient): an LE search of a given length.
package com.inuker.bluetooth.library2.search;

public class SearchRequest {
    private final int duration;
    private final int times;

    private SearchRequest(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    public int getDuration() {
        return duration;
    }

    public int getTimes() {
        return times;
    }

    public static class Builder {
        private int duration;
        private int times = 1;

        /**
         * Later calls overwrite these; BluetoothKit queues each call's searches in turn.
         */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration, times);
        }
    }
}
