/*
 * Shows a bottom-anchored, full-width dialog that asks for a new device name and sends it to the
 * server. setParameter supplies the current name and the device id that onCreateView and
 * sendRename read, and setCallBack supplies the listener for a completed rename. Submit goes
 * through sendRename, whose response handler broadcasts BindSuccess, shows a toast, notifies the
 * callback and dismisses.
 */
package com.xa.heard.device.dialog;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hss01248.dialog.ScreenUtil;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.eventbus.BindSuccess;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.utils.InputFilterUtils;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet for renaming a device. Call setParameter and setCallBack before showing, or a
 * rename the server takes fails on a null callback.
 */
public class ReDeviceNameDialog extends DialogFragment {

    EditText rename;
    /**
     * Both default to empty, so without setParameter the request is sent with an empty device id.
     */
    String deviceName = "";
    String deviceId = "";
    ReNameCallBack callBack;


    public void setParameter(String deviceName, String deviceId) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies the project dialog theme before the dialog window is
        // built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_WifiDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_device_rename, container, false);
        inflate.findViewById(R.id.dv_rename_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView name = inflate.findViewById(R.id.dialog_device_rename_name);
        // A null name leaves the label with whatever text the layout gives it.
        if (deviceName != null) {
            // The localized template marks the name's place with "*", and each "*" is replaced by
            // the current device name.
            name.setText(AApplication.getTxtString(R.string.task_now_device_at).replace("*",deviceName));
        }
        rename = inflate.findViewById(R.id.dialog_device_rename_rename);
        // Attaches the project's shared input filter to the name field, passing 15 and true.
        InputFilterUtils.setEditTextInfoStringCHNENNUM(rename, 15, true);
        inflate.findViewById(R.id.dialog_device_rename_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = rename.getText().toString();
                // An empty field never reaches the server and only shows the "name required"
                // toast; whitespace-only text is not empty and is sent.
                if (!name.isEmpty()) {
                    // onSuccess runs with the typed name once the server has taken it.
                    sendRename(name);
                } else {
                    StandToastUtil.showNewMsg(AApplication.getTxtString(R.string.edit_name_not_null));
                }
            }
        });
        // Called from onCreateView because DialogFragment has already built the Dialog by then, so
        // getDialog returns it here.
        setWindows();
        return inflate;
    }

    private void setWindows() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = ScreenUtil.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is the display's pixel width and height wraps the content, so the sheet spans the
        // screen at the bottom.
        window.setLayout(size.x, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Clears the decor view's default padding so the window's content reaches both screen
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
    }

    public void sendRename(String name) {
        Request.request(HttpUtil.device().rename(User.orgId().toString(), deviceId, name), "修改设备名称", new Result<ResultBean<String>>() {
            @Override
            public void get(ResultBean<String> response) {
                // A null response shows nothing and leaves the dialog open.
                if (response != null) {
                    if (response.getRet()) {
                        // Posted before the callback so that any EventBus subscriber to
                        // BindSuccess hears about the rename even when the fragment has been
                        // detached.
                        EventBus.getDefault().post(new BindSuccess());
                        StandToastUtil.showNewMsg(AApplication.getTxtString(R.string.edit_success));
                        // The callback runs only while the fragment is attached.
                        if (isAdded()) callBack.onSuccess(name);
                        dismiss();
                    } else {
                        StandToastUtil.showNewMsg(AApplication.getTxtString(R.string.edit_error));
                    }
                }
            }

            @Override
            public void over(boolean success) {

            }
        });
    }

    public void setCallBack(ReNameCallBack callBack) {
        this.callBack = callBack;
    }

    public interface ReNameCallBack {
        void onSuccess(String name);
    }


}
