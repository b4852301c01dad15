/*
 * Plain data holder for a user, including the list of branches in UserBranch.
 */
package com.velnelia.nyteamappliction.Entities;

import java.util.List;

public class User {
    public int iUserId;
    public int iBranchId;
    public String nvUserName;
    public String nvMobileNumber;
    public int iPermissionLevelId;
    public List<Branch> UserBranch;
}
