/*
 * Gathers static helpers used across the app: formatting of numbers, amounts and dates, checks on
 * passwords, ID numbers and bank card numbers, masking of card numbers, RSA public-key encryption
 * of text, bitmap blurring and encoding, toasts, and reflection-based changes to a TabLayout's tab
 * strip. Most methods are independent and keep no state. The shared state is the single static
 * Toast used by showToast and cancleToast, and the last accepted click time that isFastClick reads
 * and writes. Encryption runs from encodeByRsa through getDataFromAssetsFile, getPublicKey and
 * encryptData, and both URL helpers start with encodeByRsa. The toast and encryption helpers read
 * FruitsEStoreApplication.mApplication, so it must be set before they are called.
 */
package com.norterix.fruitsEStore.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * 公共工具类
 */

public class CommonUtil {

    /**
     * One Toast is kept for the whole process and reused by both showToast overloads, so a new
     * message replaces the text of the shown toast instead of queuing behind it; cancleToast
     * cancels this same instance.
     */
    private static Toast toast;
    /**
     * Time in milliseconds of the last click that isFastClick let through; rejected clicks do not
     * move it.
     */
    private static long lastClickTime;// 上次点击的时间
    /**
     * Charset name passed to URLEncoder and URLDecoder in getURLEncoderString and
     * getURLDecoderString.
     */
    private static final String ENCODE = "GBK";

    private static String phoneMatch = "^1[3|4|5|7|8][0-9]{9}$";
    /**
     * Used by isIdCardNumber: 14 digits plus one letter or digit (15 characters), or 17 digits
     * plus one letter or digit (18 characters); matches() requires the whole string to fit, so the
     * alternation needs no anchors.
     */
    private static String idCardNumberMatch = "\\d{14}[0-9a-zA-Z]|\\d{17}[0-9a-zA-Z]";
    /**
     * Asset read by encodeByRsa; its text is decoded with Base64Util.decode and must yield X.509
     * encoded RSA public key bytes for getPublicKey.
     */
    private static String publicKeyFileName = "publicKey.txt";

