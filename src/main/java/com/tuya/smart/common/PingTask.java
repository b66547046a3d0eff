/*
 * Runs the system ping command on a worker thread and parses its output line by line into a
 * PingResult. Loss lines, per-reply "time=" lines and the summary line holding "avg" are
 * recognised by substring matching, and reading stops once the summary is parsed. The result, a
 * failure to start the process, or any read or parse failure is posted to the main looper through
 * PingTaskResult, PingTaskError or PingTaskException, so the listener always runs on the main
 * thread.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.common.utils.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class PingTask implements Runnable {

    final PingListener listener;

    final String host;

    PingTask(String host, PingListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void run() {
        PingResult pingResult = new PingResult();
        pingResult.host = host;
        Process process;
        try {
            process = Runtime.getRuntime().exec("ping -c " + pingResult.packetCount + " " + host);
        } catch (IOException e) {
            e.printStackTrace();
            // A process that cannot start ends the task here; no result is posted.
            new Handler(Looper.getMainLooper()).post(new PingTaskError(this, e));
            return;
        }

        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                L.d("pingUtil", line);
                // 丢包相关
                if (line.contains("packet loss")) {
                    int end = line.indexOf("%");
                    // Takes the number just before "%"; e.g. "10 received, 0% packet loss"
                    // yields "0".
                    int start = line.lastIndexOf(" ", end) + 1;
                    String lossStr = line.substring(start, end);
                    // 丢包百分比
                    int recvCount = Integer.valueOf(lossStr);
                    // Integer arithmetic on the parsed percentage: with "20%" this gives 10 -
                    // 20*10/100 = 8.
                    int lostCount = pingResult.packetCount - recvCount * 10 / 100;
                    pingResult.lostPackets = lostCount;
                    L.d("pingUtil", "receive:" + pingResult.lostPackets);
                }
                // 每次ping相关
                if (line.contains("time=")) {
                    int indexTime = line.indexOf("time");
                    int indexMs = line.indexOf("ms");
                    // For "time=12.3 ms", skipping "time" plus one character drops "time=", and
                    // stopping one before "ms" drops the space, leaving "12.3".
                    String timeStr = line.substring(indexTime + "time".length() + 1, indexMs - 1);
                    L.d("pingUtil", timeStr);

                    // The value is parsed as a float and truncated, so 12.3 counts as 12 in both
                    // max and min.
                    pingResult.maxTime = PingUtil.maxIgnoringUnset(pingResult.maxTime, Float.valueOf(line.substring(indexTime + "time".length() + 1, indexMs - 1)).intValue());
                    pingResult.minTime = PingUtil.minIgnoringUnset(pingResult.minTime, Float.valueOf(line.substring(indexTime + "time".length() + 1, indexMs - 1)).intValue());
                }
                // 底部汇总数据
                if (line.contains("avg")) {
                    // 求解析avg
                    int indexAvg = line.indexOf("/", 20);
                    // For "rtt min/avg/max/mdev = 1.234/5.678/9.0/1.0 ms", the search from index
                    // 20 skips the label's slashes and finds the one after 1.234, so the text up
                    // to the next '.' is "5".
                    int indexEnd = line.indexOf(".", indexAvg);
                    pingResult.avgDelay = Integer.valueOf(line.substring(indexAvg + 1, indexEnd));
                    L.d("pingUtil", "delay:" + pingResult.avgDelay);
                    // The summary comes after the replies, so nothing later is read.
                    break;
                }
            }
            new Handler(Looper.getMainLooper()).post(new PingTaskResult(this, pingResult));
        } catch (Exception e) {
            e.printStackTrace();
            // Number-format and substring index errors from malformed lines land here instead of
            // producing a result.
            new Handler(Looper.getMainLooper()).post(new PingTaskException(this, e));
        }
    }
}
