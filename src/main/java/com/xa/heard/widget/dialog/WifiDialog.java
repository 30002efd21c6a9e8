package com.xa.heard.widget.dialog;

import android.content.Intent;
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.hss01248.dialog.ScreenUtil;
import com.xa.heard.R;
import com.xa.heard.activity.BkBleLinkActivity;

/**
 * Asks for the Wi-Fi password for the SSID set beforehand; the show tag decides what the confirm
 * button does.
 */
public class WifiDialog extends DialogFragment {
    EditText PasswordEt;
    View view;
    TextView SSIDtv;
    /**
     * Starts empty so an unset SSID shows as blank, not null.
     */
    String SSID = "";
    String tag;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_WifiDialog);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.dialog_wifi, container, false);
         // getDialog is already created by the time onCreateView runs, so the window can be
         // changed here.
         setWindows();
        SSIDtv = (TextView)view.findViewById(R.id.wifi_SSID);
        SSIDtv.setText(SSID);
        PasswordEt =(EditText)view.findViewById(R.id.wifi_password);
        view.findViewById(R.id.wifi_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        view.findViewById(R.id.wifi_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag "dimu" builds the extras but starts no activity, so the dialog just closes.
                if(tag.equals("dimu")){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("key",SSID);
                    bundle.putString("password",PasswordEt.getText().toString());
                    intent.putExtras(bundle);
                }
                // Tag "bk" passes the SSID and password to BkBleLinkActivity.
                if(tag.equals("bk")){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("key",SSID);
                    bundle.putString("password",PasswordEt.getText().toString());
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), BkBleLinkActivity.class);
                    startActivity(intent);
                }

                WifiDialog.this.dismiss();
            }
        });
        return view;
    }
    public void setSSID(String s){
        SSID =s ;
    }
    private void setWindows() {
        getDialog().setCanceledOnTouchOutside(true);
        Window win = getDialog().getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager wm = ScreenUtil.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Full display width with no decor padding makes the dialog span edge to edge at the
        // bottom.
        win.setLayout(size.x, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.getDecorView().setPadding(0, 0, 0, 0);
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        // Stored before showing so the confirm click can branch on it.
        this.tag = tag;
        super.show(manager, tag);
    }

}
