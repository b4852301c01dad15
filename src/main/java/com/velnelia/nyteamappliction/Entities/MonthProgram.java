/*
 * Seniority and gender ids paired with an activity date string.
 */
package com.velnelia.nyteamappliction.Entities;

public class MonthProgram {
    public int iSeniorityId;
    public int iGenderId;
    public String dtActivityDate;
}
