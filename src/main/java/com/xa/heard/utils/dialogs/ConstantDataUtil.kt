/*
 * Builds the option lists shown in selection dialogs by turning string resources and fixed number
 * ranges into list entries through the given Context. Most functions wrap each label in a
 * SelectSomethingAdapter.SomethingBean, while getAllSubjects produces
 * SearchOrgSubjectResponse.SubjectBean entries instead. Nothing is cached or shared, so every call
 * reads the resources again and returns a new list. getAllGrades compares its period argument
 * against the same all_period array that getAllPeriod turns into options, so a period picked from
 * that list selects the matching grade set.
 */
package com.xa.heard.utils.dialogs

import android.content.Context
import com.xa.heard.R
import com.xa.heard.ui.certification.adapter.SelectSomethingAdapter
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.response.SearchOrgSubjectResponse

/**
 @Description 这是弹窗用到的一些常量数据
 */

object ConstantDataUtil {

    /** 获取所有教龄 **/
    fun getAllTeachingLengths(
        context: Context,
        startYear: Int,
        endYear: Int
    ): List<SelectSomethingAdapter.SomethingBean> {
        // Years are taken inclusively, so startYear 1 and endYear 3 give three entries formatted
        // with n_year, and a reversed range leaves the list empty.
        val teachingLengths = ArrayList<SelectSomethingAdapter.SomethingBean>()
        if (startYear <= endYear) {
            for (year in startYear..endYear) {
                teachingLengths.add(
                    SelectSomethingAdapter.SomethingBean(
                        content = context.resources.getString(
                            R.string.n_year,
                            year
                        ),
                        false
                    )
                )
            }
        }
        return teachingLengths
    }

    /** 获取所有学段 **/
    fun getAllPeriod(context: Context): List<SelectSomethingAdapter.SomethingBean> {
        val list = ArrayList<SelectSomethingAdapter.SomethingBean>()
        val allPeriod = context.resources.getStringArray(R.array.all_period)
        allPeriod.forEach {
            // Keeps the resource order, and every entry starts with its flag set to false.
            list.add(SelectSomethingAdapter.SomethingBean(it, false))
        }
        return list
    }

    /** 获取所有班级 **/
    fun getAllClasses(context: Context): List<SelectSomethingAdapter.SomethingBean> {
        val list = ArrayList<SelectSomethingAdapter.SomethingBean>()
        // There are always thirty classes, numbered 1 to 30, with each number passed through
        // TimeUtils.intToChineseNumber inside the n_class format.
        for (i in 1..30) {
            list.add(
                SelectSomethingAdapter.SomethingBean(
                    content = context.resources.getString(
                        R.string.n_class,
                        TimeUtils.intToChineseNumber(i)
                    ),
                    false
                )
            )
        }
        return list
    }

    /** 获取所有年级 **/
    fun getAllGrades(
        context: Context,
        period: String
    ): List<SelectSomethingAdapter.SomethingBean> {
        // Only indices 1, 2 and 3 of all_period are checked, so the array needs at least four
        // entries; index 0 or any string that matches none of them falls through to the
        // kindergarten branch.
        val allPeriod = context.resources.getStringArray(R.array.all_period)
        val grades = ArrayList<SelectSomethingAdapter.SomethingBean>()
        //小学
        if (period == allPeriod[1]) {
            // Six entries, numbered 1 through 6.
            for (i in 1 until 7) {
                grades.add(
                    SelectSomethingAdapter.SomethingBean(
                        content = context.resources.getString(
                            R.string.n_grade,
                            TimeUtils.intToChineseNumber(i)
                        )
                    )
                )
            }
        } else if (period == allPeriod[2]) {//初中
            // Four entries, numbered 6 through 9.
            for (i in 6 until 10) {
                grades.add(
                    SelectSomethingAdapter.SomethingBean(
                        content = context.resources.getString(
                            R.string.n_grade,
                            TimeUtils.intToChineseNumber(i)
                        )
                    )
                )
            }
        } else if (period == allPeriod[3]) {
            // Three entries, numbered 1 through 3, using the high_n_grade format instead of
            // n_grade.
            for (i in 1 until 4) {
                grades.add(
                    SelectSomethingAdapter.SomethingBean(
                        content = context.resources.getString(
                            R.string.high_n_grade,
                            TimeUtils.intToChineseNumber(i)
                        )
                    )
                )
            }
        } else {
            //幼儿园
            val kindergartenGrades = context.resources.getStringArray(R.array.kindergarten_grades)
            kindergartenGrades.forEach {
                grades.add(SelectSomethingAdapter.SomethingBean(it, false))
            }
        }
        return grades
    }

    /** 获取所有学科 **/
    fun getAllSubjects(context: Context): List<SearchOrgSubjectResponse.SubjectBean> {
        val list = ArrayList<SearchOrgSubjectResponse.SubjectBean>()
        val subjects = context.resources.getStringArray(R.array.all_subjects)
        // Only subjectName is set, and the other SubjectBean fields keep their defaults.
        subjects.forEach {
            list.add(SearchOrgSubjectResponse.SubjectBean(subjectName = it))
        }
        return list
    }


    /**获取所有的答案模式**/
    fun getAllPracticeMode(context: Context): MutableList<SelectSomethingAdapter.SomethingBean> {
        val answerExplain = context.getString(R.string.answer_explain_wrong)
        val answerNoExplain = context.getString(R.string.answer_no_explain)
        // Two entries in fixed order: the answer_explain_wrong label first, then
        // answer_no_explain.
        return mutableListOf(
            SelectSomethingAdapter.SomethingBean(answerExplain),
            SelectSomethingAdapter.SomethingBean(answerNoExplain)
        )
    }

    /**获取所有的学习模式**/
    fun getAllLearnMode(context: Context): MutableList<SelectSomethingAdapter.SomethingBean> {
        val selfOnePlay = context.getString(R.string.self_one_play)
        val clickAllPlay = context.getString(R.string.click_all_play)
        // Two entries in fixed order: self_one_play first, then click_all_play.
        return mutableListOf(
            SelectSomethingAdapter.SomethingBean(selfOnePlay),
            SelectSomethingAdapter.SomethingBean(clickAllPlay)
        )
    }


}
