/*
 * Provides static helpers for phone-number and numeric string checks, string trimming, joining and
 * splitting, and bitmap decoding, cropping, rotation, scaling and JPEG compression. It also covers
 * network and device queries, view measuring and text styling. Most methods stand alone. The image
 * path is the main chain: getBitmap decodes a file with a sample size, rotates it by the EXIF
 * angle from readPictureDegree through rotaingImageView, and finishes with resizeImage, which
 * revitionBitmap and revitionImageSize also call before their JPEG quality loops. The only shared
 * state is the two static screen-size fields, which the IntPx getters read.
 */
package com.cydetec.common.vr.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
    /**
     * Static screen sizes returned by getScreenHeightIntPx and getScreenWidthIntPx; both start at
     * 0.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;

    /**
     * Whole-string match of 11 characters: a leading 1, one character from the class [3|4|5|8],
     * then nine digits. "13812345678" passes and "12812345678" fails. A null str throws
     * NullPointerException.
     */
    public static boolean accountNumberIsTrue(String str) {
        return str.matches("^1[3|4|5|8]\\d{9}$");
    }

    /**
     * Each regex is wrapped in .* so it checks anywhere in the string. The value must contain at
     * least one letter and one digit, so "abc1" passes and "abcd" fails.
     */
    public static boolean accountPasswordIsValid(String str) {
        return str.matches(".*[a-zA-Z+].*") && str.matches(".*[0-9+].*");
    }

    /**
     * Appends the char for each code from start up to but not including end, and appends nothing
     * when start >= end. For example, (sb, 48, 58) appends "0123456789".
     */
    public static void appendChar(StringBuilder sb, int start, int end) {
        while (start < end) {
            sb.append((char) start);
            start++;
        }
    }

    public static int dpTpPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. At
        // density 1.5, 3dp is 4.5 and becomes 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5d);
    }

    /**
     * Paints the drawable at its intrinsic size into a new bitmap. A drawable with no intrinsic
     * size reports -1, which makes createBitmap throw; the catch then returns null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap createBitmap;
        try {
            // Opacity -1 is PixelFormat.OPAQUE, so opaque drawables use RGB_565 and every other
            // drawable gets ARGB_8888 to keep its alpha.
            createBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(createBitmap);
            // draw only paints inside the bounds, so the bounds must match the bitmap. This also
            // changes the bounds on the caller's drawable.
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
            return createBitmap;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order, which HashMap
     * does not fix. Keys and values are appended as they are, without URL encoding, and null ones
     * appear as "null". An empty map gives "".
     */
    public static String getAppendParamsStr(HashMap<String, String> hashMap) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = hashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue());
            // Checking hasNext after taking the entry puts & only between pairs, so no separator
            // trails the last one.
            if (it.hasNext()) {
                stringBuilder.append("&");
            }
        }
        return stringBuilder.toString();
    }

    public static Bitmap getBitmap(String path, int size, boolean fitLongSide) {
        return getBitmap(path, size, fitLongSide, false);
    }

    /**
     * Makes a min-by-min circular crop anchored at the top-left, not at the centre. For a 300x200
     * bitmap the circle has radius 100 at (100,100), so only the left 200 columns can show.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap createBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        float radius = (float) (min / 2);
        canvas.drawCircle(radius, radius, radius, paint);
        // SRC_IN keeps source pixels only where the circle was drawn; everything else in the new
        // bitmap stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return createBitmap;
    }

    /**
     * Asks the content resolver for the DATA column and reads it from the first row only. It
     * returns null when the cursor is null or empty, and the cursor is closed on both paths.
     */
    public static String getFilePathForUri(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor query = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (query == null || !query.moveToFirst()) {
            if (query != null) {
                query.close();
            }
            return null;
        }
        String string = query.getString(query.getColumnIndex(projection[0]));
        query.close();
        return string;
    }

    /**
     * Returns null for null or empty input, so callers must check the result before calling find.
     * Input containing '.' uses a pattern that needs at least two digits, with an optional single
     * character between the digit runs; other input matches an optional minus and one or more
     * digits. For example, "abc-42" finds "-42".
     */
    public static Matcher getFloatMatcher(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Pattern compile;
        String regex;
        if (str.contains(".")) {
            regex = "-?[0-9]+.?[0-9]+";
        } else {
            regex = "-?[0-9]+";
        }
        compile = Pattern.compile(regex);
        return compile.matcher(str);
    }

    public static int getHeight(View view) {
        if (view == null) {
            return 0;
        }
        // UNSPECIFIED specs let the view report the size it wants with no parent limit. This works
        // before layout but replaces the view's previous measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    // Returns the bounding box {minLon, maxLon, minLat, maxLat} around a point for a distance in meters.
    public static double[] getLatLonRange(double longitude, double latitude, int distance) {
        double[] dArr = new double[4];
        // 0.01745329252 is π/180 and turns degrees into radians; 57.29577951307855, used further
        // down, is 180/π and turns them back.
        double radLat = latitude * 0.01745329252;
        double sin = Math.sin(radLat);
        double cos = Math.cos(radLat);
        // Treats the distance as an arc on a sphere of radius 6370693.5 in the same unit, so
        // distance/radius is the central angle in radians.
        double cosDistance = Math.cos(((double) distance) / 6370693.5d);
        double cosSquared = cos * cos;
        // Spherical law of cosines for two points at the same latitude φ: cos d = sin²φ +
        // cos²φ·cos Δλ, solved for Δλ. Near the poles cosSquared approaches 0, and a ratio outside
        // [-1, 1] makes acos return NaN. At the equator with a 1° arc (about 111189 units), Δλ is
        // 1°.
        double lonDelta = Math.acos((cosDistance - (sin * sin)) / cosSquared) / 0.01745329252;
        dArr[0] = longitude - lonDelta;
        dArr[1] = longitude + lonDelta;
        // The latitudes φ−d and φ+d have sines that are the roots of x² − 2·cos d·sin φ·x + (cos²d
        // − cos²φ) = 0. Here b is the linear coefficient and the constant term appears inside the
        // discriminant. At φ = 0 the roots are ±sin d, so a 1° arc gives a latitude range of
        // −1..1.
        double b = 0.0d - ((cosDistance * 2.0d) * sin);
        double negB = 0.0d - b;
        double discriminant = (b * b) - (((cosDistance * cosDistance) - cosSquared) * 4.0d);
        double minSin = (negB - Math.sqrt(discriminant)) / 2.0d;
        double maxSin = (negB + Math.sqrt(discriminant)) / 2.0d;
        dArr[2] = Math.asin(minSin) * 57.29577951307855;
        dArr[3] = 57.29577951307855 * Math.asin(maxSin);
        return dArr;
    }

    /**
     * Returns "WIFI", "2G", "3G", "4G" or a fallback label. An exception from getActiveNetworkInfo
     * is swallowed and treated as no active network.
     */
    public static String getNetType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }

        if (networkInfo != null) {
            String netType;
            // Any active network other than Wi-Fi is classified through the telephony data state.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The network type codes are grouped into 2G, 3G and 4G. All other codes fall back
                // to the same label used when there is no network.
                if (telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
                    // Codes not listed, such as NETWORK_TYPE_HSUPA or NETWORK_TYPE_1xRTT, reach
                    // the default branch.
                    switch (telephonyManager.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            netType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "4G";
                            break;
                        default:
                            netType = "\u5176\u4ed6";
                            break;
                    }
                } else {
                    netType = "\u5176\u4ed6";
                }
            }

            return netType;
        } else {
            return "\u5176\u4ed6";
        }
    }

    @SuppressLint({"NewApi"})
    public static String getPicPathFormLibs(Context context, Intent intent) {
        // A null intent gives null. Before KitKat, and for URIs that are not document URIs, the
        // DATA column is read directly from the given URI.
        if (intent != null) {
            Uri data = intent.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!DocumentsContract.isDocumentUri(context, data)) {
                    return getFilePathForUri(context, data, null, null);
                }
                // Document ids of the form "type:id" use the part after the colon as the _id to
                // query the external images table. Ids without a colon give null.
                String[] idParts = DocumentsContract.getDocumentId(data).split(":");
                if (idParts.length < 2) {
                    return null;
                }
                return getFilePathForUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{idParts[1]});
            }
            return getFilePathForUri(context, data, null, null);
        }
        return null;
    }

    public static String getRealURLString(String str) {
        try {
            // Decodes percent escapes and turns '+' into a space, so "a%20b+c" becomes "a b c".
            // UTF-8 must be supported on every Java platform, so the catch is not reached in
            // practice. Malformed escapes throw IllegalArgumentException, which this method does
            // not catch.
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SpannableString getReleaseColorString(String str, int color, int start, int end) {
        SpannableString spannableString = new SpannableString(str);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at either edge does
        // not take the colour. The start and end values must lie within the string, with start <=
        // end, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, 33);
        return spannableString;
    }

    public static Spanned getReleaseString(String str, Object[] args) {
        // The arguments are inserted before HTML parsing, so markup inside them is interpreted as
        // well. "<b>%s</b>" with "5" gives a bold 5.
        return Html.fromHtml(String.format(str, args));
    }

    /**
     * Returns a bitmap of the same size with its corners rounded by radius. A null bitmap throws
     * NullPointerException.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Fills the new bitmap with fully transparent pixels, so the area outside the rounded
        // rectangle stays transparent after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // With SRC_IN, only where the mask was drawn decides which source pixels remain; the mask
        // colour itself does not appear in the result.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return createBitmap;
    }

    public static int getScreenHeightIntPx() {
        return screenHeight;
    }

    private static Point getScreenPoint(Context context) {
        // Reads the current display size in pixels for the current rotation. screenHeight and
        // screenWidth use this live value.
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point;
    }

    public static int getScreenWidthIntPx() {
        return screenWidth;
    }

    public static String getSerectTeleNum(String str) {
        // The length check uses the trimmed value. "13812345678" becomes "138****5678", keeping
        // the first three and last four characters.
        if (TextUtils.isEmpty(str) || 11 != str.trim().length()) {
            return null;
        }
        return str.substring(0, 3) + "****" + str.substring(7, str.length());
    }

    public static SpannableString getSpannableString(String str, int textSize) {
        // Resizes only the first number found to textSize in dip (the true flag); the rest of the
        // text keeps its size. For "Price 12.5 per day", only "12.5" changes size.
        Matcher floatMatcher = getFloatMatcher(str);
        SpannableString spannableString = new SpannableString(str);
        if (floatMatcher != null && floatMatcher.find()) {
            spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), floatMatcher.start(), floatMatcher.end(), 33);
        }
        return spannableString;
    }

    /**
     * Crops the centered square of the bitmap with rounded corners. Unlike getCircleBitmap, the
     * crop is centered through the offsets below.
     */
    public static Bitmap getSquareRoundedBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int min = Math.min(width, height);
        Bitmap createBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        if (createBitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(createBitmap);
        Rect rect = new Rect(0, 0, min, min);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Offsets the source so a centered square is taken from it. For a 300x200 bitmap the x
        // offset is -((300 - 200) / 2) = -50.
        if (width > height) {
            canvas.drawBitmap(bitmap, (float) (-((width - min) / 2)), 0.0f, paint);
        } else {
            canvas.drawBitmap(bitmap, 0.0f, (float) (-((height - min) / 2)), paint);
        }
        return createBitmap;
    }

    public static int getStatusBarHeight() {
        int height = 0;
        // Resources.getSystem() needs no Context. It looks up the platform dimen
        // status_bar_height, and 0 is returned when that identifier is not found.
        Resources system = Resources.getSystem();
        int identifier = system.getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            height = system.getDimensionPixelSize(identifier);
        }
        return height;
    }

    /**
     * Joins the elements with two spaces between them: {"a","b"} gives "a  b". An empty array
     * gives "", and null elements appear as "null".
     */
    public static String getString(String[] strings) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            stringBuilder.append(strings[i]);
            if (i != strings.length - 1) {
                stringBuilder.append("  ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Removes a single occurrence of target: the prefix if it is one, else the suffix, else the
     * first occurrence in the middle. ("abcabc", "bc") is not a prefix match, so the suffix is
     * removed, giving "abca". Either argument empty gives "", and str comes back unchanged when
     * target is absent.
     */
    public static String getSubstringResult(String str, String target) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(target)) {
            return "";
        }
        if (str.startsWith(target)) {
            str = str.substring(target.length());
        } else if (str.endsWith(target)) {
            str = str.substring(0, str.length() - target.length());
        } else {
            int indexOf = str.indexOf(target);
            if (indexOf != -1) {
                str = str.substring(0, indexOf) + str.substring(indexOf + target.length());
            }
        }
        return str;
    }

    public static String getUserPhoneNumber(Context context) {
        String str = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can throw without the phone permission; the exception is swallowed and
        // null is returned.
        try {
            str = telephonyManager.getLine1Number();
        } catch (Exception e) {
        }
        // Keeps only the last 11 characters of longer values, so a 13-character number loses its
        // first two characters.
        if (!isEmpty(str) && str.length() > 11) {
            str = str.substring(str.length() - 11, str.length());
        }
        return str;
    }

    public static int getWidth(View view) {
        if (view == null) {
            return 0;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    public static void hideInputWindow(Activity activity) {
        View currentFocus;
        // Does nothing when the activity is null, has no focused view, or the focused view has no
        // window token.
        if (activity == null) {
            currentFocus = null;
        } else {
            currentFocus = activity.getCurrentFocus();
        }
        if (currentFocus != null) {
            IBinder windowToken = currentFocus.getWindowToken();
            if (windowToken != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static String hideMobile(String mobile) {
        // Input that is not an 11-digit number starting with 1, including null, is returned
        // unchanged. Otherwise the four-digit run at indexes 3 to 6 is passed to replaceFirst, so
        // "13812345678" becomes "138****5678".
        return isMobileNumber(mobile) ? mobile.replaceFirst(mobile.substring(3, 7), "****") : mobile;
    }

    /**
     * Returns true if any network reported by getAllNetworkInfo is connected. A null context or
     * manager, or an exception from the query, gives false.
     */
    public static boolean isConnectNet(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo[] networkInfoArr = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        int i;
        try {
            networkInfoArr = connectivityManager.getAllNetworkInfo();
        } catch (Exception e) {
        }
        if (networkInfoArr != null) {
            for (i = 0; i < networkInfoArr.length; i++) {
                if (networkInfoArr[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isHasSDCard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static boolean isMobileNumber(String str) {
        // Checks for exactly 11 digits; newhouseNumberIsTrue then adds the leading-1 rule.
        if (str == null || !str.matches("^\\d{11}$")) {
            return false;
        }
        return newhouseNumberIsTrue(str);
    }

    /**
     * Compares dot-separated parts as integers over the length of newVersion, so "1.2.10" against
     * current "1.2.9" gives true. A shorter new version with an equal prefix gives false, for
     * example ("1.2.1", "1.2"). A longer one gives true, for example ("1.2", "1.2.0"). Empty parts
     * give true, and a part that is not a number throws NumberFormatException.
     */
    public static boolean isNeedUpdate(String currentVersion, String newVersion) {
        String[] currentParts = currentVersion.split("\\.");
        String[] newParts = newVersion.split("\\.");
        int i = 0;
        while (i < newParts.length) {
            if (i >= currentParts.length || TextUtils.isEmpty(currentParts[i]) || TextUtils.isEmpty(newParts[i])) {
                return true;
            }
            if (Integer.valueOf(newParts[i]).intValue() > Integer.valueOf(currentParts[i]).intValue()) {
                return true;
            }
            if (Integer.valueOf(currentParts[i]).intValue() > Integer.valueOf(newParts[i]).intValue()) {
                return false;
            }
            i++;
        }
        return false;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNullity(String str) {
        // True for null, "" or exactly "0"; "0.0" and " 0" return false.
        if (isEmpty(str) || TextUtils.equals(str, "0")) {
            return true;
        }
        return false;
    }

    public static boolean isNumValid(String str) {
        double doubleValue;
        try {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            // Double.valueOf accepts forms such as "1e3" and surrounding spaces. Only a parsed
            // value that is not <= 0 passes, so "0" and "-3" fail; "NaN" compares false with <=
            // and so passes.
            doubleValue = Double.valueOf(str).doubleValue();
        } catch (NumberFormatException e) {
            return false;
        }
        return !(doubleValue <= 0.0d);
    }

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Only ASCII digits count, so "-1" and "1.5" fail. The empty check above is needed because
        // [0-9]* also matches "".
        if (Pattern.compile("[0-9]*").matcher(str).matches()) {
            return true;
        }
        return false;
    }

    public static boolean isOpenGps(Context context) {
        // Reports whether the GPS provider is enabled in settings, not whether a location fix
        // exists.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isValidInt(String s) {
        boolean valid = false;

        try {
            // parseInt accepts a leading sign but no spaces, and rejects values outside the int
            // range. "+5" passes, while "2147483648" and null fail.
            Integer.parseInt(s);
            valid = true;
        } catch (NumberFormatException e) {
        }

        return valid;
    }

    public static boolean isValidNum(String value) {
        if(TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            // parseFloat trims whitespace and also accepts forms such as "1e3", "NaN" and "1.5f".
            Float.parseFloat(value);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Builds 24 characters, each drawn at random from a 61-character set. The appendChar end
     * bounds are exclusive, so the set is digits (48–57), codes 65–89 (A–Y) and codes 97–122
     * (a–z). The result is not in UUID format.
     */
    public static String myUUID() {
        StringBuilder sb = new StringBuilder();
        appendChar(sb, 48, 58);
        appendChar(sb, 65, 90);
        appendChar(sb, 97, 123);
        String chars = sb.toString();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            result.append(chars.charAt(new Random().nextInt(chars.length())));
        }
        return result.toString();
    }

    public static boolean newhouseNumberIsTrue(String str) {
        // Checks only the leading '1' and the length, not that the other characters are digits.
        return str.startsWith("1") && str.length() == 11;
    }

    public static String parserImageName(String str) {
        String substring;
        try {
            // Takes the text between the last '/' and the last '.', so "a/b/photo.jpg" gives
            // "photo". With no '.', or a last '.' before the last '/', substring throws and the
            // input is returned unchanged; null input also comes back as null.
            substring = str.substring(str.lastIndexOf("/") + 1, str.lastIndexOf("."));
        } catch (Exception e) {
            substring = str;
            e.printStackTrace();
        }
        return substring;
    }

    public static int readPictureDegree(String path) {
        int degree = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // EXIF orientations 3, 6 and 8 are the standard 180°, 90° and 270° rotations. Any
            // other value, including the mirrored ones, gives 0, and so does a file that cannot be
            // read.
            int orientation = exifInterface.getAttributeInt("Orientation", 1);
            switch(orientation) {
                case 3:
                    degree = 180;
                    break;
                case 6:
                    degree = 90;
                    break;
                case 8:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * A null target is returned as null. A null source clears the target. The call returns target
     * so calls can be chained.
     */
    public static <T> Collection<T> replaceCollection(Collection<T> target, Collection<T> source) {
        if(target == null) {
            return target;
        } else if(source == null) {
            target.clear();
            return target;
        } else if(target == source) {
            return target;
        } else {
            target.clear();
            target.addAll(source);
            return target;
        }
    }

    // Scales the bitmap so that one side equals size; fitLongSide picks the long side, forceResize also enlarges small images.
    public static Bitmap resizeImage(Bitmap bitmap, int size, boolean fitLongSide, boolean forceResize) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Without forceResize, an image already within size on both sides is returned as the
            // same instance, not a copy.
            if (!forceResize && size >= width && size >= height) {
                return bitmap;
            }
            int targetWidth;
            int targetHeight;
            // Wide or square images take size as their width when fitLongSide or forceResize is
            // set. Otherwise the height becomes size. For a 400x200 image with size 100,
            // fitLongSide gives 100x50, and neither flag gives 200x100.
            if (width >= height) {
                if (fitLongSide || forceResize) {
                    targetWidth = size;
                    targetHeight = (height * size) / width;
                } else {
                    targetWidth = (width * size) / height;
                    targetHeight = size;
                }
            } else if (!fitLongSide) {
                targetWidth = size;
                targetHeight = (height * size) / width;
            } else {
                targetWidth = (width * size) / height;
                targetHeight = size;
            }
            // The scales come from truncated integer targets, so the aspect ratio can shift by
            // under a pixel. A null bitmap throws NullPointerException inside the outer try, and
            // the method returns null.
            float scaleX = ((float) targetWidth) / ((float) width);
            float scaleY = ((float) targetHeight) / ((float) height);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            try {
                return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // Out of memory while scaling asks for a garbage collection and returns null
                // instead of a scaled bitmap.
                System.gc();
                return null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Scales the long side to size and re-encodes as JPEG until the encoding is at most maxBytes
     * or quality 0 has been tried.
     * The first try uses quality 90, then 80, 70 and so on, dropping by 10 each round. The bitmap
     * is returned, not the bytes, so the JPEG size only controls how long the loop runs.
     */
    public static Bitmap revitionBitmap(Bitmap bitmap, int size, int maxBytes) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int quality = 80;
        try {
            // fitLongSide is true and forceResize is false, so small images are not enlarged and
            // the input bitmap itself may come back.
            Bitmap resizeImage = resizeImage(bitmap, size, true, false);
            if (resizeImage == null) {
                return null;
            }
            resizeImage.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
            byte[] toByteArray = byteArrayOutputStream.toByteArray();
            while (toByteArray.length > maxBytes && quality >= 0) {
                byteArrayOutputStream.reset();
                resizeImage.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                toByteArray = byteArrayOutputStream.toByteArray();
                quality -= 10;
            }
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            return resizeImage;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the final JPEG bytes, which can still exceed maxBytes after quality 0. With maxBytes
     * 100000, if quality 90 gives 180000 bytes, 80 gives 120000 and 70 gives 90000, the quality-70
     * bytes are returned.
     */
    public static byte[] revitionImageSize(Bitmap bitmap, int size, int maxBytes) {
        byte[] bArr;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int quality = 80;
        try {
            Bitmap resizeImage = resizeImage(bitmap, size, true, false);
            if (resizeImage == null) {
                return null;
            }
            resizeImage.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
            bArr = byteArrayOutputStream.toByteArray();
            // Quality falls by 10 after every re-encode, so the sequence is 90, 80, 70 and so on
            // until the bytes fit in maxBytes or quality 0 has been tried.
            while (bArr.length > maxBytes && quality >= 0) {
                byteArrayOutputStream.reset();
                resizeImage.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                bArr = byteArrayOutputStream.toByteArray();
                quality -= 10;
            }
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            BitmapFactory.decodeByteArray(new byte[0], 0, 0);
            return bArr;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rotates about the origin. createBitmap with a matrix computes the new bounds, so 90° swaps
     * width and height. A degree of 0, or a null bitmap, returns the same object.
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (degree != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate((float) degree);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            return bitmap;
        }
    }

    public static void safeStartSeverice(Context context, Intent intent) {
        try {
            // Any exception from startService is swallowed, such as IllegalStateException when
            // background starts are not allowed, so the caller gets no sign of failure.
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static int screenHeight(Context context) {
        // Returns 0 for a null context; otherwise reads the live display size rather than the
        // static field.
        if (context == null) {
            return 0;
        }
        return getScreenPoint(context).y;
    }

    public static int screenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return getScreenPoint(context).x;
    }

    /**
     * Sets textView's maximum width to the room left in the row. Starting from totalWidth, it
     * subtracts the padding, each visible child's horizontal margins, and the measured width of
     * every visible child except textView. For example, 500 − (10+10) − (40+5+5) gives 430. Each
     * child's layout params must be LinearLayout.LayoutParams for the cast to work.
     */
    public static void setMaxWidth(LinearLayout linearLayout, int totalWidth, TextView textView) {
        int width = (totalWidth - linearLayout.getPaddingLeft()) - linearLayout.getPaddingRight();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View childAt = linearLayout.getChildAt(i);
            // 8 is View.GONE. INVISIBLE children still take space, so they are counted.
            if (childAt.getVisibility() != 8) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                width -= (layoutParams.leftMargin + layoutParams.rightMargin) + (textView == childAt ? 0 : getWidth(childAt));
            }
        }
        textView.setMaxWidth(width);
        linearLayout.invalidate();
    }

    public static void setText(TextView textView, String str) {
        if (textView != null) {
            // Null or empty input sets "", so stale text is cleared rather than left in place.
            if (isNotEmpty(str)) {
                textView.setText(str);
            } else {
                textView.setText("");
            }
        }
    }

    public static void setTextViewLineExtra(final TextView textView, final float add, final float mult) {
        // The line count is 0 until layout, so the work waits for a global layout pass.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint({"NewApi"})
            public void onGlobalLayout() {
                int lineCount = textView.getLineCount();
                // The listener removes itself once a line count above 0 is known, so it runs once.
                // While the count is still 0, it stays registered for the next pass.
                if (lineCount > 0) {
                    // The method was renamed to removeOnGlobalLayoutListener in API 16, so older
                    // versions need the other name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // A single line gets the default spacing (0, 1.0), so the extra spacing is
                    // applied only to multi-line text.
                    if (lineCount > 1) {
                        textView.setLineSpacing(add, mult);
                    } else {
                        textView.setLineSpacing(0.0f, 1.0f);
                    }
                }
            }
        });
    }

    public static void showByStatus(View view, boolean visible) {
        if (view != null) {
            // 0 is View.VISIBLE and 8 is View.GONE, so a hidden view takes no layout space.
            view.setVisibility(visible ? 0 : 8);
        }
    }

    public static Integer strTransferToInteger(String content) {
        // Null or empty input gives null. Other text goes to parseInt, so "1.5" or " 3" throws
        // NumberFormatException.
        return isEmpty(content)?(Integer)null:Integer.valueOf(Integer.parseInt(content));
    }

    public static String strTrim(String str) {
        // Returns null, not "", for empty input, unlike trim(). A string of spaces is not empty,
        // so it trims to "".
        return isEmpty(str)?(String)null:str.trim();
    }

    public static String strTrimAll(String value) {
        String str = value;
        if(!TextUtils.isEmpty(value)) {
            // \s* removes every whitespace character, including inner ones, so " a b\t" becomes
            // "ab". Null and empty values are returned unchanged.
            value = Pattern.compile("\\s*").matcher(value).replaceAll("");
            str = value;
        }
        return str;
    }

    /**
     * Reads 1024-byte chunks until read returns -1, then closes the input stream. An IOException
     * gives null.
     */
    public static byte[] streamToBytes(InputStream inputStream) {
        ByteArrayOutputStream bArrayOutputStream = new ByteArrayOutputStream(1024);
        byte[] bytes = new byte[1024];
        try {
            while (true) {
                int read = inputStream.read(bytes);
                if (read < 0) {
                    break;
                }
                bArrayOutputStream.write(bytes, 0, read);
            }
            byte[] result = bArrayOutputStream.toByteArray();
            bArrayOutputStream.flush();
            bArrayOutputStream.close();
            inputStream.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int stringToInt(String string) {
        if (isEmpty(string)) {
            return 0;
        }
        // Parses as a double and then casts, truncating toward zero, so "3.9" gives 3 and "-3.9"
        // gives -3. Values outside the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        // Text that is not a number throws NumberFormatException, while null or empty gives 0.
        return (int) Double.parseDouble(string);
    }

    public static String stringToIntStr(String string) {
        return String.valueOf(stringToInt(string));
    }

    /**
     * Null or empty lists give null. Otherwise a comma follows every element, and the substring
     * then drops the last one, so ["a","b"] gives "a,b".
     */
    public static String transferListToString(List<String> list) {
        if (list != null && list.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                stringBuffer.append((String) it.next());
                stringBuffer.append(",");
            }
            return stringBuffer.toString().substring(0, stringBuffer.length() - 1);
        }
        return null;
    }

    public static List<String> transferStringToList(String content) {
        if (isEmpty(content)) {
            return null;
        }
        // split drops trailing empty strings, so "a,b," gives [a, b] while "a,,b" keeps the middle
        // "". Copying into an ArrayList makes the list resizable, unlike the fixed-size
        // Arrays.asList view.
        return new ArrayList<>(Arrays.asList(content.split(",")));
    }

    public static String trim(String value) {
        return isEmpty(value) ? "" : value.trim();
    }

    public static String trimDash(String str) {
        // Trims and then removes every '-', so " 12-34-56 " becomes "123456". Null gives "".
        return trim(str).contains("-") ? trim(str).replace("-", "") : trim(str);
    }

    public static String trimHouseDetail(String str) {
        // Empty input shows the placeholder "--" instead of a blank.
        return isEmpty(str) ? "--" : str.trim();
    }

    public static String trimHtmlStr(String str) {
        String trim;
        try {
            // fromHtml strips tags and decodes entities, so "<b>a&amp;b</b>" gives "a&b". Any
            // exception falls back to the trimmed text.
            Spanned fromHtml = Html.fromHtml(trim(str));
            if (fromHtml != null) {
                trim = fromHtml.toString();
            } else {
                trim = trim(str);
            }
            return trim;
        } catch (Exception e) {
            e.printStackTrace();
            return trim(str);
        }
    }

    public static String trimPointer(String str) {
        if (str == null || str.length() <= 0) {
            return "";
        }
        // Keeps the part before the first '.', so "12.50" gives "12" and ".5" gives "".
        return trim(str).split("\\.")[0];
    }

    /**
     * Keeps at most digits decimals, without rounding. ("3.14159", 2) gives "3.14", and ("7", 2)
     * or ("5.", 2) give "7.0" and "5.0" because split drops a trailing empty part. An empty part
     * after the first dot, as in "1..2", gives "". Null, empty input or negative digits return str
     * unchanged.
     */
    public static String trimPointerN(String str, int digits) {
        if (str == null || str.length() <= 0 || digits < 0) {
            return str;
        }
        String[] split = trim(str).split("\\.");
        String substring;
        if (split.length > 1 && split[1].length() > 0) {
            substring = split[1].substring(0, Math.min(digits, split[1].length()));
        } else if (split.length == 1) {
            substring = "0";
        } else {
            return "";
        }
        return split[0] + "." + substring;
    }

    public static String trimPriceUnit(String str, String unit) {
        // contains checks unit literally, but replaceAll treats unit as a regular expression.
        // ("120 USD", " USD") gives "120". A null str throws NullPointerException.
        if (str.contains(unit)) {
            return str.replaceAll(unit, "");
        }
        return str;
    }

    /**
     * Decodes in two passes. The first pass reads only the dimensions, and the second decodes with
     * a sample size taken from the side being fitted. The result is then rotated by its EXIF
     * angle, and resizeImage scales it to the exact size. A size of 0 makes the division throw
     * ArithmeticException, which the outer catch turns into null.
     */
    public static Bitmap getBitmap(String path, int size, boolean fitLongSide, boolean forceResize) {
        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, boundsOptions);
            int outWidth = boundsOptions.outWidth;
            int outHeight = boundsOptions.outHeight;
            FileInputStream inputStream = new FileInputStream(path);
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // inSampleSize is integer division and BitmapFactory rounds it down to a power of two.
            // For a 4000x3000 image with size 1000, fitLongSide gives 4 and a 1000x750 decode.
            // Without fitLongSide the value is 3, rounded down to 2, which gives 2000x1500 for
            // resizeImage to finish. An image already within size keeps the default sample of 1.
            if(outWidth > size || outHeight > size) {
                if(outWidth > outHeight) {
                    if(forceResize) {
                        decodeOptions.inSampleSize = outWidth / size;
                    } else if(fitLongSide) {
                        decodeOptions.inSampleSize = outWidth / size;
                    } else {
                        decodeOptions.inSampleSize = outHeight / size;
                    }
                } else if(fitLongSide) {
                    decodeOptions.inSampleSize = outHeight / size;
                } else {
                    decodeOptions.inSampleSize = outWidth / size;
                }
            }

            decodeOptions.inJustDecodeBounds = false;

            Bitmap decoded;
            try {
                // On out-of-memory the decode is retried once from the path with the same options.
                // A second failure leaves decoded null.
                decoded = BitmapFactory.decodeStream(inputStream, (Rect)null, decodeOptions);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();

                try {
                    decoded = BitmapFactory.decodeFile(path, decodeOptions);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    System.gc();
                    decoded = null;
                }
            } finally {
                // Closes the stream on every path out of the decode, including after an error.
                inputStream.close();
            }

            // With a null decode, rotaingImageView passes null through and resizeImage returns
            // null, so null reaches the caller.
            Bitmap rotated = rotaingImageView(readPictureDegree(path), decoded);
            Bitmap resized = resizeImage(rotated, size, fitLongSide, forceResize);
            // resizeImage returns null on failure, so the rotated, unscaled bitmap is returned
            // instead.
            return resized != null ? resized : rotated;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same rules as the Collection overload: a null target stays null, a null source
     * clears the target, and the same instance is left unchanged because clear() would also empty
     * the source.
     */
    public static <K, V> Map<K, V> replaceCollection(Map<K, V> target, Map<K, V> source) {
        if(target == null) {
            return target;
        } else if(source == null) {
            target.clear();
            return target;
        } else if(target == source) {
            return target;
        } else {
            target.clear();
            target.putAll(source);
            return target;
        }
    }
}
