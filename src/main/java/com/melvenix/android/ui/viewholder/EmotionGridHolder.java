/*
 * Finds the emotion grid RecyclerView inside a page view once and returns it through a getter;
 * unlike most holders here, it does not extend RecyclerView.ViewHolder.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;

import com.melvenix.android.ui.view.emotion.EmotionRecyclerView;
import com.alnedex.im.R;

public class EmotionGridHolder {
  private EmotionRecyclerView emotionRecyclerView;

  public EmotionGridHolder(View view) {
    emotionRecyclerView = view.findViewById(R.id.rv_emotion_grid);
  }

  public EmotionRecyclerView getEmotionRecyclerView() {
    return emotionRecyclerView;
  }

}
