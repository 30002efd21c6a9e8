// Stand-in for the hss01248 dialog library (not served): what a StyledDialog shows, set before show().
package com.hss01248.dialog.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigBean {
    public static final int TYPE_PROGRESS = 1;
    public static final int TYPE_BOTTOM_ITEMS = 2;
    public static final int TYPE_INPUT = 3;

    private final Context context;
    private final int type;
    public CharSequence title;
    public CharSequence msg;
    public CharSequence hint1;
    public CharSequence hint2;
    public CharSequence text1;
    public CharSequence text2;
    public CharSequence bottomTxt;
    public boolean cancelable = true;
    public List<? extends CharSequence> words;
    public MyDialogListener listener;
    public MyItemDialogListener itemListener;
    private int titleColor;
    private int titleSize;
    private int itemColor;
    private Map<Integer, Integer> itemColors = new HashMap<>();

    public ConfigBean(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /** Item colours (colour resources): itemColors by position, else defaultColor. */
    public ConfigBean setListItemColor(int defaultColor, Map<Integer, Integer> itemColors) {
        this.itemColor = defaultColor;
        if (itemColors != null) this.itemColors = itemColors;
        return this;
    }

    public ConfigBean setTitleColor(int colorRes) {
        this.titleColor = colorRes;
        return this;
    }

    public ConfigBean setTitleSize(int sp) {
        this.titleSize = sp;
        return this;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public Dialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(dp(16), dp(12), dp(16), dp(12));
            if (titleColor != 0) titleView.setTextColor(context.getResources().getColor(titleColor, null));
            if (titleSize != 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            builder.setCustomTitle(titleView);
        }
        switch (type) {
            case TYPE_PROGRESS: {
                LinearLayout box = new LinearLayout(context);
                box.setGravity(Gravity.CENTER_VERTICAL);
                box.setPadding(dp(20), dp(20), dp(20), dp(20));
                box.addView(new ProgressBar(context));
                TextView text = new TextView(context);
                text.setText(msg);
                text.setPadding(dp(16), 0, 0, 0);
                box.addView(text);
                builder.setView(box);
                break;
            }
            case TYPE_BOTTOM_ITEMS: {
                ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, new java.util.ArrayList<>(words)) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView view = (TextView) super.getView(position, convertView, parent);
                        view.setGravity(Gravity.CENTER);
                        Integer color = itemColors.containsKey(position) ? itemColors.get(position) : (itemColor != 0 ? itemColor : null);
                        if (color != null) view.setTextColor(context.getResources().getColor(color, null));
                        return view;
                    }
                };
                builder.setAdapter(adapter, (d, which) -> {
                    if (itemListener != null) itemListener.onItemClick(words.get(which), which);
                });
                if (bottomTxt != null) {
                    builder.setNegativeButton(bottomTxt, (d, which) -> {
                        if (itemListener != null) itemListener.onBottomBtnClick();
                    });
                }
                break;
            }
            case TYPE_INPUT: {
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setPadding(dp(20), dp(8), dp(20), 0);
                EditText input1 = new EditText(context);
                input1.setHint(hint1);
                if (msg != null) input1.setText(msg);
                box.addView(input1);
                EditText input2 = null;
                if (hint2 != null) {
                    input2 = new EditText(context);
                    input2.setHint(hint2);
                    box.addView(input2);
                }
                final EditText second = input2;
                builder.setView(box);
                builder.setPositiveButton(text1, (d, which) -> {
                    if (listener == null) return;
                    listener.onGetInput(input1.getText(), second == null ? null : second.getText());
                    listener.onFirst();
                });
                builder.setNegativeButton(text2, (d, which) -> {
                    if (listener != null) listener.onSecond();
                });
                break;
            }
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }
}
