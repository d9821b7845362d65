/*
 * Builds a plain vertical list dialog from an ad's dislike information. The constructor adds one
 * clickable row per filter word, plus one more only when a personalization prompt exists. Each row
 * closes the dialog and then calls its listener. Listeners are read at click time, so they can be
 * set after construction. A row tapped while its listener is null just closes the dialog.
 */
package cn.calnolor.countdown.tool.csj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;

/**
 * The app's own dislike dialog for a template ad: one row per filter word, and a "why this ad"
 * row when the ad offers one. A tap closes the dialog and tells the matching listener.
 */
public class DislikeDialog extends Dialog {
    private OnDislikeItemClick mOnDislikeItemClick;
    private OnPersonalizationPromptClick mOnPersonalizationPromptClick;

    public DislikeDialog(Activity activity, DislikeInfo dislikeInfo) {
        super(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // Each iteration captures its own final filterWord, so a tap reports that row's word. An
        // empty list leaves only the prompt row, or no rows at all.
        for (final FilterWord filterWord : dislikeInfo.getFilterWords()) {
            list.addView(row(activity, filterWord.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means the listener runs with the dialog
                    // already closed.
                    dismiss();
                    if (mOnDislikeItemClick != null) {
                        mOnDislikeItemClick.onItemClick(filterWord);
                    }
                }
            }));
        }
        final PersonalizationPrompt prompt = dislikeInfo.getPersonalizationPrompt();
        if (prompt != null) {
            list.addView(row(activity, "为什么看到此广告", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mOnPersonalizationPromptClick != null) {
                        mOnPersonalizationPromptClick.onClick(prompt);
                    }
                }
            }));
        }
        setContentView(list);
    }

    private static TextView row(Context context, String text, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        // Padding is in pixels, so row size varies with screen density.
        row.setPadding(48, 32, 48, 32);
        row.setOnClickListener(listener);
        return row;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        mOnPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
