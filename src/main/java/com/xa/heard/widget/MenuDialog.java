/*
 * A bottom sheet dialog with up to three menu rows, a fourth cancel row and an optional title.
 * Before show(), callers must set the item texts and a listener, and may set icons and a style
 * type. onCreate inflates the layout, binds the fields, then fills and styles the rows. Tapping a
 * row calls the matching listener method, then dismisses the dialog.
 */
package com.xa.heard.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;

/**
 *
 * 菜单对话框+标题
 *              简单易用，适用于简单的菜单对话框
 *              提供几个Menu的监听接口
 *
 */
public class MenuDialog extends Dialog {


    @BindView(R.id.iv_menu1)
    ImageView mIvMenu1;
    @BindView(R.id.iv_menu2)
    ImageView mIvMenu2;
    @BindView(R.id.iv_menu3)
    ImageView mIvMenu3;
    @BindView(R.id.iv_cancel)
    ImageView mIvCancel;
    @BindView(R.id.ll_menu1)
    LinearLayout mLlMenu1;
    @BindView(R.id.ll_menu2)
    LinearLayout mLlMenu2;
    @BindView(R.id.ll_menu3)
    LinearLayout mLlMenu3;
    @BindView(R.id.ll_cancel)
    LinearLayout mLlCancel;
    @BindView(R.id.iv_title)
    ImageView mIvTitle;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_menu1)
    TextView mTvMenu1;
    @BindView(R.id.tv_menu2)
    TextView mTvMenu2;
    @BindView(R.id.tv_menu3)
    TextView mTvMenu3;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    /**
     * Kept from the constructor and used for inflating and for reading resource arrays.
     */
    private Context mContext;
    /**
     * Up to four labels: indices 0 to 2 fill the menu rows and index 3 fills the cancel row; extra
     * entries are ignored.
     */
    String[] mItems;
    /**
     * Drawable resource ids parallel to mItems; may be null or shorter, and rows without an entry
     * keep their layout icon.
     */
    int[] mItemImg;
    private View view;
    private OnMenuSelectListener menuSelectListener;

    //样式类型  0.默认样式  1.居左编辑样式  2.居左样式  3.豆腐块样式
    private int styleType = 0;


    public MenuDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setMenuSelectListener(OnMenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the views are bound right after setContentView, and the later init
        // steps use those bound fields.
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_menu, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        setCanceledOnTouchOutside(true);
        initView();
        initData();
        configStyle();
        initEvent();
    }


    public View getView() {
        return view;
    }

    /**
     * Each click calls menuSelectListener without a null check, so a listener must be set before
     * the user can tap.
     */
    private void initEvent() {
        mTvMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuSelectListener.onMenu1Select();
                dismiss();
            }
        });

        mTvMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuSelectListener.onMenu2Select();
                dismiss();
            }
        });

        mTvMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuSelectListener.onMenu3Select();
                dismiss();
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel callback runs only when a fourth label was given; with three or fewer
                // labels, cancel just dismisses.
                if (mItems.length > 3)
                    menuSelectListener.onMenuCancelSelect();
                dismiss();
            }
        });
    }

    /**
     * Shows one row per label, so mItems must be set before show(); a null array throws here. With
     * two labels, rows 1 and 2 become visible, while row 3 and cancel keep the visibility set in
     * the layout.
     */
    private void initData() {
        if (mItems.length > 0) {
            mTvMenu1.setVisibility(View.VISIBLE);
            mTvMenu1.setText(mItems[0]);
            if (mItemImg != null && mItemImg.length > 0)
                mIvMenu1.setImageResource(mItemImg[0]);
        }
        if (mItems.length > 1) {
            mTvMenu2.setText(mItems[1]);
            mTvMenu2.setVisibility(View.VISIBLE);
            if (mItemImg != null && mItemImg.length > 1)
                mIvMenu2.setImageResource(mItemImg[1]);
        }
        if (mItems.length > 2) {
            mTvMenu3.setText(mItems[2]);
            mTvMenu3.setVisibility(View.VISIBLE);
            if (mItemImg != null && mItemImg.length > 2)
                mIvMenu3.setImageResource(mItemImg[2]);
        }
        if (mItems.length > 3) {
            mTvCancel.setText(mItems[3]);
            mTvCancel.setVisibility(View.VISIBLE);
            if (mItemImg != null && mItemImg.length > 3)
                mIvCancel.setImageResource(mItemImg[3]);
        }
    }

    /**
     * Makes the dialog window span the full width at the bottom of the screen. Clearing the decor
     * padding removes the default inset, so the white background reaches the edges.
     */
    private void initView() {
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawableResource(android.R.color.white); // 设置窗口背景
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setGravity(Gravity.BOTTOM); // 显示在底部
        dialogWindow.setAttributes(lp);
    }

    /**
     * Works only after onCreate, because mTvTitle is bound there; called earlier, it hits a null
     * field.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
    }


    //配置菜单样式
    public void configStyle() {
        if (styleType == 1) {
            mLlMenu1.setGravity(Gravity.START);
            mLlMenu2.setGravity(Gravity.START);
            mLlMenu3.setGravity(Gravity.START);
            mTvMenu1.setGravity(Gravity.START);
            mTvMenu2.setGravity(Gravity.START);
            mTvMenu3.setGravity(Gravity.START);
            mLlCancel.setVisibility(View.GONE);
        }

        if (styleType == 2) {
            mLlMenu1.setGravity(Gravity.LEFT);
            mLlMenu2.setGravity(Gravity.LEFT);
            mLlMenu3.setGravity(Gravity.LEFT);
            mLlCancel.setGravity(Gravity.LEFT);
            mTvMenu1.setGravity(Gravity.LEFT);
            mTvMenu2.setGravity(Gravity.LEFT);
            mTvMenu3.setGravity(Gravity.LEFT);
            mTvCancel.setGravity(Gravity.LEFT);
            mLlCancel.setVisibility(View.VISIBLE);
        }

        if (styleType == 3) {
            mIvTitle.setVisibility(View.GONE);
            mIvMenu1.setVisibility(View.GONE);
            mIvMenu2.setVisibility(View.GONE);
            mIvMenu3.setVisibility(View.GONE);
            mIvCancel.setVisibility(View.GONE);
        }
    }


    //菜单选中的监听接口  1.第一个菜单项  2.第二个菜单项  3.第三个菜单项  4.取消按钮
    public interface OnMenuSelectListener {
        void onMenu1Select();

        void onMenu2Select();

        void onMenu3Select();

        void onMenuCancelSelect();
    }

    public void setItem(String[] items) {
        mItems = items;
    }


    /**
     * Loads the labels from a string-array resource.
     */
    public void setItem(int arrayResId) {
        mItems = mContext.getResources().getStringArray(arrayResId);
    }

    public void setItemImg(int[] resIds) {
        mItemImg = resIds;
    }

    /**
     * Reads an array of drawable references. Entries that are not resources give id 0. Recycling
     * returns the TypedArray to the resource system once the ids are copied out.
     */
    public void setItemImg(int arrayResId) {
        TypedArray ta = mContext.getResources().obtainTypedArray(arrayResId);
        int[] resId = new int[ta.length()];
        for (int i = 0; i < resId.length; i++) {
            resId[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();

        mItemImg = resId;
    }

    /**
     * Read only in onCreate, so it has to be set before the dialog is first shown.
     */
    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }


}
