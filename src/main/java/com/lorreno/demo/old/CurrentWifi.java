/*
 * Mirrors a nested reply so the SSID is read as getResult().getData().getSsid(); any level is null
 * when the reply lacks it.
 */
package com.lorreno.demo.old;

/** The cloud's answer about the Wi-Fi a camera is on: result.data.ssid. */
public class CurrentWifi {
    private Result result;

    public Result getResult() { return result; }

    public static class Result {
        private Data data;
        public Data getData() { return data; }
    }

    public static class Data {
        private String ssid;
        public String getSsid() { return ssid; }
    }
}
