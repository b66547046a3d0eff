/*
 * Keeps one single-thread executor behind a singleton, so tasks passed to execute run one at a
 * time in submission order. shutDown stops the executor from taking new tasks, saves it in a
 * static field, then clears both the executor and the singleton, so the next getInstance builds a
 * new instance with a fresh executor and start time. awaitExecuter is meant to follow shutDown: it
 * blocks until the stopped executor's queued tasks finish. It can run on the same instance or a
 * newer one, because the static field outlives the cleared instance.
 */
package com.tuya.smart.camera.tutk;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class UPThreadPoolManager {
    public static final String TAG = "UPThreadPoolManager";

    private ExecutorService executor;

    /** The executor most recently passed to shutdown(), kept so its queued tasks can be awaited. */
    private static volatile ExecutorService mLastShutDownExecutor;

    /** 饿汉式单例 */
    private static UPThreadPoolManager mInstance = new UPThreadPoolManager();
    /**
     * Taken when the instance is built; shutDown logs the time elapsed since this point.
     */
    long currentTimeMillis = System.currentTimeMillis();


    private UPThreadPoolManager() {
        Log.d(UPThreadPoolManager.TAG , "start time " + currentTimeMillis);
        executor = Executors.newSingleThreadExecutor(); // 单线程的线程池
    }

    /** 获取线程池实例 */
    public static final synchronized UPThreadPoolManager getInstance(){
        if(null == mInstance){
            mInstance = new UPThreadPoolManager();
        }
        return mInstance;
    }

    public void awaitExecuter() throws InterruptedException {
        ExecutorService target = executor;
        // A new instance's executor is still running and would never terminate, so the wait falls
        // back to the executor saved by the last shutDown.
        if ((target == null || !target.isShutdown()) && mLastShutDownExecutor != null) {
            target = mLastShutDownExecutor;
        }
        // awaitTermination returns false on each two-second timeout, so this logs and waits again
        // until the executor has terminated.
        while (!target.awaitTermination(2, TimeUnit.SECONDS)){
            Log.d(UPThreadPoolManager.TAG ,"所有线程执行没有完毕-------");
        }
        Log.d(UPThreadPoolManager.TAG ,"所有线程执行完毕-------");
    }

    /**
     * 向线程池中添加任务(执行)
     */
    public void execute(Runnable runnable) {
        if(runnable == null)
            return;
        /**
         * 调用execute()向线程池提交一个任务，交由线程池去执行。
         * 如果处于shutdown状态，就不用执行任务了。
         */
        if (!executor.isShutdown()) {
            executor.execute(runnable);
        }
    }

    public void remove(Runnable runnable) {

    }

    public void shutDown() {
        try {
            if (executor != null) {
                executor.shutdown();
                // Saved before the finally block nulls the field, so awaitExecuter can still reach
                // this executor.
                mLastShutDownExecutor = executor;
                Log.d(UPThreadPoolManager.TAG ,"所有线程执行完毕-------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.d(UPThreadPoolManager.TAG ,"耗时 " + (System.currentTimeMillis() - currentTimeMillis));
            executor = null;
            // Clearing the singleton makes getInstance create a new instance rather than return
            // one with no executor.
            mInstance=null;
        }
    }
}
