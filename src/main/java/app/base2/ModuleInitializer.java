/*
 * Sets up shared modules and forwards memory events using the static state it inherits from
 * AppGlobals. initFlutter initializes the image loader, registers the router module, starts the
 * Flutter portal and, in debug builds, the view tracker. All three methods do nothing once the
 * SDK-ready flag is set.
 */
package app.base2;

import com.example.flutter_zhidao_portal.FlutterPortal;
import com.cydetec.router2.Router;

import app.imageloader.ImageLoaderFacade;
import app.ui.ViewTracker;

public class ModuleInitializer extends AppGlobals {

    public void initFlutter() {
        if (!isSdkReady()) {
            ImageLoaderFacade.initDefault(getContext());

            Router.registerModules("app_flutter");
            FlutterPortal.init(getApplication(), false);

            if(AppGlobals.isDebug()) {
                ViewTracker.getInstance().init(getApplication());
            }
        }
    }

    public void startServices() {
        if (!isSdkReady()) {
            ImageLoaderFacade.onLowMemory();
        }
    }

    public void notifyStatus(int level) {
        if (!isSdkReady()) {
            ImageLoaderFacade.trimMemory2(level);
        }
    }

}
