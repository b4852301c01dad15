/*
 * Plain data holder for a holiday: id, name, date string, type id.
 */
package com.velnelia.nyteamappliction.Entities;

public class HolidayInCalendar {
    public int iHolidayId;
    public String nvHebrewName;
    public String dDate;
    public int iHolidayTypeId;
}
