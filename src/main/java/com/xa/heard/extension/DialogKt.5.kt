package com.xa.heard.extension

import android.app.Dialog
import android.content.Context
import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.ResBean

// Shorter overloads of the school, study-task, teacher-channel and teacher-resource menu dialogs.
// Each one forwards to the full menu function and fills the missing arguments with their defaults.

fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
): Dialog {
    // Defaults passed here: toDetail does nothing, all five flags are false, classifyId is the
    // empty string, rrescontroller is false, deleteSuccess does nothing and the last argument is
    // null.
    return showSchoolResMoreMenu(res,play,{},false,false,false,false,false,"",false,{},null)
}

/**
 * Overloads form a chain, each adding one trailing parameter in order; every one forwards straight
 * to the twelve-argument function, not to the next shorter overload.
 */
fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit)
): Dialog {
    return showSchoolResMoreMenu(res,play,toDetail,false,false,false,false,false,"",false,{},null)
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean
): Dialog {
    // Only isCatalogue is taken from the caller; the flags after it stay false, so a caller
    // needing fromStudy must use a longer overload.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,false,false,false,false,"",false,{},null)
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy:Boolean
): Dialog {
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,false,false,false,"",false,{},null)
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy: Boolean,
    istransfer:Boolean
): Dialog {
    // Argument order must match the full function's parameter order exactly: several neighbours
    // are Booleans, so a swap still compiles and silently moves a flag.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,istransfer,false,false,"",false,{},null)
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy: Boolean,
    istransfer: Boolean,
    isParentInfo: Boolean
): Dialog {
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,false,"",false,{},null)
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy: Boolean,
    istransfer: Boolean,
    isParentInfo: Boolean,
    isFlockbuyKc: Boolean
): Dialog {
    // isFlockbuyKc fills the eighth slot, the same position the study-task chain calls isFlockbuy.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuyKc,"",false,{},null)
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy: Boolean,
    istransfer: Boolean,
    isParentInfo: Boolean,
    isFlockbuyKc: Boolean,
    classifyId: String
): Dialog {
    // classifyId is forwarded unchanged; an empty string here and in the shorter overloads is the
    // same default.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuyKc,classifyId,false,{},null)
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy: Boolean,
    istransfer: Boolean,
    isParentInfo: Boolean,
    isFlockbuyKc: Boolean,
    classifyId: String,
    rrescontroller: Boolean
): Dialog {
    // rrescontroller is the last Boolean; deleteSuccess defaults to a no-op lambda, so callers
    // that omit it get no callback after a delete.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuyKc,classifyId,rrescontroller,{},null)
}


fun Context.showSchoolResMoreMenu(
    res: BaseRes,
    play: (() -> Unit),
    toDetail: (() -> Unit),
    isCatalogue: Boolean,
    fromStudy: Boolean,
    istransfer: Boolean,
    isParentInfo: Boolean,
    isFlockbuyKc: Boolean,
    classifyId: String,
    rrescontroller: Boolean,
    deleteSuccess:(()->Unit)
): Dialog {
    // The final argument is always null from every overload in this file; only a direct call to
    // the full function can supply it.
    return showSchoolResMoreMenu(res,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuyKc,classifyId,rrescontroller,deleteSuccess,null)
}


/**
 * Study-task chain mirrors the school chain with taskId inserted as the second argument, so each
 * later parameter sits one position further right.
 */
fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long): Dialog {
    // With only res and taskId, both play and toDetail become no-op lambdas, so those menu actions
    // do nothing when chosen.
    return showStudyTaskResMoreMenu(res,taskId,{},{},false,false,false,false,false,"",false,{},null)
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit)): Dialog {
    return showStudyTaskResMoreMenu(res,taskId,play,{},false,false,false,false,false,"",false,{},null)
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit)): Dialog {
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,false,false,false,false,false,"",false,{},null)
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean): Dialog {
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,false,false,false,false,"",false,{},null)
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy:Boolean): Dialog {
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,false,false,false,"",false,{},null)
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy: Boolean,
                             istransfer:Boolean): Dialog {
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,istransfer,false,false,"",false,{},null)
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy: Boolean,
                             istransfer: Boolean,
                             isParentInfo: Boolean): Dialog {
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,false,"",false,{},null)
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy: Boolean,
                             istransfer: Boolean,
                             isParentInfo: Boolean,
                             isFlockbuy: Boolean): Dialog {
    // The flag after isParentInfo is named isFlockbuy here; it occupies the same position as
    // isFlockbuyKc in the school chain.
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuy,"",false,{},null)
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy: Boolean,
                             istransfer: Boolean,
                             isParentInfo: Boolean,
                             isFlockbuy: Boolean,
                             classifyId: String): Dialog {
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuy,classifyId,false,{},null)
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy: Boolean,
                             istransfer: Boolean,
                             isParentInfo: Boolean,
                             isFlockbuy: Boolean,
                             classifyId: String,
                             rrescontroller: Boolean): Dialog {
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuy,classifyId,rrescontroller,{},null)
}


fun Context.showStudyTaskResMoreMenu(res: ResBean.ItemsBean,
                             taskId: Long,
                             play: (() -> Unit),
                             toDetail: (() -> Unit),
                             isCatalogue: Boolean,
                             fromStudy: Boolean,
                             istransfer: Boolean,
                             isParentInfo: Boolean,
                             isFlockbuy: Boolean,
                             classifyId: String,
                             rrescontroller: Boolean,
                             deleteSuccess: (() -> Unit)): Dialog {
    // Longest study-task overload; the thirteenth argument is left null, as in every other
    // overload of this chain.
    return showStudyTaskResMoreMenu(res,taskId,play,toDetail,isCatalogue,fromStudy,istransfer,isParentInfo,isFlockbuy,classifyId,rrescontroller,deleteSuccess,null)
}


/**
 * Teacher-channel chain: shelf is required, and the addschool, allow and edit actions default in
 * that order to no-op lambdas.
 */
fun Context.showTeacherChannelMore(shelf: Boolean): Dialog {
    // All three actions become no-ops and the fifth argument is null, so only the shelf state
    // reaches the dialog.
    return showTeacherChannelMore(shelf,{},{},{},null)
}


fun Context.showTeacherChannelMore(shelf: Boolean,addschool: (() -> Unit)): Dialog {
    return showTeacherChannelMore(shelf,addschool,{},{},null)
}


fun Context.showTeacherChannelMore(shelf: Boolean, addschool: (() -> Unit),allow: (() -> Unit)): Dialog {
    return showTeacherChannelMore(shelf,addschool,allow,{},null)
}


fun Context.showTeacherChannelMore(shelf: Boolean,addschool: (() -> Unit), allow: (() -> Unit),edit: (() -> Unit)): Dialog {
    // Even with every action supplied, the fifth argument is still null.
    return showTeacherChannelMore(shelf,addschool,allow,edit,null)
}


/**
 * Teacher-resource chain: play and toDetail default to no-ops, shelf defaults to false and the
 * fifth argument is null.
 */
fun Context.showTeacherResMoreMenu(res: BaseRes): Dialog {
    return showTeacherResMoreMenu(res,{},{},false,null)
}


fun Context.showTeacherResMoreMenu(res: BaseRes,
                          play:(() -> Unit)): Dialog {
    return showTeacherResMoreMenu(res,play,{},false,null)
}


fun Context.showTeacherResMoreMenu(res: BaseRes,
                          play:(() -> Unit),
                          toDetail: (() -> Unit)): Dialog {
    return showTeacherResMoreMenu(res,play,toDetail,false,null)
}


fun Context.showTeacherResMoreMenu(res: BaseRes,
                          play:(() -> Unit),
                          toDetail: (() -> Unit),
                          shelf: Boolean): Dialog {
    // shelf is the only Boolean in this chain, so its position cannot be confused with another
    // flag.
    return showTeacherResMoreMenu(res,play,toDetail,shelf,null)
}
