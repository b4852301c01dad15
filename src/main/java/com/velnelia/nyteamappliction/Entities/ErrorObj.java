/*
 * Error code and message pair carried in ResObject.Error.
 */
package com.velnelia.nyteamappliction.Entities;

public class ErrorObj {
    public int iErrorCode;
    public String nvErrorMessage;
}
