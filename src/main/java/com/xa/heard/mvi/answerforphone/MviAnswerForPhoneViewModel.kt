/*
 * Runs the phone answering screen for a list of questions. Each intent passed to handleUIIntent
 * launches its own IO coroutine, which reads the showQuestionState snapshot and publishes a
 * replaced copy. Task parameters, the student and the question list come from the shared
 * MviQuestionListViewModel. Answers go to the server through MviAnswerForPhoneRepo, and feedback
 * is spoken through TTSEngine or shown and played via showTips and playAudio. InitIntent must run
 * first, because it fills showQuestionList, which every other handler indexes by showIndex.
 */
package com.xa.heard.mvi.answerforphone

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xa.heard.AApplication
import com.xa.heard.mvi.answerforphone.mvi.MviAnswerForPhoneCountdownState
import com.xa.heard.mvi.answerforphone.mvi.MviAnswerForPhoneQuestionState
import com.xa.heard.mvi.answerforphone.mvi.MviAnswerForPhoneUIEffect
import com.xa.heard.mvi.answerforphone.mvi.MviAnswerForPhoneUIIntent
import com.xa.heard.mvi.answerforphone.mvi.OptionType
import com.xa.heard.mvi.questionlist.MviQuestionListViewModel
import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean
import com.xa.heard.ui.questionbank.constant.ConfigureConstant
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import com.xa.heard.utils.remotecontrol.engine.isUrl
import com.xa.heard.utils.remotecontrol.source.RemoteControlAudioSourceCache
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlin.coroutines.resume
import kotlin.math.max

class MviAnswerForPhoneViewModel : ViewModel() {
	/**
	 * Holds the running countdown coroutine. Submitting, PreQuestionIntent and FinishIntent cancel
	 * it, and every launch site checks isActive first so a second timer does not start over a live
	 * one.
	 */
	internal var countdownJob: Job? = null
	/**
	 * Cancelled and cleared only by FinishIntent.
	 */
	internal var useTimeJob: Job? = null
	/**
	 * Built on first use with the application context; all submission and audio-resolution
	 * requests go through it.
	 */
	internal val mviAnswerForPhoneRepo: MviAnswerForPhoneRepo by lazy {
		MviAnswerForPhoneRepo(AApplication.context)
	}
	/**
	 * Supplies type, taskId, selectedStudent, taskDemand, the full question list and the
	 * remote-control flag that the handlers read.
	 */
	internal val mviQuestionListViewModel: MviQuestionListViewModel by lazy {
		MviQuestionListViewModelProvider()
	}

	/**
	 * showIndex is the question on screen and answerIndex the furthest question reached.
	 * currentQuestion holds the option rows for the shown question and is rebuilt from stuAnswer
	 * on every move.
	 */
	internal val _showQuestionState = MutableStateFlow(MviAnswerForPhoneQuestionState())
	val showQuestionState: StateFlow<MviAnswerForPhoneQuestionState> = _showQuestionState

	internal val _countdownState = MutableStateFlow(MviAnswerForPhoneCountdownState())
	val countdownState: StateFlow<MviAnswerForPhoneCountdownState> = _countdownState

	/**
	 * Created with default capacity, so send suspends until a collector takes the effect, which is
	 * why effects are sent from launched coroutines.
	 */
	internal val _uiEffect = Channel<MviAnswerForPhoneUIEffect>()
	val uiEffect = _uiEffect.receiveAsFlow()

