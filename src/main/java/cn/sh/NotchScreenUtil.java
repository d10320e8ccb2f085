/*
 * Reports whether the default display has a cutout: below API 29 it answers false without asking,
 * and otherwise true when getCutout gives a non-null value.
 */
package cn.sh;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public class NotchScreenUtil {
    //屏幕有刘海（显示挖孔）返回 true，没有或系统版本不支持返回 false
    public static boolean checkNotchScreen(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // 要求Api 29以上
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getCutout() != null;
    }
}
