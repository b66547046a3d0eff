/*
 * Having no setters, its fields can be set only from inside the class or by reflection.
 */
package com.lorreno.demo.business.entity;

/** A camera's QR code read as JSON: serial SN, safety code RC, device type DT. */
public class QrData_lc {
    private String SN, RC, DT;

    public String getSN() { return SN; }
    public String getRC() { return RC; }
    public String getDT() { return DT; }
}
