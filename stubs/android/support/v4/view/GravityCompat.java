// Stands in for the Android support library's GravityCompat, built on the platform Gravity.
package android.support.v4.view;

import android.view.Gravity;

public class GravityCompat {

    public static final int START = Gravity.START;
}