    /**
     * 返回当前程序版本号
     */
    public static int getVersionCode(Context ctx) {
        // Stays 0 when the package lookup fails, so callers get 0 rather than an exception.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 小数位数校验
     * @param editable 文本
     */
    public static void decimal(Editable editable) {
        // Repairs an amount field in place so it keeps at most one dot and two decimals; each rule
        // removes at most one character, so it is meant to run after every edit. A null Editable
        // is ignored.
        if (null == editable) {
            return;
        }
        // A leading dot becomes "0.", so ".5" turns into "0.5".
        if (editable.toString().startsWith(".")) {
            editable.insert(0, "0");
        }
        if (editable.toString().contains(".")) {
            // A second dot exists when the first and last index differ; the last character is
            // removed, which assumes the second dot was just typed at the end, e.g. "1.2." becomes
            // "1.2".
            if (editable.toString().lastIndexOf(".") != editable.toString().indexOf(".")) {
                editable.delete(editable.toString().length() - 1, editable.toString().length());
            }
        }
        // index > 0 also skips text with no dot (-1). end counts digits after the dot: for
        // "12.345" index is 2, length 6 and end 3, so the character at 5 is deleted and "12.34"
        // remains.
        int index = editable.toString().indexOf(".");
        if (index > 0) {
            int length = editable.toString().length();
            int end = length - index - 1;
            if (end > 2) {
                editable.delete(index + 3, index + 4);
            }
        }
    }

    /**
     * 判断是否是手机号
     * @param phoneNumber
     * @return
     */
    public static boolean isTelPhoneNumber(String phoneNumber) {
        // Checks only that the length is 11, so any 11 characters pass; a null argument throws.
        return (phoneNumber.length() == 11);
    }

    /**
     * 身份证号码验证
     * @param idCardNumber
     * @return
     */
    public static boolean isIdCardNumber(String idCardNumber) {
        // The pattern is compiled on every call; a null argument makes matcher throw.
        Pattern pattern = Pattern.compile(idCardNumberMatch);
        Matcher patternMatcher = pattern.matcher(idCardNumber);
        return patternMatcher.matches();
    }

    /**
     * 公钥加密
     * @param data
     * @return 加密后的字符串
     */
    public static String encodeByRsa(String data) {
        // Reads the key text from assets through the application context, decodes it, builds the
        // RSA key in getPublicKey, encrypts in encryptData, then Base64-encodes the cipher bytes.
        String publicKeyData = getDataFromAssetsFile(FruitsEStoreApplication.mApplication, publicKeyFileName);
        // getBytes() uses the platform default charset, so the encrypted bytes depend on it.
        byte[] destData = data.getBytes();
        byte[] publicKey = Base64Util.decode(publicKeyData);
        // PKCS#1 v1.5 padding fits at most the key size in bytes minus 11 into one block, e.g. 245
        // bytes for a 2048-bit key; longer input makes doFinal fail inside encryptData, which then
        // returns null.
        try {
            return Base64Util.encode(encryptData(destData, getPublicKey(publicKey)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        // Reached when the key bytes cannot form an RSA public key.
        return null;
    }

    /**
     * 公钥加密
     *
     * @param encryptDataByte
     * @param key
     * @return
     */
    private static byte[] encryptData(byte[] encryptDataByte, PublicKey key) {
        try {
            // The whole input is encrypted as a single RSA block in one doFinal call; there is no
            // chunking.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] publicEncrypt = cipher.doFinal(encryptDataByte);

            return publicEncrypt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从assets中获取公钥文件
     * @param context
     * @param fileName
     * @return
     */
    private static String getDataFromAssetsFile(Context context, String fileName) {
        // Reads the whole asset as text in 1024-byte chunks, decoding each chunk with the default
        // charset; returns null if the asset cannot be opened or read.
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(fileName);
            byte[] buffer = new byte[1024];
            int len;
            StringBuilder stringBuilder = new StringBuilder();
            while ((len = is.read(buffer)) != -1) {
                String result = new String(buffer, 0, len);
                stringBuilder.append(result);
            }
            is.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static PublicKey getPublicKey(byte[] publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // X509EncodedKeySpec expects DER SubjectPublicKeyInfo bytes; other formats raise
        // InvalidKeySpecException, which encodeByRsa catches.
        X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey2 = keyFactory.generatePublic(bobPubKeySpec);
        return publicKey2;
    }

    //"亿手"/"万手"/"手"
    public static String getVolUnit(float vol) {
        // The unit follows the count of integer digits: floor(log10) is 4 for 12345, giving "万手",
        // and 8 or more, from 100000000 up, gives "亿手". For 0 or a negative vol, log10 gives
        // -Infinity or NaN, whose int casts are Integer.MIN_VALUE and 0, so the plain unit stays.
        String result = "手";
        int flag = (int) Math.floor(Math.log10(vol));
        if (flag >= 8) {
            result = "亿手";
        } else if (flag >= 4) {
            result = "万手";
        }
        return result;
    }

    /**
     * 根据最新时间，设置分时图X轴显示的刻度
     */
    @SuppressLint("SimpleDateFormat")
    public static SparseArray<String> setXLabels(int indexPoint, String latestTime) {
        // Expects a literal 'T', nine literal zeros of fraction and a literal 'Z'; since "Z" is
        // matched as text, the time is read in the device time zone. A parse failure yields an
        // empty SparseArray.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000000000'Z'");
        long latestMill = 0;
        try {
            // 28800000 ms is 8 hours, added to the parsed instant before any label is formatted.
            latestMill = sdf.parse(latestTime).getTime() + 28800000;
        } catch (ParseException e) {
            e.printStackTrace();
            return new SparseArray<String>();
        }
        SparseArray<String> sparseArray = new SparseArray<String>();
        // Key i stands for minute i of the chart, so key 0 is indexPoint minutes before the latest
        // time; with indexPoint 60 that is one hour earlier. The int product overflows only beyond
        // about 35791 minutes.
        long beforeMins = latestMill - indexPoint * 60 * 1000;
        Date date1 = new Date(beforeMins);
        String label1 = new SimpleDateFormat("HH:mm").format(date1);
        sparseArray.put(0, label1);

        // 设置时间中间的label
        long middleTime = beforeMins + (latestMill + 15000 - beforeMins) / 2;
        Date date2 = new Date(middleTime);
        String label2 = new SimpleDateFormat("HH:mm").format(date2);

        sparseArray.put((indexPoint + 15) / 2, label2);

        // The last label is 15 minutes past the latest time, put at key indexPoint + 14 (74 for
        // indexPoint 60), so the axis extends past the data.
        Date date3 = new Date(latestMill + 15 * 60 * 1000);
        String label3 = new SimpleDateFormat("HH:mm").format(date3);
        sparseArray.put(indexPoint + 14, label3);
        return sparseArray;
    }

    /**
     * Fixed labels for a 239-point axis with keys 0 to 238: a start label at 0, a combined label
     * at 121, an end label at 238, and blank ticks at 60 and 182.
     */
    public static SparseArray<String> setXLabels() {
        SparseArray<String> sparseArray = new SparseArray<String>();
        sparseArray.put(0, "09:30");
        sparseArray.put(60, "");
        sparseArray.put(121, "11:30/13:00");
        sparseArray.put(182, "");
        sparseArray.put(238, "15:00");
        return sparseArray;
    }

    /**
     * Same tick keys as setXLabels() with every label blank, so the tick positions stay while no
     * time text is drawn.
     */
    public static SparseArray<String> setXLabels2() {
        SparseArray<String> sparseArray = new SparseArray<String>();
        sparseArray.put(0, "");
        sparseArray.put(60, "");
        sparseArray.put(121, "");
        sparseArray.put(182, "");
        sparseArray.put(238, "");
        return sparseArray;
    }

    /**
     * 将日期转换为毫秒
     * @param dateString :yyyy-MM-dd HH:mm:ss
     * @return
     * @throws ParseException
     */
    public static long dateToMillisecond(String dateString) throws ParseException {
        // Parsed in the device default time zone; a string not matching the pattern throws
        // ParseException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millisecond = 0;
        millisecond = sdf.parse(dateString).getTime();
        return millisecond;
    }

    /**
     * 上下文
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        // The context argument is not used; the toast is always built on
        // FruitsEStoreApplication.mApplication, and gravity is set again on reuse.
        if (toast == null) {
            toast = Toast.makeText(FruitsEStoreApplication.mApplication, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setText(msg);
        }

        toast.show();
    }

    /**
     * 消息
     * @param msg
     */
    public static void showToast(String msg) {
        // Same logic as the two-argument overload, sharing the one static toast.
        if (toast == null) {
            toast = Toast.makeText(FruitsEStoreApplication.mApplication, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * 取消toast
     */
    public static void cancleToast() {
        // Does nothing before the first showToast call.
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * 加密银行账号
     * @param bankCardNumber
     * @return
     */
    public static String encryptionBankNumber(String bankCardNumber) {
        // Null gives "". Under 15 characters the number is returned as is; from 15 up only the
        // first and last four stay, so "1234567890123456" becomes "1234 **** **** 3456".
        if (null == bankCardNumber) {
            return "";
        }
        String str = null;
        if (bankCardNumber.length() < 15) {
            str = bankCardNumber;
        } else {
            bankCardNumber.trim();
            int length = bankCardNumber.length();
            str = "" + bankCardNumber;
            str = str.substring(0, 4) + " **** **** " + str.substring(length - 4, length);
        }
        return str;
    }

    /**
     * 将字符串的某个范围进行加密
     * @param in        输入字符串
     * @param start     开始
     * @param end       结束
     * @return 加密后的字符串
     */
    public static String encodeString(String in, int start, int end) {
        // Null gives null. The text is trimmed, then each character from start up to end
        // (exclusive) becomes '*': "13812345678" with 3 and 7 gives "138****5678". A start past
        // the trimmed length throws StringIndexOutOfBoundsException.
        if (null == in) {
            return null;
        }
        StringBuilder builder = new StringBuilder(in.trim());
        StringBuilder randomNum = new StringBuilder();
        for (int i = start; i < end; i++) {
            randomNum.append("*");
        }

        builder.replace(start, end, randomNum.toString());
        return builder.toString();
    }

    /**
     * 去掉字符串中多余的小数点
     * 例如 9.0---> 9
     * 9.10 -- >9.1
     * 9.01 -- >9.01
     * @param s
     * @return
     */
    public static String subZeroAndDot(String s) {
        // Text containing "--" is returned unchanged.
        if(s.contains("--")){
            return s;
        }

        // Only text with a dot after the first character is touched, so "100" keeps its zeros. The
        // anchored "0+?$" still removes every trailing zero, since it must reach the end: "9.10"
        // becomes "9.1", and "9.0" becomes "9." and then "9" after the dot rule.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 将dp转换为像素值
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10.2 dp
        // at density 3 is 30.6, plus 0.5 is 31.1, cast to 31.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        // Inverse of dpToPx with the same rounding: 31 px at density 3 is 10.33, plus 0.5 is
        // 10.83, cast to 10.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * 保留两位小数
     * @param object
     * @return
     */
    public static String roundPoint2(Object object) {
        // Null gives "". Any object is read through its text as a double, so a non-numeric value
        // throws NumberFormatException.
        if (null == object) {
            return "";
        }

        String str = "" + object;
        Double d1 = Double.parseDouble(str);

        //保留两位小数
        String pattern = "0.";
        for (int i = 0; i < 2; i++) {
            pattern += "0";
        }

        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        String s = decimalFormat.format(d1);
        return s;
    }

    /**
     * 密码正则表达式
     * @param str
     * @return
     */
    public static boolean isLoginPwd(String str) {
        boolean flag = false;
        // The two lookaheads require a digit and a letter somewhere; the body then allows only 8
        // to 16 ASCII letters and digits. "abc12345" passes, "12345678" fails with no letter, and
        // "abc_1234" fails on the underscore.
        String s = "^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9]{8,16})$";
        Pattern p = Pattern.compile(s);
        Matcher m = p.matcher(str);
        flag = m.matches();
        return flag;
    }

    /**
     * html标签过滤
     * @param htmlStr
     * @return
     */
    public static String delHTMLTag(String htmlStr) {
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

        // Script and style blocks go first, with their contents; stripping bare tags first would
        // remove the script tags themselves and leave the code text behind. The lazy [\s\S]*?
        // stops at the first closing tag, so two blocks are not merged into one match.
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        // Any remaining text from "<" to the next ">" is dropped; entities such as &nbsp; are left
        // as they are.
        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签
        return htmlStr.trim(); // 返回文本字符串
    }

    /**
     * 获取系统状态栏的高度
     * @param
     */
    public int getStatuBarHeight(Context context) {
        // Returns -1 when the platform dimen is missing, while the static getStatusBarHeight
        // returns 0 in that case.
        int result = -1;
        // Looks up the framework dimen "status_bar_height" by name at run time, as it has no
        // public R constant.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            result = context.getResources().getDimensionPixelSize(id);
        }
        return result;
    }
    /**
     * Reads TabLayout's private "mTabStrip" field by reflection and gives every tab weight 1 with
     * zero width, so tabs share the width equally, plus left and right margins converted from dp;
     * it depends on that internal field name.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converted with the system display metrics rather than the TabLayout's context.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
    public static void reflexTabIndicatorLength(TabLayout tabs, int marginDp){
        // Posted so it runs after the tabs are laid out and the text views have real widths.
        tabs.post( ()->{
            try {
                // The TabLayout's first child is its tab strip, a LinearLayout with one view per
                // tab.
                LinearLayout mTabStrip = (LinearLayout) tabs.getChildAt(0);
                int margin = dpToPx(tabs.getContext(),marginDp);
                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tabView = mTabStrip.getChildAt(i);
                    //拿到tabView的mTextView属性
                    Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                    mTextViewField.setAccessible(true);
                    TextView mTextView = (TextView) mTextViewField.get(tabView);
                    tabView.setPadding(0, 0, 0, 0);
                    //字多宽线就多宽，所以测量mTextView的宽度
                    int width = mTextView.getWidth();
                    // Before layout the width is 0; measure(0, 0) passes UNSPECIFIED for both
                    // sides, which yields the text's natural width.
                    if (width == 0) {
                        mTextView.measure(0, 0);
                        width = mTextView.getMeasuredWidth();
                    }

                    //设置tab左右间距
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    // Sizing each tab to its text width makes the indicator under it as wide as
                    // the text, with marginDp on both sides.
                    params.width = width;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);

                    tabView.invalidate();
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns 0 when the dimen cannot be found.
     */
    public static int getStatusBarHeight(Context context){
        int result = 0;
        int resourceId =context.getResources().getIdentifier("status_bar_height","dimen","android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 高斯模糊
     * 原图bitmap
     * @return
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        // The result is a new ARGB_8888 bitmap with the input's size; a new RenderScript context
        // is created on every call.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //创建RenderScript内核对象
        RenderScript rs = RenderScript.create(context);

        //创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //使用Allocation类来创建和分配内存空间
        Allocation inTmpAllocation = Allocation.createFromBitmap(rs, bitmap);
        Allocation outAllocation = Allocation.createFromBitmap(rs, outBitmap);

        //设置渲染的模糊程度
        blurScript.setRadius(15f);
        blurScript.setInput(inTmpAllocation);
        blurScript.forEach(outAllocation);
        //将结果复制到输出的Bitmap中
        outAllocation.copyTo(outBitmap);

        // The input bitmap is recycled here, so callers must not draw or reuse it afterwards; only
        // the returned bitmap stays valid.
        bitmap.recycle();
        //关闭RenderScript对象
        rs.destroy();
        return outBitmap;
    }

    /**
     * 按指定格式格式化毫秒时间
     * @param time
     * @param pattern
     * @return
     */
    public static String getDateStringByMillionSeconds(long time, String pattern) {
        // Formats in the device time zone; an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static long dateToSecond(String dateStr){
        // Gives midnight of the given day in the device time zone as seconds since the epoch; a
        // parse failure returns 1.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(dateStr);
            return  date.getTime() / 1000;
        }catch(ParseException e) {
            return 1;
        }
    }

    /**
     * 删除<em>特殊字符串
     * @param content
     * @return
     */
    public static String removeSpecialChar(String content) {
        // Only the exact lowercase "<em>" and "</em>" are removed; other tags stay.
        content = content.replace("<em>", "");
        content = content.replace("</em>", "");
        return content;
    }

    /**
     * 将秒数格式化为 分:秒
     */
    public static String dataFormatBySecond(String second) {
        // Null or empty gives ""; non-numeric text throws NumberFormatException. 125 is 2 minutes
        // 5 seconds, "02:05"; minutes are not capped, so 6000 gives "100:00".
        if (TextUtils.isEmpty(second)) {
            return "";
        }
        int sec = Integer.parseInt(second);
        int min = sec / 60;
        int sec1 = sec % 60;

        String minStr = "";
        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = min + "";
        }

        String secStr = "";
        if (sec1 < 10) {
            secStr = "0" + sec1;
        } else {
            secStr = sec1 + "";
        }

        return minStr + ":" + secStr;
    }

    /**
     * 格式转换   yyyy-xx-xx---->xx-xx
     */
    public static String dateFormat(String data) {
        // Drops the first five characters, so "yyyy-MM-dd" text leaves "MM-dd"; text shorter than
        // five characters throws.
        return data.substring(5);
    }


    /**
     * 验证字符串是否为空
     *
     * @param object Object
     * @return 如果参数为Null或空字符串，就返回true
     */
    public static boolean isEmpty(Object object) {
        // Null counts as empty. Numbers go through intValue, so 0.5 truncates to 0 and counts as
        // empty while 1.5 does not. Strings are empty only when equal to "", so " " is not.
        // Collections, maps and arrays are empty with no elements; any other object is never
        // empty.
        boolean result = true;

        if (object == null) {
            result = true;
        } else if (object instanceof Number) {
            // Number [byte,short,int,long,float,double]
            int value = ((Number) object).intValue();
            if (value != 0) {
                result = false;
            }
        } else if (object instanceof String) {
            String value = (String) object;
            if (value != null && !value.equals("")) {
                result = false;
            }
        } else if (object instanceof Collection<?>) {
            // List,Set
            Collection<?> values = (Collection<?>) object;
            if (values.isEmpty()) {
                result = true;
            } else {
                result = false;
            }
        } else if (object instanceof Map<?, ?>) {
            Map<?, ?> values = (Map<?, ?>) object;
            if (values.isEmpty()) {
                result = true;
            } else {
                result = false;
            }
        } else if (object.getClass().isArray()) {
            // 原生数组
            int length = Array.getLength(object);
            if (length != 0) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 时间戳转换成系统时间格式
     * @param timestamp
     * @param formats 格式化
     * @return
     */
    public static String timeStamp2Date(String timestamp, String formats) {
        // Null, empty or the literal text "null" give "". The timestamp is in seconds; appending
        // "000" makes milliseconds, e.g. "1500000000" becomes 1500000000000. A null or empty
        // pattern falls back to "yyyy-MM-dd HH:mm:ss", and non-numeric text throws
        // NumberFormatException.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (formats == null || formats.isEmpty()) {
            formats = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        return sdf.format(new Date(Long.valueOf(timestamp + "000")));
    }
    /**
     * 时间转换成时间戳
     * @param formats 格式
     * @return
     */
    public static String date2TimeStamp(String dateString, String formats){
        // Reverse of timeStamp2Date: milliseconds divided by 1000, truncated and returned as text;
        // any failure, such as a null pattern or an unparseable date, gives "".
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formats);
            return String.valueOf(sdf.parse(dateString).getTime()/1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 防止多次点击（设置1秒）
     * @return
     */
    public synchronized static boolean isFastClick() {
        // Synchronized so two threads cannot both read the old lastClickTime and pass. With clicks
        // at 0, 500 and 1000 ms the first passes, the second is blocked without moving the clock,
        // and the third passes because 1000 - 0 is not below 1000.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 将日期转换为月日    2017-07-29--->07/29
     * @return
     */
    public static String SisterSayForatDate(String date) {
        // Null or empty gives "". Characters 5–6 and 8–9 are taken, so "yyyy-MM-dd" text gives
        // "MM/dd"; text under ten characters throws.
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String year = date.substring(5, 7);
        String month = date.substring(8, 10);
        return year + "/" + month;
    }

    /**
     * 判断身份证
     * @param IDStr
     * @return
     */
    public static boolean checkIdCard(String IDStr) {
        // Two whole-string alternatives: 15 digits (first 1–9, then 7 digits, month 00–12, day up
        // to 31, 3 digits), or 18 characters (first 1–9, 5 digits, a year starting 1–9, month,
        // day, 3 digits, then a digit or uppercase X); lowercase x fails.
        String regex = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$|^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";
        return Pattern.matches(regex, IDStr);
    }

    /**
     * 保留2位小数
     * @return
     */
    public static String DecimalFomatStr(Double price) {
        // "#0.00" always prints two decimals and at least one integer digit, so 3.5 gives "3.50";
        // rounding is HALF_EVEN and a null argument throws.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(price);
    }

    /**
     * 保留1位小数
     */
    public static String DecimalFomatOne(Double price) {
        // Same with one decimal: 12.34 gives "12.3"; numberFormart relies on it.
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        return decimalFormat.format(price);
    }

    /**
     * 数字格式化
     */
    public static String numberFormart(String volmeter) {
        // Works on the length of the text: under 5 characters it is returned as is; 5 to 8 puts a
        // dot four places from the end, so "123456" becomes "12.3456" and then "12.3万"; 9 or more
        // puts it eight from the end, so "1234567890" gives "12.3亿". Text that does not parse
        // gives "".
        if (TextUtils.isEmpty(volmeter)) {
            return "";
        }
        try {
            //小于1万 直接显示 否则只保留一位小数点
            if (volmeter.length() >= 5 && volmeter.length() < 9) {
                //大于1万小于1亿显示万
                StringBuilder str = new StringBuilder(volmeter);
                str.insert(str.length() - 4, ".");
                return DecimalFomatOne(Double.parseDouble(str.toString())) + "万";
            } else if (volmeter.length() >= 9) {
                //大于1亿显示 亿
                StringBuilder str = new StringBuilder(volmeter);
                str.insert(str.length() - 8, ".");
                return DecimalFomatOne(Double.parseDouble(str.toString())) + "亿";
            }
            return volmeter;
        } catch (Exception e) {

        }
        return "";

    }

    /**
     * 获取当前时间
     * @return
     */
    public static String getCurrentTime() {
        // Fields of the current time in the device time zone; Calendar.MONTH starts at 0, hence
        // the +1. Each part is padded to two digits, giving "MM-dd  HH:mm:ss" with two spaces.
        Calendar mCalendar = Calendar.getInstance();
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        int second = mCalendar.get(Calendar.SECOND);
        String mMonthStr = month < 10 ? "0" + month : String.valueOf(month);
        String mDayStr = day < 10 ? "0" + day : String.valueOf(day);
        String mHourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
        String mMinStr = minute < 10 ? "0" + minute : String.valueOf(minute);
        String mSecStr = second < 10 ? "0" + second : String.valueOf(second);
        return mMonthStr + "-" + mDayStr + "  " + mHourStr + ":" + mMinStr + ":" + mSecStr;
    }

    /**
     * 校验过程：
     * 1、从卡号最后一位数字开始，逆向将奇数位(1、3、5等等)相加。
     * 2、从卡号最后一位数字开始，逆向将偶数位数字，先乘以2（如果乘积为两位数，将个位十位数字相加，即将其减去9），再求和。
     * 3、将奇数位总和加上偶数位总和，结果应该可以被10整除。
     */
    /**
     * 校验银行卡卡号
     */

    public static boolean checkBankCard(String bankCard) {
        // The last character is the check digit; the rest goes to getBankCardCheckCode and must
        // produce that same digit. A 'N' result from a non-digit body returns false, and an empty
        // string throws from substring.
        int bankCardLength = bankCard.length();
        char bit = getBankCardCheckCode(bankCard.substring(0, bankCardLength - 1));
        if (bit == 'N') {
            return false;
        }
        return bankCard.charAt(bankCard.length() - 1) == bit;
    }

    /**
     * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
     *
     * @param nonCheckCodeBankCard
     * @return
     */
    public static char getBankCardCheckCode(String nonCheckCodeBankCard) {
        if (nonCheckCodeBankCard == null || nonCheckCodeBankCard.trim().length() == 0
                || !nonCheckCodeBankCard.matches("\\d+")) {
            //如果传的不是数据返回N
            return 'N';
        }
        char[] chs = nonCheckCodeBankCard.trim().toCharArray();
        int luhmSum = 0;
        // Luhn from the right of the body: j = 0 is the rightmost body digit, which becomes second
        // from the right once the check digit is appended, so even j is doubled; k / 10 + k % 10
        // sums the product's digits, e.g. 16 gives 7.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // The check digit brings the total to a multiple of 10: for "7992739871" the sum is 67, so
        // the digit is 10 - 7 = 3; a sum ending in 0 gives '0'.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }

    /**
     * 获取指定长度的随机字母数字
     * @param length
     * @return
     */
    public static String getRandomString(int length) {
        // The alphabet has 62 characters, matching nextInt(62), so every index is valid; a length
        // of 0 or less gives "".
        String str = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 根据URL加载Bitmap图片
     */
    public static Bitmap getBitMBitmap(String urlString) {
        // Opens the connection and decodes synchronously, so it must run off the main thread,
        // where Android throws NetworkOnMainThreadException. Returns null on IOException or when
        // the data is not a decodable image.
        Bitmap bm = null;
        try {
            java.net.URL url = new java.net.URL(urlString);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 对字符串进行URL编码
     * @param s
     * @return
     */
    public static String getURLEncoderString(String s) {
        // The input is RSA-encrypted by encodeByRsa first, then its Base64 result is URL-encoded
        // with ENCODE, which turns '+', '/' and '=' into percent escapes; a null encryption result
        // gives "".
        s = CommonUtil.encodeByRsa(s);
        if (s == null) {
            return "";
        }
        String result = "";
        try {
            result = java.net.URLEncoder.encode(s, ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 对字符串进行URL解码
     * @param s
     * @return
     */
    public static String getURLDecoderString(String s) {
        // Also passes the input through encodeByRsa, then URL-decodes that result with ENCODE; a
        // null result gives "".
        s = CommonUtil.encodeByRsa(s);
        if (s == null) {
            return "";
        }
        String result = "";
        try {
            result = java.net.URLDecoder.decode(s, ENCODE);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param d
     * @return 返回值类型：String
     * 根据规定保留小数位数，处理后返回
     */
    // ##.00保留两位小数
    public static String formatDouble4(String d) {
        // Null or non-numeric text throws from Double.valueOf; "2.5" gives "2.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        String result = df.format(Double.valueOf(d));
        return result;
    }
    /**
     * @param d
     * @return 返回值类型：String
     * 根据规定保留小数位数，处理后返回
     */
    // #0.0保留一位小数
    public static String formatDouble1(String d) {
        // "2.46" gives "2.5"; null or non-numeric text throws.
        DecimalFormat df = new DecimalFormat("#0.0");
        String result = df.format(Double.valueOf(d));
        return result;
    }

    /**
     * @param d
     * @return 返回值类型：String
     * 根据规定保留小数位数，处理后返回
     */
    // #.##最多保留两位小数
    public static String formatDouble(String d) {
        // Trailing zeros vanish and whole numbers print without a dot: "2.50" gives "2.5", "3.00"
        // gives "3", and "0.5" gives ".5" since "#" requires no integer digit.
        DecimalFormat df = new DecimalFormat("#.##");
        String result = df.format(Double.valueOf(d));
        return result;
    }

    /**
     * Bitmap转String 将Bitmap直接编码成String
     */
    @SuppressLint("NewApi")
    public static String bitmapToBase64(Bitmap bitmap) {
        // JPEG at quality 100, so any alpha channel is lost; NO_WRAP keeps the Base64 text on one
        // line.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        return new String(Base64.encode(bitmapBytes, Base64.NO_WRAP));
    }

    /**
     * 传入银行名称  获取对应的图片背景
     */
//根据银行返回相应的图片背景
    public static Integer getBackground(String type) {
        // Maps a code to its card background; null or an unknown code keeps bank0_bg. Drawable
        // numbers do not follow branch order, so a new code needs its own checked drawable.
        Integer result = R.drawable.bank0_bg;
        if (type == null) {
            return result;
        }
        if (type.equals("BOC")) {
            result = R.drawable.bank1_bg;
        } else if (type.equals("ICBC")) {
            result = R.drawable.bank2_bg;
        } else if (type.equals("ABC")) {
            result = R.drawable.bank3_bg;
        } else if (type.equals("BOCOM")) {
            result = R.drawable.bank4_bg;
        } else if (type.equals("CGB")) {
            result = R.drawable.bank5_bg;
        } else if (type.equals("CCB")) {
            result = R.drawable.bank7_bg;
        } else if (type.equals("SPDB")) {
            result = R.drawable.bank8_bg;
        } else if (type.equals("CMB")) {
            result = R.drawable.bank10_bg;
        } else if (type.equals("PSBC")) {
            result = R.drawable.bank11_bg;
        } else if (type.equals("CMBC")) {
            result = R.drawable.bank12_bg;
        } else if (type.equals("CIB")) {
            result = R.drawable.bank13_bg;
        } else if (type.equals("CITIC")) {
            result = R.drawable.bank17_bg;
        } else if (type.equals("HXB")) {
            result = R.drawable.bank18_bg;
        } else if (type.equals("CEB")) {
            result = R.drawable.bank19_bg;
        } else if (type.equals("BCCB")) {
            result = R.drawable.bank20_bg;
        } else if (type.equals("BOS")) {
            result = R.drawable.bank21_bg;
        } else if (type.equals("PAB")) {
            result = R.drawable.bank6_bg;
        } else if (type.equals("CZB")) {
            result = R.drawable.bank9_bg;
        } else if (type.equals("HZCB")) {
            result = R.drawable.bank14_bg;
        } else if (type.equals("EBCL")) {
            result = R.drawable.bank15_bg;
        } else if (type.equals("BRCB")) {
            result = R.drawable.bank16_bg;
        } else if (type.equals("SRCB")) {
            result = R.drawable.bank22_bg;
        }
        return result;
    }
    public static int getIcon(String type) {
        // Same codes as getBackground, mapped to icons; null and unknown codes give bank0.
        if (type == null) {
            return R.drawable.bank0;
        }
        if (type.equals("BOC")) {
            return R.drawable.bank1;
        } else if (type.equals("ICBC")) {
            return R.drawable.bank2;
        } else if (type.equals("ABC")) {
            return R.drawable.bank3;
        } else if (type.equals("BOCOM")) {
            return R.drawable.bank4;
        } else if (type.equals("CGB")) {
            return R.drawable.bank5;
        } else if (type.equals("CCB")) {
            return R.drawable.bank7;
        } else if (type.equals("SPDB")) {
            return R.drawable.bank8;
        } else if (type.equals("CMB")) {
            return R.drawable.bank10;
        } else if (type.equals("PSBC")) {
            return R.drawable.bank11;
        } else if (type.equals("CMBC")) {
            return R.drawable.bank12;
        } else if (type.equals("CIB")) {
            return R.drawable.bank13;
        } else if (type.equals("CITIC")) {
            return R.drawable.bank17;
        } else if (type.equals("HXB")) {
            return R.drawable.bank18;
        } else if (type.equals("CEB")) {
            return R.drawable.bank19;
        } else if (type.equals("BCCB")) {
            return R.drawable.bank20;
        } else if (type.equals("BOS")) {
            return R.drawable.bank21;
        } else if (type.equals("PAB")) {
            return R.drawable.bank6;
        } else if (type.equals("CZB")) {
            return R.drawable.bank9;
        } else if (type.equals("HZCB")) {
            return R.drawable.bank14;
        } else if (type.equals("EBCL")) {
            return R.drawable.bank15;
        } else if (type.equals("BRCB")) {
            return R.drawable.bank16;
        } else if (type.equals("SRCB")) {
            return R.drawable.bank22;
        } else {
            return R.drawable.bank0;
        }
    }
    public static Integer getWithDrawBackground(String type) {
        // Same code table for withdraw backgrounds with withdraw_bank0_bg as default; there is no
        // null check here, so a null type throws NullPointerException.
        Integer result = R.drawable.withdraw_bank0_bg;
        if (type.equals("BOC")) {
            result = R.drawable.withdraw_bank1_bg;
        } else if (type.equals("ICBC")) {
            result = R.drawable.withdraw_bank2_bg;
        } else if (type.equals("ABC")) {
            result = R.drawable.withdraw_bank3_bg;
        } else if (type.equals("BOCOM")) {
            result = R.drawable.withdraw_bank4_bg;
        } else if (type.equals("CGB")) {
            result = R.drawable.withdraw_bank5_bg;
        } else if (type.equals("CCB")) {
            result = R.drawable.withdraw_bank7_bg;
        } else if (type.equals("SPDB")) {
            result = R.drawable.withdraw_bank8_bg;
        } else if (type.equals("CMB")) {
            result = R.drawable.withdraw_bank10_bg;
        } else if (type.equals("PSBC")) {
            result = R.drawable.withdraw_bank11_bg;
        } else if (type.equals("CMBC")) {
            result = R.drawable.withdraw_bank12_bg;
        } else if (type.equals("CIB")) {
            result = R.drawable.withdraw_bank13_bg;
        } else if (type.equals("CITIC")) {
            result = R.drawable.withdraw_bank17_bg;
        } else if (type.equals("HXB")) {
            result = R.drawable.withdraw_bank18_bg;
        } else if (type.equals("CEB")) {
            result = R.drawable.withdraw_bank19_bg;
        } else if (type.equals("BCCB")) {
            result = R.drawable.withdraw_bank20_bg;
        } else if (type.equals("BOS")) {
            result = R.drawable.withdraw_bank21_bg;
        } else if (type.equals("PAB")) {
            result = R.drawable.withdraw_bank6_bg;
        } else if (type.equals("CZB")) {
            result = R.drawable.withdraw_bank9_bg;
        } else if (type.equals("HZCB")) {
            result = R.drawable.withdraw_bank14_bg;
        } else if (type.equals("EBCL")) {
            result = R.drawable.withdraw_bank15_bg;
        } else if (type.equals("BRCB")) {
            result = R.drawable.withdraw_bank16_bg;
        } else if (type.equals("SRCB")) {
            result = R.drawable.withdraw_bank22_bg;
        }

        return result;
    }

    /**
     * 判断日期是不是今天
     *
     * @param time 时间
     * @return true or false
     */
    public static boolean isToday(Date time) {
        // Today's bounds come from formatting now, keeping the "yyyy-MM-dd" prefix and parsing
        // 00:00:00 and 23:59:59 back in the device time zone.
        boolean result = false;
        long mill = System.currentTimeMillis();
        Date date = new Date(mill);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String content = simpleDateFormat.format(date);
        String sub = content.substring(0, 10);
        String todayStart = sub + " 00:00:00";
        String todayEnd = sub + " 23:59:59";
        Date start = null;
        Date end = null;
        try {
            start = simpleDateFormat.parse(todayStart);
            end = simpleDateFormat.parse(todayEnd);
        } catch (ParseException e) {
            Log.e("时间转换异常", e.getMessage());
        }
        // after and before are strict, so exactly 00:00:00.000 and anything from 23:59:59.000 on,
        // e.g. 23:59:59.500, return false.
        if (time.after(start) && time.before(end)) {
            result = true;
        }
        return result;
    }
    /**
     * @param d
     * @return 返回值类型：Double
     * 根据规定保留小数位数，处理后返回
     */
    // #0.000保留三位小数
    public static Double DecimalFomatThree(Double d) {
        // Rounds by formatting and parsing back: 1.23456 becomes "1.235" and then 1.235.
        DecimalFormat df = new DecimalFormat("#0.000");
        Double result = Double.valueOf(df.format(d));
        return result;
    }
    /**
     * Shows a one-decimal value such as "8.5" as images: character 0 picks ge's image, character 1
     * is skipped and character 2 picks shi's. Text shorter than three characters throws; a
     * non-digit first character leaves ge unchanged.
     */
    public static void setZheKou(String zhekou, ImageView ge,ImageView shi,TextView dian) {
        switch((zhekou) .substring(0, 1)){
            case "0":ge.setImageResource(R.drawable.zero);
                break;
            case "1":ge.setImageResource(R.drawable.one);
                break;
            case "2":ge.setImageResource(R.drawable.two);
                break;
            case "3":ge.setImageResource(R.drawable.trhee);
                break;
            case "4":ge.setImageResource(R.drawable.four);
                break;
            case "5":ge.setImageResource(R.drawable.five);
                break;
            case "6":ge.setImageResource(R.drawable.six);
                break;
            case "7":ge.setImageResource(R.drawable.seven);
                break;
            case "8":ge.setImageResource(R.drawable.eight);
                break;
            case "9":ge.setImageResource(R.drawable.nine);
                break;
        }
        // shi is made visible first, so a GONE left by an earlier value with decimal 0 is undone
        // before the second switch decides again.
        shi.setVisibility(View.VISIBLE);

        switch((zhekou) .substring(2, 3)){
            // A decimal of 0 hides shi and sets dian to normal; 1 to 9 show the matching image and
            // italicise dian, so "8.5" gives ge eight, shi pfive and italic dian.
            case "0":
                shi.setVisibility(View.GONE);
                dian.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case "1":
                dian.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                shi.setImageResource(R.drawable.pone);
                break;
            case "2":
                dian.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                shi.setImageResource(R.drawable.ptwo);
                break;
            case "3":
                dian.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                shi.setImageResource(R.drawable.pthree);
                break;
            case "4":
                dian.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                shi.setImageResource(R.drawable.pfour);
                break;
            case "5":
                dian.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                shi.setImageResource(R.drawable.pfive);
                break;
            case "6":
                dian.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                shi.setImageResource(R.drawable.psix);
                break;
            case "7":
                dian.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                shi.setImageResource(R.drawable.pseven);
                break;
            case "8":
                dian.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                shi.setImageResource(R.drawable.peight);
                break;
            case "9":
                dian.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                shi.setImageResource(R.drawable.pnine);
                break;
        }
    }
    public static String isString(String s){
        // Null becomes "- -"; any other string, "" included, passes through.
        return s ==null?"- -":s;
    }

    /**
     * A typed quantity. Text that parseInt cannot read, such as "99999999999", counts as
     * Integer.MAX_VALUE, so it is over any stock.
     */
    public static int parseQuantity(String text) {
        // Null and "" also throw NumberFormatException and so also give Integer.MAX_VALUE, while
        // "-3" parses to -3.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

}
