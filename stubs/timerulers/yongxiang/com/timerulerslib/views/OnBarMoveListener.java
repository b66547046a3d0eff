package timerulers.yongxiang.com.timerulerslib.views;

/** Stand-in for the time-ruler view library (not served): the ruler was dragged. */
public interface OnBarMoveListener {
    void onBarMove(long startTime, long endTime, long currentTime);

    void onBarMoveFinish(long startTime, long endTime, long currentTime);
}