	/**
	 * Branches run concurrently on IO, and each reads showQuestionState.value whenever it gets
	 * there; a later branch sees only values already published.
	 */
	fun handleUIIntent(uiIntent: MviAnswerForPhoneUIIntent) {
		if (uiIntent is MviAnswerForPhoneUIIntent.BackIntent) {
			viewModelScope.launch(IO) {
				_uiEffect.send(MviAnswerForPhoneUIEffect.BackEffect)
			}
		} else if (uiIntent is MviAnswerForPhoneUIIntent.NextQuestionIntent) {
			//先提交当前题的答案，再进入下一题或结束答题
			viewModelScope.launch(IO) {
				// Submission happens only on the answering position or when type is "3". Stepping
				// back with PreQuestionIntent and then pressing next just moves forward without
				// resubmitting.
				if (showQuestionState.value.showIndex == showQuestionState.value.answerIndex ||
					mviQuestionListViewModel.intentState.value.type == "3"
				) {
					//当前是正在作答的题，要提交答案
					val currentAnswers = mutableListOf<String>()
					// A row's position in currentQuestion is its index into TRUE_OR_FALSE_NUM or
					// ENGLISH_OPTION, so the order of the rows determines the answer codes sent.
					for ((index, options) in showQuestionState.value.currentQuestion.withIndex()) {
						if (options.isSelect) {
							//选中了，就记录答案
							if (showQuestionState.value.showQuestionList[showQuestionState.value.showIndex].typeName == "\u5224\u65ad\u9898") {
								//判断题
								currentAnswers.add(ConfigureConstant.TRUE_OR_FALSE_NUM[index])
							} else {
								//其他题的题号是ABCD之类的
								currentAnswers.add(ConfigureConstant.ENGLISH_OPTION[index])
							}
						}
					}
					// For example, selected rows 0 and 2 on a choice question give
					// ENGLISH_OPTION[0] + "," + ENGLISH_OPTION[2]. No selection gives an empty
					// string.
					val currentSelectAnswers = currentAnswers.joinToString(",") {
						it
					}//用户选择的答案
					//这里要做上传接口
					if (currentSelectAnswers.isNotEmpty() || uiIntent.auto) {
						// The countdown is cleared and cancelled before the network call, so it
						// stops ticking while the submission is in flight.
						_countdownState.value = MviAnswerForPhoneCountdownState()
						countdownJob?.cancel()
						countdownJob = null
						// A non-zero taskId reports through studyFinishTask with a UTC timestamp;
						// otherwise pushAnswerForQuestion is used. Both send null as the type when
						// type equals "wrong".
						if (mviQuestionListViewModel.intentState.value.taskId != 0L) {
							//不为0，就是提交任务
							val studyResult = mviAnswerForPhoneRepo.studyFinishTask(
								showQuestionState.value.showQuestionList[showQuestionState.value.showIndex].questionId.toString(),
								mviQuestionListViewModel.intentState.value.taskId,
								TimeUtils.Local2UTC(),
								mviQuestionListViewModel.intentState.value.selectedStudent!!.id,
								if (TextUtils.equals(
										"wrong",
										mviQuestionListViewModel.intentState.value.type
									)
								) {
									null
								} else {
									mviQuestionListViewModel.intentState.value.type
								},
								currentSelectAnswers
							)
							// A null result counts as a failure too. A failure only produces a
							// spoken message: execution continues, the answer is still stored
							// locally and the move still happens.
							if (studyResult?.ret != true) {
								//上传失败了
								val errMsg = studyResult?.err_msg
								// An error containing this phrase is replaced by the
								// SOURCE_FINISHED tip instead of reading the server message aloud.
								if (errMsg?.contains("该资源已学习") == true) {
									//该资源已学习的话，就不用显示底层接口错误了。
									TTSEngine.getInstance(AApplication.context)
										.ttsTextSync(RemoteControlTipsAudioId.SOURCE_FINISHED.id)
								} else {
									TTSEngine.getInstance(AApplication.context)
										.ttsTextSync(studyResult?.err_msg ?: "未知错误")
								}
							}
						} else {
							//这里就是提交答案
							val pushResult = mviAnswerForPhoneRepo.pushAnswerForQuestion(
								//任务类型，为错题时传null，否则用当前类型
								if (TextUtils.equals(
										"wrong",
										mviQuestionListViewModel.intentState.value.type
									)
								) {
									null
								} else {
									mviQuestionListViewModel.intentState.value.type
								},
								//题目ID
								showQuestionState.value.showQuestionList[showQuestionState.value.showIndex].questionId.toString(),
								//学生选择的答案，以逗号拼接
								currentSelectAnswers,
								//学生id
								mviQuestionListViewModel.intentState.value.selectedStudent!!.id
							)
							if (pushResult?.ret != true) {
								var errMsg = pushResult?.err_msg

								if (errMsg?.contains("该资源已学习") == true) {
									//该资源已学习的话，就不用显示底层接口错误了。
									TTSEngine.getInstance(AApplication.context)
										.ttsTextSync(RemoteControlTipsAudioId.SOURCE_FINISHED.id)
								} else {
									TTSEngine.getInstance(AApplication.context)
										.ttsTextSync(pushResult?.err_msg ?: "未知错误")
								}
							}
						}
						//-----------------至此，答题的接口提交完成-------------
						//把学生答案同步到题目列表
						mviQuestionListViewModel.questionListState.value.list.forEach {
							if (it.questionId == showQuestionState.value.showQuestionList[showQuestionState.value.showIndex].questionId) {
								it.stuAnswer = currentSelectAnswers
							}
						}
						showQuestionState.value.showQuestionList.forEach {
							if (it.questionId == showQuestionState.value.showQuestionList[showQuestionState.value.showIndex].questionId) {
								it.stuAnswer = currentSelectAnswers
							}
						}
					} else {
						// A manual move with nothing selected speaks CURRENT_NOT_FINISHED and
						// returns, leaving the index and the countdown state untouched.
						TTSEngine.getInstance(AApplication.context)
							.ttsTextSync(RemoteControlTipsAudioId.CURRENT_NOT_FINISHED.id)
						return@launch
					}
				}
				//现在是进入下一题。
				if (showQuestionState.value.showIndex != showQuestionState.value.showQuestionList.size - 1) {
					//还没做到最后一题
					TTSEngine.getInstance(AApplication.context)
						.ttsTextSync(RemoteControlTipsAudioId.NEXT_QUESTION.id)
					// Example: at showIndex 1 with answerIndex 3 (after going back), newIndex is 2
					// and answerIndex stays 3. At 3 and 3, both become 4.
					val currentIndex = showQuestionState.value.showIndex
					val newIndex = currentIndex + 1
					//现在的答题位置应该是原来和当前的最大值
					val answerIndex =
						kotlin.math.max(newIndex, showQuestionState.value.answerIndex)
					//在已经显示的题目列表中，切换到下一题
					val nextQuestion = showQuestionState.value.showQuestionList[newIndex]
					//重新排列当前答案
					val currentQuestion: MutableList<AnswerQuestionBean> = mutableListOf()
					// A true/false question always gets exactly two rows, each selected when
					// stuAnswer equals that row's TRUE_OR_FALSE_NUM entry.
					if (nextQuestion.typeName == "\u5224\u65ad\u9898") {
						//判断题
						for (i in 0..1) {
							val isSelect =
								nextQuestion.stuAnswer == ConfigureConstant.TRUE_OR_FALSE_NUM[i]
							currentQuestion.add(
								AnswerQuestionBean(
									ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[i],
									"",
									if (isSelect) 1 else 0,
									isSelect
								)
							)
						}
					} else {
						// Options are stored as one string joined by "&&", so "p&&q&&r" gives
						// three rows. Row i is selected when stuAnswer contains ENGLISH_OPTION[i]
						// as a substring.
						val answer = nextQuestion.option.split("&&")
						for (i in answer.indices) {
							val isSelect =
								nextQuestion.stuAnswer.contains(ConfigureConstant.ENGLISH_OPTION[i])
							currentQuestion.add(
								AnswerQuestionBean(
									ConfigureConstant.ENGLISH_OPTION[i],
									answer[i],
									if (isSelect) 1 else 0,
									isSelect
								)
							)
						}
					}
					_showQuestionState.value =
						showQuestionState.value.copy(
							answerIndex = answerIndex,
							showIndex = newIndex,
							currentQuestion = currentQuestion,
						)
					// Reads back the question just published. Unlike InitIntent, the type prompt
					// here is played only when the question has a resUrl.
					val data =
						showQuestionState.value.showQuestionList[showQuestionState.value.showIndex]
					if (data.resUrl.isNotEmpty()) {
						var text = "";
						when (data.typeName) {
							"\u5224\u65ad\u9898" -> {
								text = RemoteControlTipsAudioId.TRUE_FALSE_CHOOSE.id
							}

							"\u5355\u9009\u9898" -> {
								text = RemoteControlTipsAudioId.SINGLE_CHOOSE.id
							}

							"\u591a\u9009\u9898" -> {
								text = RemoteControlTipsAudioId.MUTIL_CHOOSE.id
							}
						}
						if (text.isNotEmpty()) {
							showTips(text)//有url，就提示题型和播放url
						}
						showTips(data.resUrl)
					}
				} else {
					//已经是最后一题，结束答题
					TTSEngine.getInstance(AApplication.context)
						.ttsTextSync(RemoteControlTipsAudioId.FINISH_TASK.id)
					// The final question was already submitted above, so the screen is told to
					// move on after FINISH_TASK is spoken.
					_uiEffect.send(MviAnswerForPhoneUIEffect.ToNextActivityEffect)
					return@launch
				}
				// The timer restarts only when the move lands on the answering position and type
				// is not "3"; an earlier revisited question shows without a countdown.
				if (showQuestionState.value.showIndex == showQuestionState.value.answerIndex && mviQuestionListViewModel.intentState.value.type != "3") {
					//回到答题状态，就要进入计时
					if (countdownJob?.isActive != true) {
						countdownJob = viewModelScope.launch(IO) {
							runCountdownAgain(this)
						}
					}
				}
			}
		} else if (uiIntent is MviAnswerForPhoneUIIntent.PreQuestionIntent) {
			// Moving back stops the timer first, so no countdown runs while earlier questions are
			// reviewed.
			viewModelScope.launch(IO) {
				countdownJob?.cancel()
				countdownJob = null
				//获取上一题的位置lastIndex
				val lastIndex = showQuestionState.value.showIndex - 1
				// Example: showIndex 3 with answerIndex 3 gives showIndex 2 and answerIndex 3, so
				// SelectQuestionAnswerIntent refuses edits there unless type is "3".
				val answerIndex = max(lastIndex, showQuestionState.value.answerIndex)
				//在已经显示的题目列表中，切换到上一题
				val lastQuestion = showQuestionState.value.showQuestionList[lastIndex]
				//重新排列当前答案
				val currentQuestion: MutableList<AnswerQuestionBean> = mutableListOf()
				// Rebuilds the rows with the same rules as the next-question branch.
				if (lastQuestion.typeName == "\u5224\u65ad\u9898") {
					//判断题
					for (i in 0..1) {
						val isSelect =
							lastQuestion.stuAnswer == ConfigureConstant.TRUE_OR_FALSE_NUM[i]
						currentQuestion.add(
							AnswerQuestionBean(
								ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[i],
								"",
								if (isSelect) 1 else 0,
								isSelect
							)
						)
					}
				} else {
					val answer = lastQuestion.option.split("&&")
					for (i in answer.indices) {
						val isSelect =
							lastQuestion.stuAnswer.contains(ConfigureConstant.ENGLISH_OPTION[i])
						currentQuestion.add(
							AnswerQuestionBean(
								ConfigureConstant.ENGLISH_OPTION[i],
								answer[i],
								if (isSelect) 1 else 0,
								isSelect
							)
						)
					}
				}
				_showQuestionState.value =
					showQuestionState.value.copy(
						answerIndex = answerIndex,
						showIndex = lastIndex,
						currentQuestion = currentQuestion,
					)

			}
		} else if (uiIntent is MviAnswerForPhoneUIIntent.RestartPlayIntent) {
			// taskDemand goes straight to playAudio, without the URL/id/text resolution that
			// playDemand applies.
			viewModelScope.launch(IO) {
				//重新播放题目要求
				withContext(Main) {
					playAudio(mviQuestionListViewModel.intentState.value.taskDemand)
				}
			}
		} else if (uiIntent is MviAnswerForPhoneUIIntent.SelectQuestionAnswerIntent) {

			viewModelScope.launch(IO) {
				//只有正在作答的题才能修改选项
				if (mviQuestionListViewModel.intentState.value.type == "3" || showQuestionState.value.answerIndex == showQuestionState.value.showIndex) {
					val questionType = showQuestionState.value.showQuestionList[showQuestionState.value.showIndex].typeName
					//通过questionType来判断是判断题或者单选题
					val newList: MutableList<AnswerQuestionBean> = mutableListOf()
					// On true/false and single-choice questions, the tapped row toggles and every
					// other row is cleared, so at most one stays selected; tapping the selected
					// row clears it.
					when (questionType) {
						"\u5224\u65ad\u9898", "\u5355\u9009\u9898" -> {
							showQuestionState.value.currentQuestion.forEachIndexed { index, it ->
								if (index == uiIntent.position) {
									newList.add(
										it.copy(isSelect = !it.isSelect)
									)
								} else {
									newList.add(
										it.copy(isSelect = false)
									)
								}
							}
						}

						else -> {
							// On other types, only the tapped row toggles, so several rows can be
							// selected.
							showQuestionState.value.currentQuestion.forEachIndexed { index, it ->
								if (index == uiIntent.position) {
									newList.add(
										it.copy(isSelect = !it.isSelect)
									)
								} else {
									newList.add(
										it.copy()
									)
								}
							}
						}
					}
					_showQuestionState.value =
						showQuestionState.value.copy(
							currentQuestion = newList
						)
					return@launch
				}
				// Reached only when the guard failed; the toast is shown on the main thread.
				withContext(Main) {
					StandToastUtil.showNewMsg("当前题目不可修改")
				}


			}
		} else if (uiIntent is MviAnswerForPhoneUIIntent.FinishIntent) {

			// Cancels both jobs and resets both states to defaults, so a following InitIntent
			// starts from empty state.
			viewModelScope.launch(IO) {
				countdownJob?.cancel()
				countdownJob = null
				useTimeJob?.cancel()
				useTimeJob = null
				withContext(Main) {
					StandToastUtil.showNewMsg("答题结束")
				}
				_showQuestionState.value = MviAnswerForPhoneQuestionState()
				_countdownState.value = MviAnswerForPhoneCountdownState()
			}
		} else if (uiIntent is MviAnswerForPhoneUIIntent.InitIntent) {
			//第一题就要对它进行处理

			//取选中题目中的第一个
			viewModelScope.launch(IO) {
				//取出第一道答题
				val firstQuestion = mviQuestionListViewModel.questionListState.value.list.filter {
					it.isSelect
				}[0]
				//重新排列当前答案
				val currentQuestion: MutableList<AnswerQuestionBean> = mutableListOf()
				if (firstQuestion.typeName == "\u5224\u65ad\u9898") {
					//判断题
					for (i in 0..1) {
						val isSelect =
							firstQuestion.stuAnswer == ConfigureConstant.TRUE_OR_FALSE_NUM[i]
						currentQuestion.add(
							AnswerQuestionBean(
								ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[i],
								"",
								if (isSelect) 1 else 0,
								isSelect
							)
						)
					}
				} else {
					val answer = firstQuestion.option.split("&&")
					for (i in answer.indices) {
						val isSelect =
							firstQuestion.stuAnswer.contains(ConfigureConstant.ENGLISH_OPTION[i])
						currentQuestion.add(
							AnswerQuestionBean(
								ConfigureConstant.ENGLISH_OPTION[i],
								answer[i],
								if (isSelect) 1 else 0,
								isSelect
							)
						)
					}
				}
				// Both indices start at 0, making the first question the answering position.
				_showQuestionState.value =
					showQuestionState.value.copy(
						answerIndex = 0,
						showIndex = 0,
						showQuestionList = mviQuestionListViewModel.questionListState.value.list.filter {
							it.isSelect
						},
						currentQuestion = currentQuestion,
					)
				// playAudio suspends until playback ends. So the task demand finishes before the
				// type prompt, resUrl and countdown that follow in this coroutine.
				playDemand(
					mviQuestionListViewModel.intentState.value.taskDemandAudio,
					mviQuestionListViewModel.intentState.value.taskDemand
				)
				val data = showQuestionState.value.showQuestionList[showQuestionState.value.showIndex]
				var text = "";
				when (data.typeName) {
					"\u5224\u65ad\u9898" -> {
						text = RemoteControlTipsAudioId.TRUE_FALSE_CHOOSE.id
					}

					"\u5355\u9009\u9898" -> {
						text = RemoteControlTipsAudioId.SINGLE_CHOOSE.id
					}

					"\u591a\u9009\u9898" -> {
						text = RemoteControlTipsAudioId.MUTIL_CHOOSE.id
					}
				}
				if (text.isNotEmpty()) {
					showTips(text)//有url，就提示题型和播放url
				}
				if (data.resUrl.isNotEmpty()) {
					showTips(data.resUrl)//有url，就提示题型和播放url
				}

				// Logged in a separate coroutine so it does not wait on the audio above.
				viewModelScope.launch(IO) {
					//记录答题开始
					Log.d("答题", "开始答题:${mviQuestionListViewModel.intentState.value.taskId}")
				}

				//计时
				if (countdownJob?.isActive != true) {
					countdownJob = viewModelScope.launch(IO) {
						runCountdown(this)
					}
				}
			}
		} else if (uiIntent is MviAnswerForPhoneUIIntent.AnalysisIntent) {
			//播报当前题的解析
			viewModelScope.launch(IO) {
				// Speaks the PARSE tip, then analysisUrl if present, else the analysis text, else
				// the NO_PARSE_URL tip.
				val data = showQuestionState.value.showQuestionList[showQuestionState.value.showIndex]
				showTips(RemoteControlTipsAudioId.PARSE.id)
				if (data.analysisUrl.isNotEmpty()) {
					showTips(data.analysisUrl)
				} else if (data.analysis.isNotEmpty()) {
					showTips(data.analysis)
				} else {
					showTips(RemoteControlTipsAudioId.NO_PARSE_URL.id)
				}
			}
		} else if (uiIntent == MviAnswerForPhoneUIIntent.RelistenIntent) {
			// Replays the REPLAY tip, then the type prompt, then the question's resUrl.
			viewModelScope.launch(IO) {
				showTips(RemoteControlTipsAudioId.REPLAY.id)
				val data =
					showQuestionState.value.showQuestionList[showQuestionState.value.showIndex]

				var text = "";
				when (data.typeName) {
					"\u5224\u65ad\u9898" -> {
						text = RemoteControlTipsAudioId.TRUE_FALSE_CHOOSE.id
					}

					"\u5355\u9009\u9898" -> {
						text = RemoteControlTipsAudioId.SINGLE_CHOOSE.id
					}

					"\u591a\u9009\u9898" -> {
						text = RemoteControlTipsAudioId.MUTIL_CHOOSE.id
					}
				}
				if (text.isNotEmpty()) {
					showTips(text)//有url，就提示题型和播放url
				}
				if (data.resUrl.isNotEmpty()) {
					showTips(data.resUrl)//有url，就提示题型和播放url
				}
			}
		} else if (uiIntent is MviAnswerForPhoneUIIntent.RemoteControlSelectOptionIntent) {
			//遥控器选择选项
			viewModelScope.launch(IO) {

				// Each row is copied before isSelect is changed, so the rows in the published
				// state object stay unchanged and the new list is a distinct value.
				val data =
					showQuestionState.value.showQuestionList[showQuestionState.value.showIndex]

				//复制当前所有选项

				val newList: MutableList<AnswerQuestionBean> = mutableListOf()
				showQuestionState.value.currentQuestion.forEach {
					newList.add(
						it.copy()
					)
				}


				// A true/false question accepts only non-choose option types and clears every row
				// except the one whose selectMode equals the option.
				if (data.typeName == "\u5224\u65ad\u9898" && !OptionType.isChoose(uiIntent.optionType)) {
					var audioId = "";
					newList.forEach {

						if (it.selectMode == uiIntent.option) {
							it.isSelect = !it.isSelect
							Log.d("\u9065\u63a7\u5668", "uiIntent:${uiIntent},option.isSelect:${it.isSelect}")
							// Holds the tip for the matched row's new state; it stays empty when
							// no row matched.
							audioId = selectOption(uiIntent.optionType, it.isSelect)
						} else {
							it.isSelect = false
						}
					}
					_showQuestionState.value =
						showQuestionState.value.copy(
							currentQuestion = newList
						)
					if (audioId.isNotEmpty()) {
						TTSEngine.getInstance(AApplication.context).ttsTextSync(audioId)
					}
					return@launch
				}

				// A single-choice question accepts only choose types, with the same exclusive
				// toggle as above.
				if (data.typeName == "\u5355\u9009\u9898" && OptionType.isChoose(uiIntent.optionType)) {
					//单选
					var audioId = "";
					newList.forEach {

						if (it.selectMode == uiIntent.option) {
							it.isSelect = !it.isSelect
							audioId = selectOption(uiIntent.optionType, it.isSelect)
						} else {
							it.isSelect = false
						}
					}
					_showQuestionState.value =
						showQuestionState.value.copy(
							currentQuestion = newList
						)
					if (audioId.isNotEmpty()) {
						TTSEngine.getInstance(AApplication.context).ttsTextSync(audioId)
					}
					return@launch
				}




				// Any other question type with a choose option toggles only the matching row.
				// Combinations not handled above, such as a choose option on a true/false
				// question, fall through and change nothing.
				if (OptionType.isChoose(uiIntent.optionType)) {

					var audioId = "";
					newList.forEach {

						if (it.selectMode == uiIntent.option) {
							it.isSelect = !it.isSelect
							audioId = selectOption(uiIntent.optionType, it.isSelect)
						}
					}
					_showQuestionState.value =
						showQuestionState.value.copy(
							currentQuestion = newList
						)
					if (audioId.isNotEmpty()) {
						TTSEngine.getInstance(AApplication.context).ttsTextSync(audioId)
					}
					return@launch
				}
			}

		}
	}


