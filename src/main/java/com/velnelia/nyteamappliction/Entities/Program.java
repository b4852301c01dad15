/*
 * Plain data holder for a program id, its name and branch id.
 */
package com.velnelia.nyteamappliction.Entities;

public class Program {
    public int iBranchId;
    public int iProgramId;
    public String nvProgramName;
}
