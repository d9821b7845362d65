/*
 * Gives every screen a fixed setup order: register in ActiivtyStack, set the layout, then call
 * initViews and initData. It removes the screen from the stack on destroy.
 */
package cn.calnolor.countdown.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.calnolor.countdown.tool.ActiivtyStack;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActiivtyStack.getScreenManager().pushActivity(this);
        // The layout is set before initViews, so subclasses can look up their views there.
        setContentView(getLayoutId());
        initViews();
        initData();
    }

    public void initViews() {
    }

    public void initData() {
    }

    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        ActiivtyStack.getScreenManager().popActivity(this);
        super.onDestroy();
    }
}
