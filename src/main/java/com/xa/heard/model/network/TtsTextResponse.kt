/*
 * Response whose data holds two lists of TTS entries: current ttsText and ttsText_history. Each
 * entry has an id, its text and a play_time string.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.SerializedName

class TtsTextResponse(var data: TtsText) : HttpResponse() {
    data class TtsText(
      var ttsText: ArrayList<Tts> = arrayListOf(),
      @SerializedName("ttsText_history") var ttsTextHistory: ArrayList<Tts> = arrayListOf()
    ) {
        data class Tts(
          var id: String = "",
          var ttsText: String = "",
          var play_time:String = ""
        )
    }
}
