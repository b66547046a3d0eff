package timerulers.yongxiang.com.timerulerslib.views;

/** Stand-in for the time-ruler view library (not served): the ruler was zoomed. */
public interface OnBarScaledListener {
    void onOnBarScaledMode(int mode);

    void onBarScaled(long startTime, long endTime, long currentTime);

    void onBarScaleFinish(long startTime, long endTime, long currentTime);
}
