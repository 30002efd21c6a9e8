/*
 * Builds fixed lists of CommonBean items for week pickers, area and button grids, and
 * remote-control buttons. Each item pairs an integer type code with display text, a selection flag
 * and a visibility flag. Every call builds a new list and resolves its text from
 * AApplication.context resources at that moment, so the context must already be set and callers
 * get independent items. getWeekString turns a chosen week list back into one string.
 */
package com.xa.heard.ui.school.bean

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.remotecontrol.engine.impl.zennetra.ZenneTraKeyValue
import java.io.Serializable

/**
 * Serializable lets items travel in Bundles. Data-class equality covers all four properties, so
 * two items with the same type but a different isSelect are not equal.
 */
data class CommonBean(
    val type: Int,
    val content: String,
    var isSelect: Boolean = false,//标志选择状态
    val show: Boolean = true //标志是否显示
) :
    Serializable {

    /**
     * True for every type below 7, which covers the area slots 1–6 of getWholeButtonsShow and also
     * zero or negative codes. Buttons 7 and up, and weekday 7, return false.
     */
    fun isStudentShowArea(): Boolean = type < 7

    companion object {

        /**
         * Monday first and Sunday last. Index i yields type i + 1, so Monday is 1 and Sunday is 7,
         * the same numbering as DateBean.paramWeekInt.
         */
        private val weeksChar = arrayOf("一", "二", "三", "四", "五", "六", "日")

        /**
         * 获取全部周列表
         */
        fun getWholeWeek(): List<CommonBean> {
            // Seven unselected items, each made of the R.string.tv_week prefix followed by one
            // numeral.
            return ArrayList<CommonBean>().apply {
                for (index in 0..6) {
                    add(CommonBean(index + 1, "${AApplication.context.resources.getString(R.string.tv_week)}${weeksChar[index]}"))
                }
            }
        }

        /**
         * Joins the items in order. The first keeps its full content, and each later one has the
         * tv_week prefix replaced by a comma, so with prefix P the items "P一", "P三", "P五" give
         * "P一,三,五". An empty list gives "". An item without the prefix is appended with no
         * separator.
         */
        fun getWeekString(weeks: List<CommonBean>): String {
            return StringBuilder("").apply {
                weeks.forEachIndexed { index, commonBean ->
                    if (index == 0) {
                        this.append(commonBean.content)
                    } else {
                        this.append(
                            commonBean.content.replace(
                                AApplication.context.resources.getString(R.string.tv_week),
                                ","
                            )
                        )
                    }

                }
            }.toString()
        }

        /**
         * Six buttons in a fixed order, each with the key's keyCode as type and its printing as
         * content. The third argument is isSelect, taken from
         * RemoteControlCache.hasStudentBtnTopic for that key's code string, label and topicId.
         */
        fun getRemoteControlButtons(topicId:String= ""): ArrayList<CommonBean> {
        //每个年级展示一样的
        val colorfulChineseLanguageKeyValue = ZenneTraKeyValue.ColorfulChineseLanguageKeyValue(isShortPress = true)
        val chinaYouthEnglishNewspaperKeyValue = ZenneTraKeyValue.ChinaYouthEnglishNewspaperKeyValue(isShortPress = true)
        val iLoveLearningMathematicsKeyValue = ZenneTraKeyValue.ILoveLearningMathematicsKeyValue(isShortPress = true)
        val scienceFictionWorldKeyValue = ZenneTraKeyValue.ScienceFictionWorldKeyValue(isShortPress = true)
        val readKeyValue = ZenneTraKeyValue.ReadKeyValue(isShortPress = true)
        val synchronizeTextKeyValue = ZenneTraKeyValue.SynchronizeTextKeyValue(isShortPress = true)


        return arrayListOf(
            CommonBean(
                colorfulChineseLanguageKeyValue.keyCode,
                colorfulChineseLanguageKeyValue.printing,
                RemoteControlCache.hasStudentBtnTopic(colorfulChineseLanguageKeyValue.keyCode.toString(),colorfulChineseLanguageKeyValue.printing, topicId)
            ),
            CommonBean(
                chinaYouthEnglishNewspaperKeyValue.keyCode,
                chinaYouthEnglishNewspaperKeyValue.printing,
                RemoteControlCache.hasStudentBtnTopic(chinaYouthEnglishNewspaperKeyValue.keyCode.toString(),chinaYouthEnglishNewspaperKeyValue.printing, topicId)
            ),
            CommonBean(
                iLoveLearningMathematicsKeyValue.keyCode,
                iLoveLearningMathematicsKeyValue.printing,
                RemoteControlCache.hasStudentBtnTopic(iLoveLearningMathematicsKeyValue.keyCode.toString(),iLoveLearningMathematicsKeyValue.printing, topicId)
            ),
            CommonBean(
                scienceFictionWorldKeyValue.keyCode,
                scienceFictionWorldKeyValue.printing,
                RemoteControlCache.hasStudentBtnTopic(scienceFictionWorldKeyValue.keyCode.toString(),scienceFictionWorldKeyValue.printing, topicId)
            ),
            CommonBean(readKeyValue.keyCode, readKeyValue.printing,
                RemoteControlCache.hasStudentBtnTopic(readKeyValue.keyCode.toString(),readKeyValue.printing, topicId)),
            CommonBean(synchronizeTextKeyValue.keyCode, synchronizeTextKeyValue.printing,
                RemoteControlCache.hasStudentBtnTopic(synchronizeTextKeyValue.keyCode.toString(),synchronizeTextKeyValue.printing, topicId))
        )
        }



        /**
         * 获取全部按钮列表
         */
        fun getWholeButtons(): List<CommonBean> {
            // Types 7–14 are named categories and 16–21 carry the labels "1" to "6". Type 15 is
            // absent, so from index 8 onward position and type stop lining up: index 8 holds type
            // 16.
            return mutableListOf(
                CommonBean(7, AApplication.context.resources.getString(R.string.read)),
                CommonBean(8, AApplication.context.resources.getString(R.string.rhythm)),
                CommonBean(9, AApplication.context.resources.getString(R.string.song)),
                CommonBean(10, AApplication.context.resources.getString(R.string.instrumental_music)),
                CommonBean(
                    11,
                    AApplication.context.resources.getString(R.string.listening_books)
                ),
                CommonBean(12, AApplication.context.resources.getString(R.string.smart_fun)),
                CommonBean(13, AApplication.context.resources.getString(R.string.erudition)),
                CommonBean(14, AApplication.context.resources.getString(R.string.sinology)),
                CommonBean(16, "1"),
                CommonBean(17, "2"),
                CommonBean(18, "3"),
                CommonBean(19, "4"),
                CommonBean(20, "5"),
                CommonBean(21, "6")
            )
        }

        /**
         * Only the visible area types 1–4, without the hidden 5 and 6.
         */
        fun getWholeArea(): List<CommonBean> {
            return mutableListOf(
                CommonBean(
                    1,
                    AApplication.context.getString(R.string.lead_reading)
                ),
                CommonBean(2, AApplication.context.getString(R.string.story)),
                CommonBean(3, AApplication.context.getString(R.string.composition)),
                CommonBean(4,AApplication.context.getString(R.string.accomplishment))
            )
        }

        /**
         * Covers every type from 1 to 21 with no gaps by adding empty, hidden placeholders at 5, 6
         * and 15. As a result, each item's index is its type minus 1; for example, index 14 is the
         * hidden type 15.
         */
        fun getWholeButtonsShow(): List<CommonBean> {
            return mutableListOf(
                CommonBean(
                    1,
                    AApplication.context.getString(R.string.lead_reading)
                ),
                CommonBean(2, AApplication.context.getString(R.string.story)),
                CommonBean(3, AApplication.context.getString(R.string.composition)),
                CommonBean(4, AApplication.context.getString(R.string.accomplishment)),
                CommonBean(5,"", show = false),
                CommonBean(6,"", show = false),
                CommonBean(7, AApplication.context.resources.getString(R.string.read)),
                CommonBean(8, AApplication.context.resources.getString(R.string.rhythm)),
                CommonBean(9, AApplication.context.resources.getString(R.string.song)),
                CommonBean(10, AApplication.context.resources.getString(R.string.instrumental_music)),
                CommonBean(
                    11,
                    AApplication.context.resources.getString(R.string.listening_books)
                ),
                CommonBean(12, AApplication.context.resources.getString(R.string.smart_fun)),
                CommonBean(13, AApplication.context.resources.getString(R.string.erudition)),
                CommonBean(14, AApplication.context.resources.getString(R.string.sinology)),
                CommonBean(15, "", show = false),
                CommonBean(16, "1"),
                CommonBean(17, "2"),
                CommonBean(18, "3"),
                CommonBean(19, "4"),
                CommonBean(20, "5"),
                CommonBean(21, "6")
            )
        }


    }
}
