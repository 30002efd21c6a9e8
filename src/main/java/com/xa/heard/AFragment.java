package com.xa.heard;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.TitleBar;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * The base of the app's older fragments: a subclass makes its view in initView and loads its data
 * in initData, both in onCreateView, in that order; the title bar, loading dialog and tip helpers
 * are those of AActivity.
 */
public abstract class AFragment extends Fragment {

    public Context mContext;
    public TitleBar mTitleBar;
    private View mView;
    private ProgressDialog mLoadingDialog;

    public abstract View initView(LayoutInflater inflater, ViewGroup container);

    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = initView(inflater, container);
        initData(savedInstanceState);
        return mView;
    }

    /** The title bar helpers look the bar up in the view initView made. */
    protected void initTitleBar() {
        mTitleBar = mView.findViewById(R.id.title_bar);
    }

    /** 初始化不带返回图标的标题栏 */
    protected void initTransparentTitleBar(CharSequence title) {
        initTitleBar();
        mTitleBar.setTitle(title == null ? "" : title);
    }

    /** 沉浸状态栏下设置标题栏高度: on API 21 and 22 the bar makes room for the status bar itself. */
    public void setTitleHightTran() {
        if (21 == Build.VERSION.SDK_INT || 22 == Build.VERSION.SDK_INT) {
            mTitleBar.setPadding(0, (int) (25 * getResources().getDisplayMetrics().density + 0.5f), 0, 0);
            mTitleBar.getLayoutParams().height = (int) (78 * getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    /** 显示加载数据对话框 */
    protected void showLoadingDialog() {
        if (getActivity() == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(getActivity());
            mLoadingDialog.setMessage(getString(R.string.loading_data));
        }
        mLoadingDialog.show();
    }

    /** 隐藏加载数据对话框; does nothing when none is shown. */
    protected void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** Shows the tip as a centred toast; an empty tip, or a detached fragment, shows nothing. */
    protected void showTipDialog(String tip) {
        if (TextUtils.isEmpty(tip) || getActivity() == null) {
            return;
        }
        Toast toast = Toast.makeText(getActivity().getApplicationContext(), tip, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 100);
        View v = LayoutInflater.from(mContext).inflate(R.layout.toast_tips_layout, null);
        v.findViewById(R.id.iv_tips).setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.tv_tips)).setText(tip);
        toast.setView(v);
        toast.show();
    }

    /**
     * The time in milliseconds to open a TCP connection to the server host, or -1 when it cannot
     * be reached. Blocks, so it is called off the main thread.
     */
    protected long delay() {
        try {
            URI host = URI.create(User.host());
            int port = host.getPort() != -1 ? host.getPort() : "https".equals(host.getScheme()) ? 443 : 80;
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host.getHost(), port));
            }
            return System.currentTimeMillis() - start;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void onDestroyView() {
        hideLoadingDialog();
        super.onDestroyView();
    }
}
