/*
 * Shows a full-screen topic-tag picker with three actions that all lead to MainActivity. Ok saves
 * the chosen tag ids through AudioListActivityPresenter and informs the listener; skip and cancel
 * leave without saving. Groups are built from topics whose level is not 2 and filled with their
 * children's names. Meanwhile map records each child's name and topic id, so getData can turn the
 * checked names into an id string. Only the constructor and setResTopicList rebuild the view, so
 * setTopicList must be called before setResTopicList for the preselection list to reach the
 * selectors.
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

public class UserFilterPopupWindow  extends PopupWindow implements AudioListActivityView,View.OnClickListener {


    private Context mContext;
    private List<ResTopicBean> resTopicList;
    private List<ReserachFilterUserSeletor> seletorsList;
    private List<Map<String,Long>> listMap=new ArrayList<Map<String,Long>>();
    private Map<String,Long> map=new HashMap<>();
    private UserFilterPopupWindowListener mUserFilterPopupWindowListener;
    /**
     * Null after construction. The constructor's build runs with an empty resTopicList, so no
     * selector receives this list until a later rebuild.
     */
    private List<String> mTopicList;
    private RelativeLayout rl_pop;
    private AudioListActivityPresenter mAudioListActivityPresenter;

    public UserFilterPopupWindow(Context context) {
        super(context);
        this.mContext=context;
        resTopicList=new ArrayList<>();
        initView();
    }

    public List<ResTopicBean> getResTopicList() {
        return resTopicList;
    }

    /**
     * Only stores the list and does not rebuild, so selectors built earlier keep the list they
     * were given.
     */
    public void setTopicList(List<String> mTopicList) {
        this.mTopicList = mTopicList;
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
        View mView = LayoutInflater.from(mContext).inflate(R.layout.popup_filter_user_layout, null);
        LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.ll_content);
        mView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        // Besides ok and cancel, this layout wires a tv_skip action.
        mView.findViewById(R.id.tv_skip).setOnClickListener(this);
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
                // setTexts receives mTopicList as it stands at this moment, which is the whole
                // list, not filtered per group.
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
        // an Activity or this cast throws ClassCastException.
        int height = outMetrics.heightPixels - DensityUtils.getStatusBarHeight((Activity) mContext);

        //设置宽高
        this.setHeight(height);
        this.setWidth(width);
        setClippingEnabled(false);

        // On key-down of back, the popup dismisses. Returning false leaves the event unconsumed.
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
     * Joins the selectors' non-empty getDatas with commas, splits the result and maps each name to
     * its topic id through map. For example, "Art,Music," may become "7,9". Every selected name
     * must be a key in map, or toString throws NullPointerException. With nothing selected it
     * returns "".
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

            // String.split drops trailing empty strings, so the trailing comma adds no blank name.
            strlist = data.split("[,]");


            for (int j = 0; j < strlist.length; j++) {
                list.add((map.get(strlist[j])).toString());
            }

            for (int h = 0; h < list.size(); h++) {
                ids += list.get(h) + ",";
            }

            return ids.substring(0, ids.length() - 1);
        }
    }

    /**
     * Collects the selected names from each selector whose getDatas is non-empty; the listener
     * receives these names, not their ids.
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
        // The ok and cancel branches use this plain intent, while skip builds its own through
        // MainActivity.initIntent.
        Intent intent = new Intent(view.getContext(), MainActivity.class);
        switch (view.getId()) {

            case R.id.tv_skip:
                // Skip starts MainActivity before dismissing. It saves no tags and does not call
                // the listener.
                view.getContext().startActivity(MainActivity.initIntent(mContext));
                dismiss();
                break;
            case R.id.tv_ok:
                String ids=getData();
                // Saves the ids, notifies the listener and dismisses, then opens MainActivity. The
                // listener must already be set.
                mAudioListActivityPresenter.upDateUserTags(ids);
                mUserFilterPopupWindowListener.onFilterSelect(getTopicList());
                dismiss();
                view.getContext().startActivity(intent);
                break;
            case R.id.iv_cancel:
                // Cancel also opens MainActivity after dismissing, but without saving anything.
                dismiss();
                view.getContext().startActivity(intent);
                break;

        }
    }

    /**
     * These view callbacks have empty bodies, so presenter results and loading state do not change
     * this window.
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
