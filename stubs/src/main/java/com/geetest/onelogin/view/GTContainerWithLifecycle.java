// Stand-in for a view of the Geetest OneLogin SDK's sign-in page (see OneLoginHelper); the
// stand-in shows no such page, so this is the plain Android view.
package com.geetest.onelogin.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class GTContainerWithLifecycle extends RelativeLayout {

    public GTContainerWithLifecycle(Context context) {
        super(context);
    }
}
