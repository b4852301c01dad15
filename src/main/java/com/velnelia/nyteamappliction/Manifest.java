package com.velnelia.nyteamappliction;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.velnelia.nyteamappliction.permission.C2D_MESSAGE";
    }
}
