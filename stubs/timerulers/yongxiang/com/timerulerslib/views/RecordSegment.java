package timerulers.yongxiang.com.timerulerslib.views;

/** Stand-in for the time-ruler view library (not served): one recorded stretch, in milliseconds. */
public class RecordSegment {
    public final long start, end;

    public RecordSegment(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
