/*
 * Builds a content provider authority by appending ".provider" to the app's package name.
 */
package app.display2;

import android.content.Context;

public class ProviderAuthority {
    public static String getProviderAuthority(Context context){
        return context.getPackageName() + ".provider";
    }
}
