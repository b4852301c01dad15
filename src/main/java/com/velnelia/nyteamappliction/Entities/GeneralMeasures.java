/*
 * A single name and integer value pair, used as studentsGoal.
 */
package com.velnelia.nyteamappliction.Entities;

public class GeneralMeasures {
    public String name;
    public int value;
}
