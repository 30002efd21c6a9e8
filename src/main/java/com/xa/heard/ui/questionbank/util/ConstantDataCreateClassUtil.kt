/*
 * Builds the option lists for a three-step class picker: periods from a string array, grades for a
 * chosen period, and numbered classes for a chosen period and grade. Each list holds
 * TeacherCreateClassFirstTipItemBean items. The period and grade strings passed in are copied into
 * every item, so a later step knows its parents. getAllGrades recognises the period by comparing
 * it with entries of the same array that getAllPeriod returns, so callers should pass a string
 * taken from that list.
 */
package com.xa.heard.ui.questionbank.util

import android.content.Context
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.TeacherCreateClassFirstTipItemBean
import com.xa.heard.utils.TimeUtils

object ConstantDataCreateClassUtil {

    /**
     * Returns one item per entry of all_period_more, in resource order, with only the first marked
     * checked so that a default is selected.
     */
    fun getAllPeriod(context:Context): List<TeacherCreateClassFirstTipItemBean> {
        val list = arrayListOf<TeacherCreateClassFirstTipItemBean>()
        val allPeriod = context.resources.getStringArray(R.array.all_period_more)
        allPeriod.forEachIndexed { index, s ->
            list.add(
                TeacherCreateClassFirstTipItemBean(
                    s,
                    checked = index == 0
                )
            )
        }
        return list
    }

    fun getAllGrades(
        context: Context,
        period: String,
    ): List<TeacherCreateClassFirstTipItemBean> {
        val allPeriod = context.resources.getStringArray(R.array.all_period_more)
        val list = arrayListOf<TeacherCreateClassFirstTipItemBean>()
        // The period is compared by string equality with array entries 1 to 5, in that order.
        // Entry 0, and any string matching none of them, falls to the else branch. Branch
        // conditions are evaluated only up to the first match, so an unmatched period reads all of
        // entries 1 to 5.
        when (period) {
            allPeriod[1] -> {
                for (i in 1..6) {
                    list.add(
                        TeacherCreateClassFirstTipItemBean(
                            period,
                            context.resources.getString(
                                R.string.n_grade,
                                TimeUtils.intToChineseNumber(i)
                            ),
                            checked = i==1
                        )
                    )
                }
            }

            allPeriod[2] -> {
                for (i in 1..5) {
                    list.add(
                        TeacherCreateClassFirstTipItemBean(
                            period,
                            context.resources.getString(
                                R.string.n_grade,
                                TimeUtils.intToChineseNumber(i)
                            ),
                            checked = i==1
                        )
                    )
                }
            }

            // Grades start at 7 here, so the first checked item is i == 7 rather than 1; this
            // branch yields three items, for 7, 8 and 9.
            allPeriod[3] -> {
                for (i in 7..9) {
                    list.add(
                        TeacherCreateClassFirstTipItemBean(
                            period,
                            context.resources.getString(
                                R.string.n_grade,
                                TimeUtils.intToChineseNumber(i)
                            ),
                            checked = i==7
                        )
                    )
                }
            }
            allPeriod[4] -> {
                for (i in 6..9) {
                    list.add(
                        TeacherCreateClassFirstTipItemBean(
                            period,
                            context.resources.getString(
                                R.string.n_grade,
                                TimeUtils.intToChineseNumber(i)
                            ),
                            checked = i==6
                        )
                    )
                }
            }
            // Uses high_n_grade instead of n_grade, numbering 1 to 3.
            allPeriod[5] -> {
                for (i in 1..3) {
                    list.add(
                        TeacherCreateClassFirstTipItemBean(
                            period,
                            context.resources.getString(
                                R.string.high_n_grade,
                                TimeUtils.intToChineseNumber(i)
                            ),
                            checked = i==1
                        )
                    )
                }
            }
            else -> {
                // Grade names come straight from kindergarten_grades, with the first entry
                // checked.
                val kindergartenGrades = context.resources.getStringArray(R.array.kindergarten_grades)
                kindergartenGrades.forEachIndexed { index, s ->
                    list.add(
                        TeacherCreateClassFirstTipItemBean(
                            period,
                            s,
                            checked = index==0
                        )
                    )
                }
            }
        }
        return list
    }


    fun getAllClasses(
        context: Context,
        period: String,
        grade: String,
    ): List<TeacherCreateClassFirstTipItemBean> {
        val list = arrayListOf<TeacherCreateClassFirstTipItemBean>()
        // Always 30 classes, whatever the period or grade, each name formatted from n_class;
        // unlike the other lists, no checked flag is passed.
        for (i in 1..30) {
            list.add(
                TeacherCreateClassFirstTipItemBean(
                    period,
                    grade,
                    context.resources.getString(R.string.n_class, TimeUtils.intToChineseNumber(i)),
                )
            )
        }
        return list
    }
}
