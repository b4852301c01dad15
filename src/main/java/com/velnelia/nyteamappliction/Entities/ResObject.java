/*
 * Generic wrapper holding a Result of type T alongside an ErrorObj in Error.
 */
package com.velnelia.nyteamappliction.Entities;

public class ResObject<T> {
    public T Result;
    public ErrorObj Error;
}
