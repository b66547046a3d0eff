package com.a.notice;

/**
 * Style for {@link com.a.notice.Notice}
 */
public class NoticeStyle {

    /**
     * Display time in milliseconds. A value of -1 keeps the notice up until it is dismissed.
     */
    final int duration;
    final int backgroundRes;


    public NoticeStyle(int duration, int backgroundRes) {
        this.duration = duration;
        this.backgroundRes = backgroundRes;
    }

    /**
     * Compares duration and background resource.
     *
     * @param o the Object to compare
     * @return <code>true</code> if both styles have the same duration and background
     */
    @Override
    public boolean equals(Object o) {
        // A null argument also gives false, because instanceof fails on null.
        if (!(o instanceof NoticeStyle)) {
            return false;
        }

        NoticeStyle other = (NoticeStyle) o;
        return other.duration == this.duration
                && other.backgroundRes == this.backgroundRes;
    }
}
