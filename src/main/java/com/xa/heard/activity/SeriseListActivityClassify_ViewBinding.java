/*
 * ButterKnife binding for SeriseListActivityClassify. The constructor looks up each annotated view
 * by id in the source view and assigns it to the target's field. It also gives the back image and
 * the detail text a debouncing click listener that forwards to onViewClicked. unbind undoes all of
 * this by clearing the fields and detaching both listeners.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.Spinner;
import com.xa.heard.widget.scrollview.GrayScaleImageView;

public class SeriseListActivityClassify_ViewBinding implements Unbinder {
  private SeriseListActivityClassify target;

  /**
   * These two views are kept only so unbind can remove their click listeners.
   */
  private View seriseDetialClickView;
  private View imgBackClickView;

  public SeriseListActivityClassify_ViewBinding(SeriseListActivityClassify target) {
    // The window's decor view is used as the root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public SeriseListActivityClassify_ViewBinding(final SeriseListActivityClassify target,
                                                View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // type, naming the field in the message.
    target.mRcSeriseList = Utils.findRequiredViewAsType(source, R.id.rc_serise_list, "field 'mRcSeriseList'", RecyclerView.class);
    target.mSpSeriseType = Utils.findRequiredViewAsType(source, R.id.sp_serise_type, "field 'mSpSeriseType'", Spinner.class);
    target.mSpGrade = Utils.findRequiredViewAsType(source, R.id.sp_grade, "field 'mSpGrade'", Spinner.class);
    // One lookup serves both the field and the click listener, so both point to the same view.
    view = Utils.findRequiredView(source, R.id.tv_serise_detial, "field 'mSeriseDetial' and method 'onViewClicked'");
    target.mSeriseDetial = Utils.castView(view, R.id.tv_serise_detial, "field 'mSeriseDetial'", TextView.class);
    seriseDetialClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvSeriseName = Utils.findRequiredViewAsType(source, R.id.tv_serise_name, "field 'mTvSeriseName'", TextView.class);
    target.mTvSeriseDes = Utils.findRequiredViewAsType(source, R.id.tv_serise_des, "field 'mTvSeriseDes'", TextView.class);
    target.mIvSeriseImg = Utils.findRequiredViewAsType(source, R.id.iv_serise_img, "field 'mIvSeriseImg'", GrayScaleImageView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onViewClicked'");
    target.mImgBack = Utils.castView(view, R.id.img_back, "field 'mImgBack'", ImageView.class);
    imgBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SeriseListActivityClassify target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcSeriseList = null;
    target.mSpSeriseType = null;
    target.mSpGrade = null;
    target.mSeriseDetial = null;
    target.mTvSeriseName = null;
    target.mTvSeriseDes = null;
    target.mIvSeriseImg = null;
    target.mImgBack = null;

    // Listeners are detached so the views no longer call back into the activity after unbinding.
    seriseDetialClickView.setOnClickListener(null);
    seriseDetialClickView = null;

    imgBackClickView.setOnClickListener(null);
    imgBackClickView = null;
  }
}
