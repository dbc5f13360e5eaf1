/*
 * Initializes the training module when its route is invoked. It passes the Application, a debug
 * flag that is true for builds that are not online builds, the plugin flag, a header provider and
 * an empty login callback to TrainingInitializer. It then sets up the host side of the process
 * bridge and registers the approve-training sub-process service. Each header request rebuilds
 * three headers: a bearer access token, the login token and a user-agent string.
 */
package training2;

import android.app.Application;
import android.text.TextUtils;

import app.account.AccountManager;
import app.base2.AppGlobals;
import app.share.AppInfoUtil;
import auth.TokenManager;
import app.net.ApiConfig;

import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.bean.common.OAuthTokenInfo;
import com.cydetec.zhidao.router.PluginUtils;
import com.ke.data.process.BridgeProcessInitializer;
import com.ke.training.helper.HostProcessProviderHelper;
import com.ke.training.process.service.ApproveTrainingProcessService;

import java.util.HashMap;

public class TrainingRouteInit
{
  public TrainingRouteInit() {}
  
  /**
   * Calls ensureValidToken before loading the token; with no stored token info it returns "", so
   * Authorization is sent empty rather than omitted.
   */
  private static String bearerToken(Application application)
  {
    TokenManager.ensureValidToken(application);
    OAuthTokenInfo tokenInfo = TokenManager.loadToken(application);
    String str = "";
    if (tokenInfo != null) {
      str = "Bearer " + tokenInfo.getAccess_token();
    }
    return str;
  }
  
  /**
   * Uses the token from onServiceDestroyed when it is not empty. If the fallback finds no login
   * info or no token info, the original null or empty value is returned and becomes the header
   * value.
   */
  private static String loginToken()
  {
    String token = AccountManager.getInstance2().onServiceDestroyed();
    String result = token;
    // falls back to the token of the stored login info
    if (TextUtils.isEmpty(token))
    {
      result = token;
      if (AccountManager.getInstance2().getLoginInfo() != null)
      {
        result = token;
        if (AccountManager.getInstance2().getLoginInfo().getTokenInfo() != null) {
          result = AccountManager.getInstance2().getLoginInfo().getTokenInfo().getToken();
        }
      }
    }
    return result;
  }
  
  private static String uaInfo()
  {
    // Joins five slash-separated parts, for example Name/1.0/Android/seg/101, with the final 101
    // fixed.
    return AppGlobals.getProductName() + "/" + AppUtil.getVersionName(AppGlobals.getContext()) + "/Android/" + AppInfoUtil.getUaSegment(AppGlobals.getContext()) + "/101";
  }
  
  @Route(desc="\u521d\u59cb\u5316\u8bad\u7ec3\u573aModule", value="zhidao://zhidaovip.com/init/training")
  public static void initTraining()
  {
    final Application application = AppGlobals.getApplication();
    // Applying ^ true to isOnlineBuild() negates it, so debug logging is on for every build that
    // is not an online build.
    TrainingInitializer.init(application, ApiConfig.getInstance().isOnlineBuild() ^ true, PluginUtils.isPlugin(), new TrainingInitializer.HeadersProvider()
    {
      @Override
      public HashMap<String, String> headers()
      {
        // Built anew on each request, so every header reflects the token and login state at that
        // moment.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", TrainingRouteInit.bearerToken(application));
        headers.put("X-Login-Token", TrainingRouteInit.loginToken());
        headers.put("ua-info", TrainingRouteInit.uaInfo());
        return headers;
      }
    }, new TrainingInitializer.LoginStateCallback()
    {
    });
    // The host side of the process bridge: what the approve room's process asks the app for and tells it, and the
    // service through which the app reaches that process.
    HostProcessProviderHelper.getInstance().initCommonProcess();
    // Registers ApproveTrainingProcessService under the key approve_train, after the host provider
    // above has been initialized.
    BridgeProcessInitializer.Companion.getInstance().registerSubProcessService("approve_train", ApproveTrainingProcessService.class);
  }
}
