/*
 * One date's list of Activity entries plus two date strings.
 */
package com.velnelia.nyteamappliction.Entities;

import java.util.List;

public class Schedule {
    public String dtActivityDate;
    public String dtHebrewDate;
    public List<Activity> lActivity;

}
