package cn.calnolor.countdown.tool.csj;

import android.app.Activity;
import android.content.Intent;

import cn.calnolor.countdown.app.MyApp;
import cn.calnolor.countdown.tool.SPUtils;
import cn.calnolor.countdown.view.AdFullActivity;

public class DrawTool {
    public static void startDraw(Activity activity){
        // Resets the shared status to 0 before the draw video screen opens, so a value left by an
        // earlier ad is not taken as this one's.
        SPUtils.Companion.putData("callback_status",0, MyApp.Companion.getInstance().getPackageName());
        // The draw screen reports to AdFullScreenTool's listener: drop one another button left.
        AdFullScreenTool.setOnListener(null);
        activity.startActivity(new Intent(activity, AdFullActivity.class));
    }
}
