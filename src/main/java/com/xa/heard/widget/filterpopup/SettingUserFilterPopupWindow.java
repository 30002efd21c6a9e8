/*
 * Shows a full-screen popup where the user picks topic tags, saves their ids through
 * AudioListActivityPresenter and then opens MainActivity. Groups come from topics whose level is
 * not 2, each filled with child topic names, and the names to preselect come from mTopicList.
 * While the groups are built, map collects name-to-topic-id pairs; getData later uses it to turn
 * the checked names back into the comma-separated id string passed to upDateUserTags. Each call to
 * setTopicList or setResTopicList rebuilds the content view, the selectors and the presenter. The
 * window implements AudioListActivityView so it can serve as the presenter's view.
 */
package com.xa.heard.widget.filterpopup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.xa.heard.R;
import com.xa.heard.activity.MainActivity;
import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.presenter.AudioListActivityPresenter;
import com.xa.heard.utils.DensityUtils;
import com.xa.heard.view.AudioListActivityView;
import com.xa.heard.widget.ReserachFilterUserSeletor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingUserFilterPopupWindow  extends PopupWindow implements AudioListActivityView,View.OnClickListener {


    private Context mContext;
    private List<ResTopicBean> resTopicList;
    private List<ReserachFilterUserSeletor> seletorsList;
    private List<Map<String,Long>> listMap=new ArrayList<Map<String,Long>>();
    /**
     * Name-to-topic-id lookup filled by initView and read by getData. If a name appears under two
     * topics, the id added last is kept.
     */
    private Map<String,Long> map=new HashMap<>();
    private UserFilterPopupWindowListener mUserFilterPopupWindowListener;
    private List<String> mTopicList;
    private RelativeLayout rl_pop;
    private AudioListActivityPresenter mAudioListActivityPresenter;

    public SettingUserFilterPopupWindow(Context context) {
        super(context);
        this.mContext=context;
        resTopicList=new ArrayList<>();
        mTopicList=new ArrayList<>();
        initView();
    }

    public List<ResTopicBean> getResTopicList() {
        return resTopicList;
    }

    /**
     * Rebuilds at once, so setTopicList and setResTopicList can be called in either order.
     */
    public void setTopicList(List<String> mTopicList) {
        this.mTopicList = mTopicList;
        initView();
    }

    public void setResTopicList(List<ResTopicBean> resTopicList) {
        this.resTopicList = resTopicList;
        initView();
    }

    public UserFilterPopupWindowListener getmUserFilterPopupWindowListener() {
        return mUserFilterPopupWindowListener;
    }

    public void setmUserFilterPopupWindowListener(UserFilterPopupWindowListener mUserFilterPopupWindowListener) {
        this.mUserFilterPopupWindowListener = mUserFilterPopupWindowListener;
    }

    private void   initView(){
        // Every rebuild creates a fresh presenter bound to this window and replaces the previous
        // one.
        mAudioListActivityPresenter = AudioListActivityPresenter.newInstance(this);
        mAudioListActivityPresenter.setmContext(mContext);

        seletorsList=new ArrayList<>();
        View mView = LayoutInflater.from(mContext).inflate(R.layout.popup_filter_user_layout1, null);
        LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.ll_content);
        mView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_ok).setOnClickListener(this);
        rl_pop = (RelativeLayout) mView.findViewById(R.id.rlPop);

        for(int position=0;position<resTopicList.size();position++) {
            if (resTopicList.get(position).getLevel() != 2) {
                ReserachFilterUserSeletor seletor = new ReserachFilterUserSeletor(mContext);
                seletorsList.add(seletor);
                seletor.initView();

                seletor.setTitle(resTopicList.get(position).getTopic_name(), "");

                List<String> list1 = new ArrayList<>();


                for(int positon1=0;positon1<resTopicList.size();positon1++) {
                    // Children are matched by comparing the group's getTopic_id with each entry's
                    // getParent_id as primitive longs.
                    if (resTopicList.get(position).getTopic_id().longValue()==resTopicList.get(positon1).getParent_id().longValue()) {
                        list1.add(resTopicList.get(positon1).getTopic_name());
                        map.put(resTopicList.get(positon1).getTopic_name(),resTopicList.get(positon1).getTopic_id());
                        listMap.add(map);
                    }
                }


                linearLayout.addView(seletor);
                // Every selector receives the full mTopicList, not only the names in its own
                // group.
                seletor.setTexts(list1,mTopicList);
            }
        }

        //设置view
        setContentView(mView);
        //设置背景
        setBackgroundDrawable(null);
        //设置宽度
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // Screen height minus the status bar, for example 1920 − 72 = 1848 px. The context must be
        // an Activity for this cast to succeed.
        int height = outMetrics.heightPixels - DensityUtils.getStatusBarHeight((Activity) mContext);

        //设置宽高
        this.setHeight(height);
        this.setWidth(width);
        setClippingEnabled(false);

        // On key-down of back, the popup dismisses. Returning false leaves the event unconsumed,
        // so other handlers still receive it.
        rl_pop.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
    }

    public void  setData(Object object){

    }

    public void updateSelect(List<String> datas){
        for(int i = 0; i< seletorsList.size(); i++){
            seletorsList.get(i).updateSelect(datas);
        }
    }

    public void unSelect(String data){
        for(int i = 0; i< seletorsList.size(); i++){
            seletorsList.get(i).unSelect(data);
        }
    }

    /**
     * Turns the selected names into topic ids. It joins each selector's non-empty getDatas with
     * commas, splits the result, looks each name up in map and joins the ids. For example, "Math"
     * and "Art,Music" give "Math,Art,Music," which maps to something like "3,7,9". Every selected
     * name must be a key in map, otherwise the toString call throws NullPointerException.
     */
    public String getData(){
        String ids = "";
        String data = "";
        String [] strlist;
        List<String> list=new ArrayList<>();
        for(int i = 0; i< seletorsList.size(); i++){
            if(!TextUtils.isEmpty( seletorsList.get(i).getDatas())){
                data+=seletorsList.get(i).getDatas()+",";
            }
        }
        if(TextUtils.isEmpty(data)){
            return "";
        }else {

            // String.split drops trailing empty strings, so the final comma adds no empty entry;
            // "A,B," yields two items.
            strlist = data.split("[,]");


            for (int j = 0; j < strlist.length; j++) {
                list.add((map.get(strlist[j])).toString());
            }

            for (int h = 0; h < list.size(); h++) {
                ids += list.get(h) + ",";
            }

            // Drops the last comma added by the loop above.
            return ids.substring(0, ids.length() - 1);
        }
    }

    /**
     * Returns the selected topic names themselves, not their ids, from each selector whose
     * getDatas is non-empty.
     */
    public List<String> getTopicList(){
        List<String> topList=new ArrayList<>();
        for(int i = 0; i< seletorsList.size(); i++){
            if(!TextUtils.isEmpty( seletorsList.get(i).getDatas())){
                topList.addAll(seletorsList.get(i).getDataList());
            }
        }
        return topList;
    }



    @Override
    public void onClick(View view) {
        // The intent is built before the switch but is used only by the tv_ok branch.
        Intent intent = new Intent(view.getContext(), MainActivity.class);
        switch (view.getId()) {
            case R.id.tv_ok:
                String ids=getData();
                // The steps run in order: the ids are saved through the presenter, the listener
                // gets the names, the popup is dismissed and MainActivity starts. The listener
                // must be set beforehand, since it is called without a check.
                mAudioListActivityPresenter.upDateUserTags(ids);
                mUserFilterPopupWindowListener.onFilterSelect(getTopicList());
                dismiss();
                view.getContext().startActivity(intent);
                break;
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * These AudioListActivityView callbacks have empty bodies, so the window takes no action on
     * presenter results or loading state.
     */
    @Override
    public void upDateUserTagsListSuccess(List<ResTopicBean> resTopicBeans) {

    }

    @Override
    public void getTopicListSuccess(List<ResTopicBean> resTopicBeans) {

    }

    @Override
    public void showLoadView() {

    }

    @Override
    public void hideLoadView() {

    }


    public interface UserFilterPopupWindowListener {
        //筛选
        void onFilterSelect(List<String> mFilterTopicList);
    }


}
