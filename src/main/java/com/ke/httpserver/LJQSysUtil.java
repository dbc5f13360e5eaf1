/*
 * Collects device, system, app and permission facts for the rest of the SDK, mostly from Build
 * fields, PackageManager data and system properties, returning sentinel strings such as "fail", ""
 * or null instead of throwing. System properties come from getSystemProp, which runs getprop once
 * through execCommand, parses each "[key]: [value]" line into a shared static map and answers
 * every later call from that map; getMarketName and getRomID build their results on top of it.
 * execCommand first consults isInLowMemory, so if memory is low on the first getSystemProp call
 * the cached map stays empty and every property then reads as "fail" for the life of the process.
 */
package com.ke.httpserver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.common.utils.device.DeviceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LJQSysUtil {

  /**
   * Lazily fetched by isInLowMemory from the first non-null context it receives, then reused for
   * all later calls.
   */
  private static ActivityManager mActivityManager = null;
  /**
   * Cache of getprop output keyed by property name; null until the first getSystemProp call with a
   * non-blank name, after which it is never rebuilt.
   */
  private static Map<String, String> sSystemProps = null;

  private LJQSysUtil() {
    throw new IllegalStateException("Do not need instantiate!");
  }

  /**
   * Catches any Throwable from the check, including the one a null context raises, and reports it
   * as not granted.
   */
  public static boolean checkCallingOrSelfPermission(Context context, String permission) {
    try {
      return context.checkCallingOrSelfPermission(permission)
          == PackageManager.PERMISSION_GRANTED;
    } catch (Throwable e) {
      LJQTools.w("checkCallingOrSelfPermission e:" + e.toString());
      return false;
    }
  }

  public static boolean checkCallingPermission(Context context, String permission) {
    return context.checkCallingPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean checkPermissionByID(Context context, String permission, int pid, int uid) {
    return context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Asks PackageManager about this package's own manifest grant rather than the current caller's,
   * and turns any failure into false.
   */
  public static boolean checkPermissions(Context context, String permission) {
    try {
      return context.getPackageManager().checkPermission(permission,
          context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    } catch (Throwable e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Returns stdout lines followed by stderr lines in one list; exceptions are only logged, so a
   * failure yields whatever lines were read before it.
   */
  public static ArrayList<String> execCommand(Context context, String[] command) {
    ArrayList<String> result = new ArrayList<>();
    // Under low memory no process is started; the single placeholder line returned does not match
    // getSystemProp's pattern, so it parses to nothing.
    if (isInLowMemory(context)) {
      result.add("unknown(low memory)");
      return result;
    }
    Process process = null;
    try {
      process = Runtime.getRuntime().exec(command);
      BufferedReader bufferedReader = new BufferedReader(
          new InputStreamReader(process.getInputStream()));
      String bufferStr = "";
      while ((bufferStr = bufferedReader.readLine()) != null) {
        result.add(bufferStr);
      }
      bufferedReader.close();
    } catch (Throwable e) {
      LJQTools.i("execCommand() runtime exec read inputStream exception" + e.toString());
    }
    // exec threw before a process existed, so there is no error stream to read.
    if (process == null) {
      return result;
    }
    try {
      BufferedReader errorReader = new BufferedReader(
          new InputStreamReader(process.getErrorStream()));
      String errorLine = "";
      while ((errorLine = errorReader.readLine()) != null) {
        result.add(errorLine);
      }
      errorReader.close();
    } catch (Throwable e) {
      LJQTools.i("execCommand() runtime exec read errorStream exception" + e.toString());
    }
    return result;
  }

  /**
   * Delegates to DeviceUtil and lowercases the value; a null context, an empty result or any
   * exception all give "fail".
   */
  public static String getAndroidId(Context context) {
    if (context == null) {
      return "fail";
    }
    try {
      String androidId = DeviceUtil.getAndroidID(context);
      if (!TextUtils.isEmpty(androidId)) {
        return androidId.toLowerCase();
      }
    } catch (Throwable e) {
    }
    return "fail";
  }

  public static String getAppName(Context context) {
    if (context == null) {
      return null;
    }
    try {
      return String.valueOf(
          context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    } catch (Throwable e) {
      LJQTools.i("getAppName >> e:" + e.toString());
      return null;
    }
  }

  public static String getBrand() {
    try {
      return Build.BRAND;
    } catch (Throwable e) {
    }
    return "fail";
  }

  /**
   * Uses the app context held by LJQUploadUtils rather than a parameter; returns "" when package
   * info cannot be read.
   */
  public static String getBuildVersion() {
    PackageInfo pInfo = getPackageInfo(LJQUploadUtils.getAppContext());
    return pInfo != null ? String.valueOf(pInfo.versionCode) : "";
  }

  public static String getCpuArchitecture() {
    // Before Lollipop only the single CPU_ABI field exists; from then on the first entry of
    // SUPPORTED_ABIS is the preferred ABI.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0];
  }

  /**
   * Reads /proc/self/cmdline byte by byte, stopping at the first zero byte (the argument
   * separator), at end of file or after 256 bytes, e.g. "com.example:remote\0..." yields
   * "com.example:remote"; null when nothing was read or opening fails.
   */
  public static String getCurrentProcessName() {
    FileInputStream in = null;
    try {
      in = new FileInputStream("/proc/self/cmdline");
      byte[] buffer = new byte[256];
      int len = 0;
      int b;
      while ((b = in.read()) > 0 && len < buffer.length) {
        buffer[len++] = (byte) b;
      }
      if (len > 0) {
        return new String(buffer, 0, len, "UTF-8");
      }
      return null;
    } catch (Throwable e) {
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }

    }
  }

  /**
   * Looks up the Settings.Secure.ANDROID_ID key name in the Settings.System table; returns "" for
   * a null context and null when the resolver is missing or the lookup throws.
   */
  public static String getDeviceIdByAndroidSystem(Context context) {
    if (context == null) {
      return "";
    }
    String deviceId = null;
    ContentResolver cr = context.getContentResolver();
    if (cr != null) {
      try {
        deviceId = Settings.System.getString(cr, Settings.Secure.ANDROID_ID);
      } catch (Exception e) {
      }
    }
    return deviceId;
  }

  @SuppressLint({"MissingPermission", "HardwareIds"})
  public static String getDeviceIdByPhoneInfo(Context context) {
    // Without READ_PHONE_STATE granted to this package, returns null before touching
    // TelephonyManager.
    if (!checkPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
      return null;
    }
    String deviceId = null;
    try {
      TelephonyManager tmPhone = (TelephonyManager) context.getSystemService(
          Context.TELEPHONY_SERVICE);
      deviceId = tmPhone.getDeviceId();
      if (!TextUtils.isEmpty(deviceId)) {
        // An ID made only of zeros, e.g. "000000000000000", is reported as "".
        if (TextUtils.isEmpty(deviceId.replace("0", ""))) {
          deviceId = "";
        }
      }
    } catch (Exception e) {
    }
    return deviceId;
  }

  public static String getDeviceIdBySystemProperties() {
    String serialNo = null;
    Class<?> clazz = null;
    try {
      // SystemProperties is a hidden class reached by reflection; an unset ro.serialno gives the
      // "" default, and a reflection failure gives null.
      clazz = Class.forName("android.os.SystemProperties");
      Method get = clazz.getMethod("get", String.class, String.class);
      serialNo = (String) get.invoke(clazz, "ro.serialno", "");
    } catch (Exception e) {
    }
    return serialNo;
  }

  /**
   * A blank key falls back to Build.MODEL; otherwise the result is null when the global setting is
   * absent.
   */
  private static String getDeviceLabelFromGlobal(Context context, String key) {
    if (TextUtils.isEmpty(key)) {
      return Build.MODEL;
    }
    ContentResolver resolver = context.getContentResolver();
    return Settings.Global.getString(resolver, key);
  }

  public static String getDeviceName() {
    return Build.DEVICE;
  }

  /**
   * Scans every launcher activity on the device and returns the first whose package matches this
   * app, or null when none does.
   */
  public static String getLauncherActivityName(Context context) {
    if (context == null) {
      return null;
    }
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(mainIntent, 0);
    String pkgName = getPackageName(context);
    for (int i = 0; i < list.size(); i++) {
      ResolveInfo info = list.get(i);
      String activityName = info.activityInfo.name;
      if (list.get(i).activityInfo.packageName.equals(pkgName)) {
        return activityName;
      }
    }
    return null;
  }

  public static String getManufacturer() {
    return Build.MANUFACTURER;
  }

  /**
   * Reads a manufacturer-specific property or global setting for the marketed model name and
   * strips a leading manufacturer prefix with trimManufacturer; unmatched manufacturers use
   * Build.MODEL the same way.
   */
  public static String getMarketName(Context context) {
    if (context == null) {
      return "";
    }
    String manu = Build.MANUFACTURER;
    if (TextUtils.equals(manu, "HUAWEI")) {
      return trimManufacturer(getSystemProp(context, "ro.config.marketing_name"), manu);
    } else if (TextUtils.equals(manu, "vivo")) {
      return trimManufacturer(getSystemProp(context, "ro.vivo.market.name"), manu);
    } else if (TextUtils.equals(manu, "samsung")) {
      // On API 25 and later the public DEVICE_NAME constant is used; earlier releases read the
      // same "device_name" key by literal. Neither branch goes through trimManufacturer.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
        return getDeviceLabelFromGlobal(context, Settings.Global.DEVICE_NAME);
      } else {
        return getDeviceLabelFromGlobal(context, "device_name");
      }
    } else if (TextUtils.equals(manu, "OPPO")) {
      String device = "";
      try {
        Class<?> c = Class.forName("android.os.SystemProperties");
        Method get = c.getDeclaredMethod("get", String.class);
        // The one-argument get returns "" for an unset key, so an empty value selects the older
        // market-name property and a non-empty one selects the vendor property.
        String oSVersion = (String) get.invoke(null, "ro.build.version.oplusrom");
        if (TextUtils.isEmpty(oSVersion)) {
          device = getSystemProp(context, "ro.oppo.market.name");
        } else {
          device = getSystemProp(context, "ro.vendor.oplus.market.name");
        }
        // Both "" and getSystemProp's "fail" sentinel fall back to ro.product.model.
        if (TextUtils.isEmpty(device) || TextUtils.equals("fail", device)) {
          device = getSystemProp(context, "ro.product.model");
        }
        return trimManufacturer(device, manu);
      } catch (Throwable e) {
        return "";
      }
    }
    return trimManufacturer(Build.MODEL, manu);
  }

  public static String getModel() {
    return Build.MODEL;
  }

  /**
   * Returns -1 only if reading SDK_INT throws.
   */
  public static int getOSSDKInt() {
    try {
      return Build.VERSION.SDK_INT;
    } catch (Throwable e) {
      LJQTools.i("getOSSDKInt() getOSSDKInt exception!");
    }
    return -1;
  }

  /**
   * E.g. release "13" on API 33 gives "Android 13,level 33".
   */
  public static String getOSVersion() {
    return "Android " + getSysVersion() + ",level " + getOSSDKInt();
  }

  public static PackageInfo getPackageInfo(Context context) {
    if (context == null) {
      return null;
    }
    PackageInfo pi = null;
    try {
      PackageManager pm = context.getPackageManager();
      pi = pm.getPackageInfo(getPackageName(context), 0);
    } catch (Throwable e) {
      LJQTools.i("getPackageInfo() " + e.toString());
    }
    return pi;
  }

  /**
   * Null context gives null; a throwing lookup gives the "fail" sentinel.
   */
  public static String getPackageName(Context context) {
    if (context == null) {
      return null;
    }
    String pkgName;
    try {
      pkgName = context.getPackageName();
    } catch (Throwable e) {
      LJQTools.i("getPackageName() " + e.toString());
      pkgName = "fail";
    }
    return pkgName;
  }

  public static String getReleaseVersion() {
    PackageInfo pinfo = getPackageInfo(LJQUploadUtils.getAppContext());
    return pinfo != null ? pinfo.versionName : "";
  }

  /**
   * Builds a "manufacturer/ROM/version" tag: a manufacturer-matched property is probed first, then
   * three generic ROM properties, then the build fingerprint. A probe counts only when its value
   * is neither empty nor "fail". Names compare case-insensitively, but the returned prefix keeps
   * Build.MANUFACTURER's own casing.
   */
  public static String getRomID(Context context) {
    if (context == null) {
      return "";
    }
    String manufacturer = Build.MANUFACTURER;
    if ("Xiaomi".equalsIgnoreCase(manufacturer)) {
      String buildId = getSystemProp(context, "ro.build.id");
      if (!TextUtils.isEmpty(buildId) && !buildId.equals("fail")) {
        return manufacturer + "/MIUI/" + buildId + "/" + getSystemProp(context,
            "ro.build.version.incremental");
      }
    } else if ("HUAWEI".equalsIgnoreCase(manufacturer)) {
      String displayId = getSystemProp(context, "ro.build.display.id");
      if (!TextUtils.isEmpty(displayId) && !displayId.equals("fail")) {
        String displayVersion = displayId.replace(getModel(), "").trim();
        if (isHarmonyOs()) {
          return manufacturer + "/HARMONY/" + displayVersion;
        } else {
          return manufacturer + "/EMOTION/" + displayVersion;
        }
      }
    } else if ("Lenovo".equalsIgnoreCase(manufacturer)) {
      String lenovoSeries = getSystemProp(context, "ro.lenovo.series");
      if (!TextUtils.isEmpty(lenovoSeries) && !lenovoSeries.equals("fail")) {
        return manufacturer + "/VIBE/" + getSystemProp(context, "ro.build.version.incremental");
      }
    } else if ("OPPO".equalsIgnoreCase(manufacturer)) {
      String opporom = getSystemProp(context, "ro.build.version.opporom");
      if (!TextUtils.isEmpty(opporom) && !opporom.equals("fail")) {
        return manufacturer + "/COLOROS/" + opporom + "/" + getSystemProp(context,
            "ro.build.display.id") + "/" + getSystemProp(context, "ro.build.id");
      }
    } else if ("vivo".equalsIgnoreCase(manufacturer)) {
      String version = getSystemProp(context, "ro.vivo.product.version");
      if (!TextUtils.isEmpty(version) && !version.equals("fail")) {
        return manufacturer + "/FUNTOUCH/" + version;
      }
    } else if ("nubia".equalsIgnoreCase(manufacturer) || "nubia".equalsIgnoreCase(getBrand())) {
      String nubiaName = getSystemProp(context, "ro.build.nubia.rom.name");
      if (!TextUtils.isEmpty(nubiaName) && !nubiaName.equals("fail")) {
        return manufacturer + "/NUBIA/" + nubiaName + "_" + getSystemProp(context,
            "ro.build.nubia.rom.code");
      }
    } else if ("meizu".equalsIgnoreCase(manufacturer) || "meizu".equalsIgnoreCase(getBrand())) {
      String product = getSystemProp(context, "ro.meizu.product.model");
      if (!TextUtils.isEmpty(product) && !product.equals("fail")) {
        return manufacturer + "/FLYME/" + getSystemProp(context, "ro.build.display.id");
      }
    }
    // Reached when no manufacturer branch matched or its probe came back empty or "fail".
    String aa = getSystemProp(context, "ro.aa.romver");
    if (!TextUtils.isEmpty(aa) && !aa.equals("fail")) {
      return manufacturer + "/AA/" + aa + "/" + getSystemProp(context, "ro.build.description");
    }
    String lewa = getSystemProp(context, "ro.lewa.version");
    if (!TextUtils.isEmpty(lewa) && !lewa.equals("fail")) {
      return manufacturer + "/LEWA/" + lewa + "/" + getSystemProp(context, "ro.build.display.id");
    }
    String gn = getSystemProp(context, "ro.gn.gnromvernumber");
    if (!TextUtils.isEmpty(gn) && !gn.equals("fail")) {
      return manufacturer + "/GN/" + gn + "/" + getSystemProp(context, "ro.build.display.id");
    }
    // A missing fingerprint yields "<manufacturer>/fail".
    return manufacturer + "/" + getSystemProp(context, "ro.build.fingerprint");
  }

  public static String getSysCountry() {
    String country = "fail";
    try {
      country = Locale.getDefault().getCountry();
    } catch (Throwable e) {
    }
    return country;
  }

  public static String getSysVersion() {
    try {
      return Build.VERSION.RELEASE;
    } catch (Throwable e) {
    }
    return "";
  }

  /**
   * Blank names return "" without building the cache; a name absent from the cache returns "fail",
   * while a property present with an empty value returns "".
   */
  public static String getSystemProp(Context context, String name) {
    if (name == null || name.trim().equals("")) {
      return "";
    }
    // Properties are read once via "getprop" and cached.
    if (sSystemProps == null) {
      sSystemProps = new HashMap<>();
      String[] command = {"/system/bin/sh", "-c", "getprop"};
      List<String> output = execCommand(context, command);
      if (output != null && output.size() > 0) {
        // Matches lines like "[ro.build.id]: [ABC123]", capturing key and value; a value may be
        // empty but a key may not.
        Pattern p = Pattern.compile("\\[(.+)\\]: \\[(.*)\\]");
        for (String line : output) {
          Matcher matcher = p.matcher(line);
          if (matcher.find()) {
            sSystemProps.put(matcher.group(1), matcher.group(2));
          }
        }
      }
    }
    return sSystemProps.containsKey(name) ? sSystemProps.get(name) : "fail";
  }

  /**
   * Reflectively reads a vendor BuildEx class; a missing class or method, a null brand or any
   * other exception gives false.
   */
  public static boolean isHarmonyOs() {
    try {
      Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
      Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
      return "harmony".equalsIgnoreCase(osBrand.toString());
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Uses the system's own lowMemory flag; a null context or a failed query reports not low.
   */
  public static boolean isInLowMemory(Context context) {
    if (context == null) {
      return false;
    }
    if (mActivityManager == null) {
      mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
    try {
      ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
      mActivityManager.getMemoryInfo(mi);
      if (mi.lowMemory) {
        LJQTools.i("isInLowMemory() Memory is low.");
        return true;
      }
    } catch (Throwable e) {
      LJQTools.i("isInLowMemory() Memory is low. " + e.toString());
      return false;
    }
    return false;
  }

  /**
   * True only for MEDIA_MOUNTED; a read-only mount has a different state and counts as not
   * mounted.
   */
  private static boolean sdMounted() {
    String ext = "";
    boolean mounted = false;
    try {
      ext = Environment.getExternalStorageState();
      if (ext.equals(Environment.MEDIA_MOUNTED)) {
        mounted = true;
      }
    } catch (Throwable e) {
      mounted = false;
      LJQTools.w("get getExternalStorageState exception");
    }
    return mounted;
  }

  /**
   * Empty or "fail" models fall back to Build.MODEL. The prefix test is case-sensitive and replace
   * removes every occurrence, e.g. model "Maker X1" with manufacturer "Maker" gives "X1".
   */
  private static String trimManufacturer(String model, String manufacturer) {
    if (TextUtils.isEmpty(model) || TextUtils.equals("fail", model)) {
      model = Build.MODEL;
    }
    if (TextUtils.isEmpty(manufacturer)) {
      return model;
    }
    if (model.startsWith(manufacturer)) {
      return model.replace(manufacturer, "").trim();
    }
    return model;
  }

  /**
   * Returns the text after the first colon and whitespace on the first line of /proc/cpuinfo, e.g.
   * "Processor\t: AArch64 rev 4" gives "AArch64 rev 4"; null if the file cannot be opened.
   */
  public String getCpuName() {
    String str = null;
    try {
      FileReader fr = new FileReader("/proc/cpuinfo");
      BufferedReader brd = new BufferedReader(fr);
      str = brd.readLine().split(":\\s+", 2)[1];
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return str;
  }

  public String getFactory() {
    return Build.MANUFACTURER;
  }

  public String getLanguage() {
    return Locale.getDefault().getLanguage();
  }

  public String getManuID() {
    return Build.ID;
  }

  /**
   * Build.TIME is the build timestamp in epoch milliseconds, returned as a decimal string.
   */
  public String getManuTime() {
    return String.valueOf(Build.TIME);
  }

  /**
   * Short standard-time name ignoring daylight saving, e.g. America/Los_Angeles gives "PST".
   */
  public String getTimeZone() {
    return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
  }

  /**
   * Looks for an su binary in the listed directories only; true on the first one found, false
   * otherwise or if a file check throws.
   */
  public boolean isRooted() {
    String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
    try {
      for (String path : paths) {
        if (new File(path + "su").exists()) {
          return true;
        }
      }
    } catch (Exception e) {
    }
    return false;
  }

}
