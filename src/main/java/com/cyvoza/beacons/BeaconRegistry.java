/*
 * Static state shared by the service and the beacons: the context set by init and one list of
 * beacons. isRunning becomes true once init has run. find looks up a beacon by its UUID, given
 * either as a UUID or as text.
 */
package com.cyvoza.beacons;

import android.content.Context;

import com.cyvoza.beacons.model.BeaconBase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The beacons being advertised and the context they run in. init(context) starts the registry;
 * BleService advertises each beacon that is added.
 */
public class BeaconRegistry {
    private static Context context;
    private static final List<BeaconBase> beacons = new ArrayList<>();

    public static void init(Context ctx) {
        // The application context is kept when available, so the static field holds no service or
        // activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isRunning() {
        return context != null;
    }

    public static List<BeaconBase> activeBeacons() {
        // Returns the live list itself, so callers such as BleService remove through it. Nothing
        // here synchronizes access to it.
        return beacons;
    }

    public static BeaconBase find(UUID id) {
        for (BeaconBase beacon : beacons) {
            // The first match wins. A null id never equals a beacon's uuid, so find with a null
            // UUID returns null.
            if (beacon.getUuid().equals(id)) {
                return beacon;
            }
        }
        return null;
    }

    public static BeaconBase find(String id) {
        // A null string gives null. A string that is not a UUID makes UUID.fromString throw
        // IllegalArgumentException.
        return id == null ? null : find(UUID.fromString(id));
    }

    public static void onBeaconAdded(BeaconBase beacon) {
        BeaconLog.log("beacon added " + beacon.getUuid());
    }
}
