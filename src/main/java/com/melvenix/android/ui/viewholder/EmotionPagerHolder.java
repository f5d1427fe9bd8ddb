/*
 * Looks up an emoji pager and a RecyclerView of page indicators in one panel view and returns each
 * through a getter; it is a plain holder, not a RecyclerView.ViewHolder.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.view2.EmojiViewPager;
import com.alnedex.im.R;

public class EmotionPagerHolder {
  private EmojiViewPager emojiViewPager;
  private RecyclerView indicatorList;

  public EmotionPagerHolder(View view) {
    emojiViewPager = view.findViewById(R.id.vp_emotion_page);
    indicatorList = view.findViewById(R.id.rv_emotion_page_indicator);
  }

  public EmojiViewPager getEmojiViewPager() {
    return emojiViewPager;
  }

  public RecyclerView getIndicatorList() {
    return indicatorList;
  }

}
