// Stands in for the Android support library's Fragment, built on the platform android.app.Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
