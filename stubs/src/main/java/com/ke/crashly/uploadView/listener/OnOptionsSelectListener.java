// Stand-in for the Android-PickerView option picker (not served by a registry), as the log upload
// module repackages it: the callback of a confirmed choice.
package com.ke.crashly.uploadView.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The positions chosen in the first, second and third column; v is the confirm button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
