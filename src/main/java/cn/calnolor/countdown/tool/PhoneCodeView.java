/*
 * A four-cell code entry box. Typing goes into et_code, whose watcher copies the text into
 * inputCodes, splits it into one-character strings in codes, writes them into the four TextViews,
 * sets the underline views' selected state and then passes the whole text to the listener. Index i
 * of codes, mTextViews and mViews all refer to the same on-screen cell. Both constructors call
 * loadView once the context field is set.
 */
package cn.calnolor.countdown.tool;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calnolor.countdown.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信验证码输入组件
 */
public class PhoneCodeView extends RelativeLayout {

    /**
     * One string per typed character, rebuilt from scratch on every text change.
     */
    private List<String> codes = new ArrayList<String>();

    private List<TextView> mTextViews = new ArrayList<TextView>();
    private List<View> mViews = new ArrayList<View>();

    private OnInputListener onInputListener;

    private EditText et_code;

    private TextView tv_code1;
    private TextView tv_code2;
    private TextView tv_code3;
    private TextView tv_code4;

    private View v1;
    private View v2;
    private View v3;
    private View v4;

    private Context context;

    private String inputCodes = "";

    private InputMethodManager imm;

    public PhoneCodeView(Context context) {
        super(context);
        this.context = context;
        // loadView reads this.context, so the assignment has to come before it.
        loadView();
    }

    public PhoneCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadView();
    }

    private void initView(View view) {
        tv_code1 = (TextView) view.findViewById(R.id.tv_code1);
        tv_code2 = (TextView) view.findViewById(R.id.tv_code2);
        tv_code3 = (TextView) view.findViewById(R.id.tv_code3);
        tv_code4 = (TextView) view.findViewById(R.id.tv_code4);

        // Insertion order decides which cell shows which character: the first character goes to
        // tv_code1, the fourth to tv_code4.
        mTextViews.add(tv_code1);
        mTextViews.add(tv_code2);
        mTextViews.add(tv_code3);
        mTextViews.add(tv_code4);

        et_code = (EditText) view.findViewById(R.id.et_code);

        v1 = view.findViewById(R.id.v1);
        v2 = view.findViewById(R.id.v2);
        v3 = view.findViewById(R.id.v3);
        v4 = view.findViewById(R.id.v4);

        mViews.add(v1);
        mViews.add(v2);
        mViews.add(v3);
        mViews.add(v4);

    }

    private void initEvent() {

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputCodes = String.valueOf(s);
                dealCodes();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void dealCodes() {
        codes.clear();
        for (int i = 0; i < inputCodes.length(); i++) {
            // Each character becomes its own string; for "123" codes holds "1", "2" and "3".
            codes.add(i, inputCodes.substring(i, i + 1));
        }
        showCode();
    }

    private void showCode() {
        // The loop runs over the four cells, not over the input, so characters past the fourth are
        // not shown, though the listener still gets them; for "123" the cells read 1, 2, 3 and
        // blank.
        for (int i = 0; i < mTextViews.size(); i++) {
            if (i < codes.size()) {
                mTextViews.get(i).setText(codes.get(i));
            } else {
                mTextViews.get(i).setText("");
            }
        }
        setColor();
        callBack();
    }


    /**
     * 加载布局
     */
    private void loadView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflating with this as root attaches the layout to this view; initView has to run before
        // initEvent, which uses et_code.
        initView(LayoutInflater.from(context).inflate(R.layout.dialog_phone_code_view, this));
        initEvent();
    }

    private void setColor() {
        for (int i = 0; i < mViews.size(); i++) {
            // Selects every underline up to and including the next empty cell: with two characters
            // typed the first three are selected, with none only the first.
            if (i <= codes.size()) {
                mViews.get(i).setSelected(true);
            } else {
                mViews.get(i).setSelected(false);
            }
        }
    }


    /**
     * 监听回调
     */
    private void callBack() {
        if (onInputListener == null) {
            return;
        } else {
            if (codes.size() >= 0) {
                // Whenever a listener is set, it gets the complete current text after each change,
                // including an empty string once the last character is deleted.
                onInputListener.onInput(inputCodes);
            }
        }
    }

    /**
     * 自定义监听器
     */
    public interface OnInputListener {
        public void onInput(String phoneCode);
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

}
