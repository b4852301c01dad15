/*
 * Groups the MonthProgram and MonthActivity lists into one object.
 */
package com.velnelia.nyteamappliction.Entities;

import java.util.List;

public class MonthSchedule {
    public List<MonthProgram> monthProgram;
    public List<MonthActivity> monthActivity;
}
