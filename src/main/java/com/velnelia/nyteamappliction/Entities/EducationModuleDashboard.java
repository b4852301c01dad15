/*
 * Dashboard record that extends ObjectConnection: a welcome note, several integer counts, chart
 * data in studentsData and a GeneralMeasures name-value pair in studentsGoal.
 */
package com.velnelia.nyteamappliction.Entities;

import com.velnelia.nyteamappliction.Connection.ObjectConnection;

public class EducationModuleDashboard  extends ObjectConnection {
    public String nvWelcomeNote;
    public int iDifference;
    public int iActiveCount;
    public int iNotStipendActiveCount;
    public int iStipendAllCount;
    public int iActiveMaleCount;
    public int iActiveFemaleCount;
    public int iStipendMaleCount;
    public int iStipendFemaleCount;
    public StudentsData studentsData;
    public GeneralMeasures studentsGoal;

}
