/*
 * Plain data holder for one scheduled activity: ids and names as fields, dates and times kept as
 * strings, and the lAudience list of gender and seniority pairs.
 */
package com.velnelia.nyteamappliction.Entities;

import java.util.List;

public class Activity {

    public int iScheduleId;
    public String dFromTime;
    public String dToTime;
    public String tFromTime;
    public String tToTime;
    public int iActivityTypeId;
    public String nvActivityTypeName;
    public String nvLectureName;
    public String nvGuestHouseTypeName;
    public String nvLecturerName;
    public String nvCityGuestHouse;
    public List<Audience> lAudience;
}