	//内部方法
	//播放录音
	private suspend fun playDemand(isAudio: Boolean, demand: String) {
		//要判断这个是不是URL，是就播放url
		//不是，要判断这个是脚本还是id，是脚本，就合成；是id就播放

		//只要是url链接就播放
		if (demand.isUrl()) {
			withContext(Main) {
				playAudio(demand)
			}
			return
		}

		if (isAudio) {
			//要根据id取，而不是合成
			val audioResult = mviAnswerForPhoneRepo.requestResByIdSync(demand)
			if (audioResult.errorMsg.isNotEmpty()) {
				return
			}
			withContext(Main) {
				playAudio(audioResult.url)
			}
		} else {
			val audioResult = mviAnswerForPhoneRepo.requestTextToAudioSync(demand)
			if (audioResult.errorMsg.isNotEmpty()) {
				return
			}
			withContext(Main) {
				playAudio(audioResult.url)
			}
		}
	}


	/**
	 * tips is either a known tip id, a URL or free text. Outside remote mode, only a toast is
	 * shown and a URL shows nothing. In remote mode, the matching audio is also played and
	 * awaited.
	 */
	internal suspend fun showTips(tips: String) {
		val audioId = RemoteControlTipsAudioId.getAudioId(tips)
		//来自遥控器时，提示并播放声音
		if (mviQuestionListViewModel.remoteState.value.formRemote) {
			if (audioId != null) {
				StandToastUtil.showNewMsg(audioId.text)
				// A tip with no cached local audio shows its toast and returns without sound. A
				// cached entry prefers path over url, and a non-URL url plays nothing.
				val audio = RemoteControlAudioSourceCache.getLocalAudio(audioId.id) ?: return
				if (audio.path.isNotEmpty()) {
					withContext(Main) {
						playAudio(audio.path)
					}
				} else {
					if (audio.url.isUrl()) {
						withContext(Main) {
							playAudio(audio.url)
						}
					}
				}
			} else {
				//用在声音链接中
				if (tips.isUrl()) {
					withContext(Main) {
						playAudio(tips)
					}
				} else {
					//临时播放声音
					StandToastUtil.showNewMsg(tips)
					// Free text is synthesized on demand; if synthesis reports an error, only the
					// toast above remains.
					val result = mviAnswerForPhoneRepo.requestTextToAudioSync(tips)
					if (result.errorMsg.isEmpty()) {
						withContext(Main) {
							playAudio(result.url)
						}
					}
				}
			}
		} else {
			if (audioId != null) {
				StandToastUtil.showNewMsg(audioId.text)
				return
			} else {
				//用在声音链接中
				if (!tips.isUrl()) {
					//临时播放声音
					StandToastUtil.showNewMsg(tips)
				}
				return
			}
		}
	}

