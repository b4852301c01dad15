/*
 * Hands out increasing notification ids and saves each one through SPManager, so numbering
 * continues after the process restarts.
 */
package com.velnelia.nyteamappliction.General.FireBase;

import android.content.Context;

import com.velnelia.nyteamappliction.General.SPManager;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationId {
    private static AtomicInteger counter = new AtomicInteger(0);

    public static int getID(Context cntx) {
        // A zero counter means nothing is loaded yet, so it is seeded from the stored value. For
        // example, a stored 7 yields 8, and 8 is saved.
        if(counter.intValue() == 0) counter = new AtomicInteger(SPManager.getInstance(cntx).getNotificationId());
        SPManager.getInstance(cntx).setNotificationId(counter.incrementAndGet());
        return counter.intValue();
    }
}
