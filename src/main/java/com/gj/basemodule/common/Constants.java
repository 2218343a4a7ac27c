/*
 * Shared string constants used as values in server requests.
 */
package com.gj.basemodule.common;

public class Constants {
    /** The report type of a room, as ReportRequest.type. */
    public static final String COMMON_REPORT_TYPE_ROOM = "room";
}
