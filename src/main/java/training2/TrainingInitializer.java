/*
 * Holds global settings for the training module and connects its network layer to headers from the
 * caller. init stores the context and flags in static fields and sets up logging. It then gives
 * TrainingServiceGenerator a header provider whose interceptor asks the caller's HeadersProvider
 * for headers on each call. The argument checks run only after this setup, so an init call that
 * throws has already changed the static fields and the generator.
 */
package training2;

import android.app.Activity;
import android.content.Context;

import app.http2.BaseHeaderInterceptor;
import app.http2.HeaderProvider;

import com.ke.live.basic.utils.LogUtil;
import com.ke.training.network.service.TrainingServiceGenerator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrainingInitializer
{
  /**
   * These four statics are written only by init, and the last one is set just before the argument
   * checks.
   */
  public static boolean debug;
  public static Context globalContext;
  public static LoginStateCallback loginStateCallback;
  public static boolean plugin;
  
  public TrainingInitializer() {}
  
  public static void init(Context context, boolean isDebug, boolean isPlugin, HeadersProvider headersProvider, LoginStateCallback callback)
  {
    globalContext = context;
    debug = isDebug;
    plugin = isPlugin;
    LogUtil.init(isDebug);
    TrainingServiceGenerator.init(new HeaderProvider()
    {
      @Override
      public BaseHeaderInterceptor getHeaders()
      {
        return new BaseHeaderInterceptor()
        {
          @Override
          public HashMap<String, String> headers()
          {
            // Fetched again on each call, so headers reflect the caller's current values; a null
            // map yields an empty result.
            HashMap<String, String> providedHeaders = headersProvider.headers();
            // A fresh map, so {"A":"x","B":null} becomes {"A":"x"} and the caller's map is never
            // changed.
            HashMap<String, String> result = new HashMap<String, String>();
            if (providedHeaders != null)
            {
              Iterator<Map.Entry<String, String>> iterator = providedHeaders.entrySet().iterator();
              while (iterator.hasNext())
              {
                Map.Entry<String, String> entry = iterator.next();
                // entries with a null value are skipped and only logged
                if (entry.getValue() != null)
                {
                  result.put(entry.getKey(), entry.getValue());
                }
                else
                {
                  String key = entry.getKey();
                  LogUtil.d("TrainingInitializer", "key=" + key + ", value=" + entry.getValue());
                }
              }
            }
            return result;
          }
        };
      }
    }, debug, context);
    loginStateCallback = callback;
    // An Activity is refused as well as null, because the context is kept in a static field and
    // must be the Application.
    if ((globalContext == null) || ((globalContext instanceof Activity))) {
      throw new IllegalArgumentException("GlobalContext can not be null, and must be current App/plugin Application");
    }
    if (headersProvider == null) {
      throw new IllegalArgumentException("HeaderCallBack can not be null");
    }
    if (callback == null) {
      throw new IllegalArgumentException("LoginStateCallBack can not be null");
    }
  }
  
  /**
   * Supplies the request headers; it is queried once for each header request made through the
   * interceptor.
   */
  public static abstract interface HeadersProvider
  {
    public abstract HashMap<String, String> headers();
  }
  
  /**
   * Has no methods, but init still requires a non-null instance.
   */
  public static abstract interface LoginStateCallback
  {
  }
}
