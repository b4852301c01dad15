/*
 * Activity type id with start and end times kept as strings.
 */
package com.velnelia.nyteamappliction.Entities;

public class MonthActivity {
    public int iActivityTypeId;
    public String dtFromTime;
    public String dtToTime;
}
