/*
 * Plain data holder pairing iBranchId with nvBranchName.
 */
package com.velnelia.nyteamappliction.Entities;

public class Branch {
    public int iBranchId;
    public String nvBranchName;
}
