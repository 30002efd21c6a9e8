/*
 * Builds a full-screen filter popup with one selector group for each topic whose level is not 2.
 * Each group is filled with the names of topics whose parent id equals that group's id. Every call
 * to initView, from the constructor or from setResTopicList, replaces the content view and
 * seletorsList, so selectors from an earlier list are dropped. The reset, confirm and cancel
 * buttons all go through onClick. Confirm gathers the checked names from every selector through
 * getTopicList, hands them to the listener and then dismisses.
 */
package com.xa.heard.widget.filterpopup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xa.heard.R;
import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.utils.DensityUtils;
import com.xa.heard.widget.ReserachFilterSeletor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPopupWindow extends PopupWindow implements View.OnClickListener {


    private Context mContext;
    private List<ResTopicBean> resTopicList;
    private List<ReserachFilterSeletor> seletorsList;
    /**
     * listMap receives a reference to the same map object once per child topic. initView clears
     * neither of them, so entries from earlier builds stay.
     */
    private List<Map<String,Long>> listMap=new ArrayList<Map<String,Long>>();
    private Map<String,Long> map=new HashMap<>();
    private FilterPopupWindowListener mFilterPopupWindowListener;

    public FilterPopupWindow(Context context) {
        super(context);
        this.mContext=context;
        resTopicList=new ArrayList<>();
        initView();
    }

    public List<ResTopicBean> getResTopicList() {
        return resTopicList;
    }

    /**
     * Replaces the list and rebuilds the whole view at once, so no separate refresh call is
     * needed.
     */
    public void setResTopicList(List<ResTopicBean> resTopicList) {
        this.resTopicList = resTopicList;
        initView();
    }

    public FilterPopupWindowListener getmFilterPopupWindowListener() {
        return mFilterPopupWindowListener;
    }

    public void setmFilterPopupWindowListener(FilterPopupWindowListener mFilterPopupWindowListener) {
        this.mFilterPopupWindowListener = mFilterPopupWindowListener;
    }

    private void   initView(){

        seletorsList=new ArrayList<>();
        View mView = LayoutInflater.from(mContext).inflate(R.layout.popup_filter_layout, null);
        LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.ll_content);
        mView.findViewById(R.id.btn_reset).setOnClickListener(this);
        mView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        mView.findViewById(R.id.iv_cancel).setOnClickListener(this);

        // The outer pass picks parent groups and the inner pass scans the same list for their
        // children, so 10 topics mean up to 100 comparisons.
        for(int position=0;position<resTopicList.size();position++) {
            if (resTopicList.get(position).getLevel() != 2) {
                ReserachFilterSeletor seletor = new ReserachFilterSeletor(mContext);
                seletorsList.add(seletor);
                seletor.initView();

                seletor.setTitle(resTopicList.get(position).getTopic_name(), "");

                List<String> list1 = new ArrayList<>();


                for(int positon1=0;positon1<resTopicList.size();positon1++) {
                    // A child is matched by comparing the group's getId with the entry's
                    // getParent_id as primitive longs, so equal values match even when they are
                    // distinct Long objects.
                    if (resTopicList.get(position).getId().longValue()==resTopicList.get(positon1).getParent_id().longValue()) {
                        list1.add(resTopicList.get(positon1).getTopic_name());
                        map.put(resTopicList.get(positon1).getTopic_name(),resTopicList.get(positon1).getTopic_id());
                        listMap.add(map);
                    }
                }


                linearLayout.addView(seletor);
                seletor.setTexts(list1,listMap);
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
        // The status bar height is subtracted so the popup fills the rest of the screen, for
        // example 1920 − 72 = 1848 px. The context must be an Activity, or this cast throws
        // ClassCastException.
        int height = outMetrics.heightPixels - DensityUtils.getStatusBarHeight((Activity) mContext);

        //设置宽高
        this.setHeight(height);
        this.setWidth(width);
        // With clipping disabled, PopupWindow may place the window past the screen bounds instead
        // of shifting it to fit.
        setClippingEnabled(false);
    }

    public void  setData(Object object){

    }

    /**
     * Forwards the same list to every selector in creation order. With no selectors built, it does
     * nothing.
     */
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
     * Joins each selector's non-empty getDatas with commas and drops the trailing comma. For
     * example, "A" and "B,C" give "A,B,C". With nothing selected it returns "".
     */
    public String getData(){
        String data = "";
        for(int i = 0; i< seletorsList.size(); i++){
            if(!TextUtils.isEmpty( seletorsList.get(i).getDatas())){
                data+=seletorsList.get(i).getDatas()+",";
            }
        }
        return TextUtils.isEmpty(data)? "":data.substring(0,data.length()-1);
    }

    /**
     * Unlike getData, this returns the individual items from getDataList, skipping selectors whose
     * getDatas is empty.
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
        switch (view.getId()) {
            case R.id.btn_reset:
                // Reset clears every selector but leaves the popup open.
                for(int i = 0; i< seletorsList.size(); i++){
                    seletorsList.get(i).clear();
                }
                break;
            case R.id.btn_confirm:
                // The listener is called with no null check, so setmFilterPopupWindowListener must
                // be called before confirm can be tapped.
                mFilterPopupWindowListener.onFilterSelect(getTopicList());
                dismiss();
                break;
            case R.id.iv_cancel:
                dismiss();
                break;

        }
    }


    public interface FilterPopupWindowListener {
        //筛选
        void onFilterSelect(List<String> mFilterTopicList);
    }


}
