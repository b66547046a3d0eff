package com.cyvoza.beacons.ble;

/**
 * Advertiser status listener.
 */
public interface AdvertiserListener {
    /**
     * Advertiser informs the active Advertiser was started.
     *
     * @param advertiser {@link Advertiser Advertiser} instance
     */
    void onAdvertiserStarted(Advertiser advertiser);

    /**
     * Advertiser informs the Advertiser failed to start broadcast.
     *
     * @param advertiser {@link Advertiser Advertiser} instance
     * @param error      {@code ADVERTISE_FAILED_*} error code
     */
    void onAdvertiserFailed(Advertiser advertiser, int error);
}
