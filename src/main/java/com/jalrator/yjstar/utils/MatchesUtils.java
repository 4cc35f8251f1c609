package com.jalrator.yjstar.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * 常用校验、脱敏、金额计算等工具
 */
public class MatchesUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 校验大陆手机号（11位，1开头）
     */
    public static boolean isCheckPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    /**
     * 手机号脱敏：138****1234
     */
    public static String hidePhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 姓名脱敏：张三→张*，张三丰→张*丰
     */
    public static String hideName(String name) {
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return name == null ? "" : name;
        }
        if (name.length() == 2) {
            return name.charAt(0) + "*";
        }
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        for (int i = 1; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 当前应用版本名
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares two versions part by part on their dot-separated numbers: 1.10 is higher than 1.9,
     * and 4.3.1 than 4.3. A part is read up to its first non-digit; a missing part counts as 0.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim().replaceFirst("^0*(\\d*).*$", "$1") : "";
            String y = i < pb.length ? pb[i].trim().replaceFirst("^0*(\\d*).*$", "$1") : "";
            if (x.length() != y.length()) {
                return x.length() - y.length();
            }
            int c = x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 读取 assets 下的文本（UTF-8）；读不到时返回 null
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 蓝牙配网写入的数据：UTF-8 JSON {"ssid":…,"password":…}
     */
    public static byte[] getWifiByte(String ssid, String pwd) {
        JSONObject json = new JSONObject();
        try {
            json.put("ssid", ssid == null ? "" : ssid);
            json.put("password", pwd == null ? "" : pwd);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 压缩图片，直到按 JPEG（质量85）编码后不超过 maxBytes 字节（微信分享缩略图大小限制）
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxBytes) {
        Bitmap result = bitmap;
        while (jpegSize(result) > maxBytes && result.getWidth() > 8 && result.getHeight() > 8) {
            int width = Math.max(1, (int) (result.getWidth() * 0.8f));
            int height = Math.max(1, (int) (result.getHeight() * 0.8f));
            result = Bitmap.createScaledBitmap(result, width, height, true);
        }
        return result;
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.size();
    }

    // ---------- 金额计算（两位小数，四舍五入） ----------

    private static BigDecimal decimal(String value) {
        return TextUtils.isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }

    public static BigDecimal twoDecimal(String value) {
        return decimal(value).setScale(2, RoundingMode.HALF_UP);
    }

    public static String add(String a, String b) {
        return decimal(a).add(decimal(b)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String subtract(String a, String b) {
        return decimal(a).subtract(decimal(b)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String multiply(String a, String b) {
        return decimal(a).multiply(decimal(b)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * a / b，两位小数；除数为0时返回 0.00
     */
    public static String division(String a, String b) {
        BigDecimal divisor = decimal(b);
        if (divisor.signum() == 0) {
            return "0.00";
        }
        return decimal(a).divide(divisor, 2, RoundingMode.HALF_UP).toPlainString();
    }
}
