/*
 * Unrelated static helpers grouped in one class: text masking and URL building, checks on platform
 * result codes and token payloads, queries to the package, power and activity managers, a
 * once-a-day login flag kept through SPUtils, and removing every account from the linphone core.
 * The class keeps no state of its own beyond its two constants, so the helpers can be called in
 * any order.
 */
package com.welmelor.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;

import com.brirolor.global.util.SPUtils;
import com.syvania.melinphone.LinphoneManager;

import org.json.JSONObject;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具
 */
public class Utils {

    /**
     * H5 页面服务器地址（以 "/" 结尾，页面路径直接拼在后面）
     */
    private static final String H5_BASE_URL = "http://o2o.example/";

    /**
     * 记录上次登录日期的 SP 键
     */
    private static final String KEY_LAST_LOGIN_DATE = "lastLoginDate";

    /**
     * 社区平台接口是否成功：resultCode 为 "0" 表示成功
     */
    public static boolean isState(String resultCode) {
        // Comparing from the literal side makes a null code count as failure instead of throwing.
        return "0".equals(resultCode);
    }

    public static boolean isListNotNull(List list) {
        return list != null && !list.isEmpty();
    }

    /**
     * 手机号中间四位显示为 *，如 13800138000 显示为 138****8000；不是 11 位时原样返回
     */
    public static String phoneNumFormat(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Three leading digits, four stars and the last four digits keep the result at 11
        // characters.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String getH5BaseUrl() {
        return H5_BASE_URL;
    }

    /**
     * H5 页面的完整地址：以 http:// 或 https:// 开头的原样返回，否则是 H5 服务器上的相对路径
     */
    public static String getH5Url(String url) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty path yields the base address itself.
            return H5_BASE_URL;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // One leading slash is dropped so it is not doubled after the base's trailing slash:
        // /pay/index.html becomes the base followed by pay/index.html.
        return H5_BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * 应用是否在系统的电池优化白名单中（Android 6.0 以下没有电池优化，视为在白名单中）
     */
    public static boolean isSystemWhiteList(Context context) {
        // Battery optimization exists only from API 23 (M), so older systems always pass.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }
        android.os.PowerManager pm = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not whitelisted.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * 取 access_token（JWT）载荷中的一项。载荷是 base64url 编码的 JSON；
     * 数组等非字符串的值按 JSON 文本返回。取不到时返回 null。
     */
    public static String getAccessTokenItem(String token, String key) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // The token has the form header.payload.signature; split takes a regex, hence the escaped
        // dot, and a token without a second part yields null.
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            // URL_SAFE decodes the base64url alphabet, where - and _ take the place of + and /.
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE);
            JSONObject json = new JSONObject(new String(payload, "UTF-8"));
            // has alone would let a JSON null through, and get would then return JSONObject.NULL,
            // whose text is "null"; both cases give null instead.
            if (!json.has(key) || json.isNull(key)) {
                return null;
            }
            // A string value comes back as is, a number as its decimal text, and an array or
            // object as compact JSON text.
            return json.get(key).toString();
        } catch (Exception e) {
            // Bad base64, bad UTF-8 or bad JSON is logged and gives null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 账号、密码输入框用：不允许输入空格和换行
     */
    public static InputFilter inputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean changed = false;
                // Only the inserted range from start to end is examined; text already in the field
                // is left alone.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isWhitespace(c)) {
                        changed = true;
                    } else {
                        sb.append(c);
                    }
                }
                // Returning null keeps the input as typed; otherwise the replacement drops the
                // whitespace, so pasting "ab c" inserts "abc" and a line break typed alone inserts
                // nothing.
                return changed ? sb.toString() : null;
            }
        };
    }

    /**
     * 当天第一次登录时返回 true，并记下今天的日期
     */
    public static boolean isFirstLogin() {
        // Formatted in the device's time zone, so a new day starts at local midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String lastDate = SPUtils.get().getString(KEY_LAST_LOGIN_DATE);
        // Any stored value other than today's date text, including none at all, counts as a new
        // day.
        if (today.equals(lastDate)) {
            return false;
        }
        // Because the date is saved here, the call itself uses up the day's first login: a second
        // call on the same day returns false.
        SPUtils.get().putString(KEY_LAST_LOGIN_DATE, today);
        return true;
    }

    /**
     * 返回列表中第一个已安装的应用包名，都没有安装时返回 ""
     */
    public static String isAvilible(Context context, List<String> packageNames) {
        PackageManager packageManager = context.getPackageManager();
        // List order sets priority: the first installed name wins even if later ones are installed
        // too.
        for (String packageName : packageNames) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which moves the loop on to the next name.
                packageManager.getPackageInfo(packageName, 0);
                return packageName;
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装，看下一个
            }
        }
        // An empty string rather than null means nothing was found; an empty list also gives it.
        return "";
    }

    /**
     * 跳到应用市场的应用详情页
     *
     * @param appPkg    要查看的应用包名
     * @param marketPkg 应用市场包名，为空时由系统选择
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        if (TextUtils.isEmpty(appPkg)) {
            return;
        }
        // The market scheme lets any installed store app handle the request unless a package is
        // set below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            // Naming the market package restricts the intent to that one app.
            intent.setPackage(marketPkg);
        }
        // NEW_TASK lets this start from a non-activity context; with no app able to handle the
        // intent, startActivity throws ActivityNotFoundException, which is not caught here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 退出 linphone 账号：去掉所有注册的账号和认证信息
     */
    public static void logoutLinphone() {
        // Does nothing when the linphone manager is not ready or has no core.
        if (!LinphoneManager.isReady()) {
            return;
        }
        Core core = LinphoneManager.getInstance().getLC();
        if (core == null) {
            return;
        }
        // Every proxy config and then every auth info the core lists is removed, leaving no
        // registered account.
        for (ProxyConfig config : core.getProxyConfigList()) {
            core.removeProxyConfig(config);
        }
        for (AuthInfo info : core.getAuthInfoList()) {
            core.removeAuthInfo(info);
        }
    }

    /**
     * 判断包名为 packageName 的应用进程是否存活
     */
    public static boolean isAppaLive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list is treated as no running process.
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            // Matches only a process named exactly as the package, which is the app's main
            // process; a secondary process with a colon suffix in its name does not match.
            if (processInfo.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断本应用是否在前台运行
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            // The process must be in the foreground importance class and be this app's main
            // process, whose name comes from the application info.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }
}
