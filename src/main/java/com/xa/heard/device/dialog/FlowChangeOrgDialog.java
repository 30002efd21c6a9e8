/*
 * Lets the user pick one of the current user's organisations from a bottom sheet. The list shows
 * org names in the same order as User.getOrgs(), so a tapped row's position maps straight back to
 * that org. The org is passed to the callback and the sheet closes.
 */
package com.xa.heard.device.dialog;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hss01248.dialog.ScreenUtil;
import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.utils.shared.User;

import java.util.ArrayList;
import java.util.List;

public class FlowChangeOrgDialog extends DialogFragment {
    ListView listView;
    /**
     * Set through getOrgName; it must be set before any row is tapped.
     */
    CallBack callBack;
    public FlowChangeOrgDialog() {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE, theme = R.style.Theme_WifiDialog;
        setStyle(style, theme);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_flow_changeorg, container, false);
        view.findViewById(R.id.change_org_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = (ListView) view.findViewById(R.id.change_org_list);
        List<String> org_list = new ArrayList<String>();
        // The names are taken in list order, so row i shows the name of User.getOrgs().get(i).
        for(OrgsBean org: User.getOrgs()){
            org_list.add(org.getOrgName());
        }
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, org_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is fetched again on tap and read by position, which matches only while
                // the user's org list is unchanged since the rows were built.
                callBack.OrgInfo(User.getOrgs().get(position));
                dismiss();
            }
        });
        setWindows();
        return view;
    }
    /**
     * Despite its name, this only stores the callback that later receives the chosen org.
     */
    public void getOrgName(CallBack callBack){
        this.callBack = callBack;
    }


    private void setWindows() {
        getDialog().setCanceledOnTouchOutside(true);
        //调整窗口
        Window window = getDialog().getWindow();
        // Anchored to the bottom, full screen width, height wrapping the list, with no side
        // padding; this is the same layout the other sheet dialogs here use.
        window.setGravity(Gravity.BOTTOM);
        Display display = ScreenUtil.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        window.setLayout(size.x, WindowManager.LayoutParams.WRAP_CONTENT);
        //修复左右边距
        window.getDecorView().setPadding(0, 0, 0, 0);
    }

    public interface CallBack {
        void OrgInfo(OrgsBean org);
    }
}