	/**
	 * Suspends until PlayManager reports the outcome: true on success, false on failure. The
	 * isActive checks keep a cancelled continuation from being resumed.
	 */
	suspend fun playAudio(url: String): Boolean = suspendCancellableCoroutine { continuation ->
		PlayManager.getInstance(AApplication.context).dispatchByUrl(
			url,
			object : PlayManager.PlayUrlStatusCallback {
				override fun onSuccess() {
					if (continuation.isActive) {
						continuation.resume(true)
					}
				}

				override fun onFailure() {
					if (continuation.isActive) {
						continuation.resume(false)
					}
				}
			}
		)
	}




	/**
	 * Maps the option and its new selection state to a tip id, for example B with select false to
	 * UNSELECT_B. The when has no else, so every OptionType value needs a branch here.
	 */
	suspend fun selectOption(optionType: OptionType, select: Boolean): String {
		val audioId = when (optionType) {
			OptionType.A -> {
				if (select) RemoteControlTipsAudioId.SELECT_A.id else RemoteControlTipsAudioId.UNSELECT_A.id
			}

			OptionType.B -> {
				if (select) RemoteControlTipsAudioId.SELECT_B.id else RemoteControlTipsAudioId.UNSELECT_B.id
			}

			OptionType.C -> {
				if (select) RemoteControlTipsAudioId.SELECT_C.id else RemoteControlTipsAudioId.UNSELECT_C.id
			}

			OptionType.D -> {
				if (select) RemoteControlTipsAudioId.SELECT_D.id else RemoteControlTipsAudioId.UNSELECT_D.id
			}

			OptionType.Yes -> {
				if (select) RemoteControlTipsAudioId.SELECT_TRUE.id else RemoteControlTipsAudioId.UNSELECT_TRUE.id
			}

			OptionType.No -> {
				if (select) RemoteControlTipsAudioId.SELECT_FALSE.id else RemoteControlTipsAudioId.UNSELECT_FALSE.id
			}
		}
		return audioId
	}
}
