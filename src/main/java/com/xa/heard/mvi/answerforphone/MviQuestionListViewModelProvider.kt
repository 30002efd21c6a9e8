/*
 * Supplies a lambda that, on each call, fetches the shared question list view model from the
 * application-level view model scope.
 */
package com.xa.heard.mvi.answerforphone

import com.xa.heard.mvi.questionlist.MviQuestionListViewModel
import com.xa.heard.mvi.util.scope.ApplicationInstance

val MviQuestionListViewModelProvider = {
    ApplicationInstance.viewModelScope.getApplicationScopeViewModel(
        MviQuestionListViewModel::class.java
    )
}
