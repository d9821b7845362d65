/*
 * Static helpers that get the InputMethodManager from a view's context to show, hide, toggle or
 * query the soft keyboard; each one skips its work when that lookup returns null.
 */
package cn.calnolor.countdown.tool;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    // 显示键盘
    // view 显示输入法编辑操作的视图
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is taken first because showSoftInput acts on the view that holds input focus.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    // 隐藏键盘
    // view 显示输入法编辑操作的视图
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // 隐藏Android输入法窗口
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Only the view's context is used; the keyboard is flipped between shown and hidden
            // whichever view has focus.
            inputMethodManager.toggleSoftInput(0, 0);
        }
    }

    public static boolean isActive(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Gives false when no manager is available; otherwise reports whether any view is active
        // for input, not this view in particular.
        return inputMethodManager != null && inputMethodManager.isActive();
    }
}
