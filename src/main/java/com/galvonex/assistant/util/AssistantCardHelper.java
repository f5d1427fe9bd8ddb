/*
 * Static helpers for assistant list cards: they fill a five-row flow card, size an FAQ card's text
 * between a collapsed and an expanded height and switch its footer, add items to a data source and
 * scroll the list to them, and read data from card actions. The FAQ methods share two pixel
 * heights computed once when the class loads. updateFaqFooter puts a card in its collapsed state
 * and routes footer clicks to the holder itself, while toggleFaqExpanded switches between the two
 * heights. The card host config is read from an asset on first request and kept in a static field
 * for later calls.
 */
package com.galvonex.assistant.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.util.DensityUtils;
import com.alnedex.im.R;
import com.galvonex.assistant.adapter.provider.FlowCardProvider;
import com.galvonex.assistant.adapter.provider.SmartFaqProvider;
import com.galvonex.assistant.business.AssistantDataSource;
import com.galvonex.assistant.net.item.AssistantItem;
import com.galvonex.assistant.net.model.SCardTypeFlowBean;
import com.galvonex.log.Logger2;
import com.galvonex.utils.ScreenUtils;

import io.adaptivecards.objectmodel.ActionType;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.OpenUrlAction;
import io.adaptivecards.objectmodel.SubmitAction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.List;

public class AssistantCardHelper {
    /**
     * Converted from dp once at class load with the application context: 300 dp is both the
     * threshold for showing the FAQ footer and the collapsed height, and 534 dp caps the expanded
     * height.
     */
    private static final int collapsedHeightPx = DensityUtils.dip2px(MelvenixApplication.getContext(), 300);
    private static final int expandedHeightPx = DensityUtils.dip2px(MelvenixApplication.getContext(), 534);

    /**
     * Stays null until getHostConfig loads it, and stays null after a failed load, so the next
     * call tries again.
     */
    private static HostConfig cardHostConfig;

    /**
     * True only for a non-null collection holding at least one element.
     */
    public static boolean isNotEmpty(Collection collection) {
        return collection != null && collection.size() > 0;
    }

    /**
     * Only the first five entries on each side are shown, because the holder has just five rows.
     * Left and right lists fill the same rows, so a row becomes visible if either side has an
     * entry at that index. All rows are cleared and hidden first, so a recycled holder shows only
     * the rows of the current card.
     */
    public static void bindFlowCard(FlowCardProvider.ViewHolder holder, SCardTypeFlowBean flowBean) {
        List<String> leftContent = flowBean.getLeftTitle();
        List<String> rightContent = flowBean.getRightContent();
        // Resetting first means rows that neither list reaches stay hidden.
        resetFlowRows(holder);
        if (leftContent != null && leftContent.size() > 0) {
            for (int i = 0; i < leftContent.size(); i++) {
                setLeftItemText(i, leftContent.get(i), holder);
            }
        }
        // Right entries can show a row the left list never reached: with two left titles and three
        // right entries, row 2 shows only its second text.
        if (rightContent != null && rightContent.size() > 0) {
            for (int j = 0; j < rightContent.size(); j++) {
                setRightItemText(j, rightContent.get(j), holder);
            }
        }
    }

    /**
     * Each set call below also marks its row visible, so the GONE calls must come after the text
     * is cleared or every row would be left showing.
     */
    private static void resetFlowRows(FlowCardProvider.ViewHolder holder) {
        for (int i = 0; i < 5; i++) {
            setLeftItemText(i, "", holder);
            setRightItemText(i, "", holder);
        }
        holder.infoRow0.setVisibility(View.GONE);
        holder.infoRow1.setVisibility(View.GONE);
        holder.infoRow2.setVisibility(View.GONE);
        holder.infoRow3.setVisibility(View.GONE);
        holder.infoRow4.setVisibility(View.GONE);
    }

    /**
     * Maps index 0 to 4 onto a row and its first text view, and shows that row. Any other index is
     * ignored.
     */
    private static void setLeftItemText(int i, String text, FlowCardProvider.ViewHolder holder) {
        if (i == 0) {
            holder.infoRow0.setVisibility(View.VISIBLE);
            holder.info0FirstText.setText(text);
        } else if (i == 1) {
            holder.infoRow1.setVisibility(View.VISIBLE);
            holder.info1FirstText.setText(text);
        } else if (i == 2) {
            holder.infoRow2.setVisibility(View.VISIBLE);
            holder.info2FirstText.setText(text);
        } else if (i == 3) {
            holder.infoRow3.setVisibility(View.VISIBLE);
            holder.info3FirstText.setText(text);
        } else if (i == 4) {
            holder.infoRow4.setVisibility(View.VISIBLE);
            holder.info4FirstText.setText(text);
        }
    }

    /**
     * Same mapping as setLeftItemText, but it writes the second text view of the row.
     */
    private static void setRightItemText(int i, String text, FlowCardProvider.ViewHolder holder) {
        if (i == 0) {
            holder.infoRow0.setVisibility(View.VISIBLE);
            holder.info0SecondText.setText(text);
        } else if (i == 1) {
            holder.infoRow1.setVisibility(View.VISIBLE);
            holder.info1SecondText.setText(text);
        } else if (i == 2) {
            holder.infoRow2.setVisibility(View.VISIBLE);
            holder.info2SecondText.setText(text);
        } else if (i == 3) {
            holder.infoRow3.setVisibility(View.VISIBLE);
            holder.info3SecondText.setText(text);
        } else if (i == 4) {
            holder.infoRow4.setVisibility(View.VISIBLE);
            holder.info4SecondText.setText(text);
        }
    }

    /**
     * The text must already be set, since the decision rests on its measured height. If the text
     * reaches the collapsed height, it is clipped to that height and the footer shows the
     * collapsed hint and down icon. If it is shorter, it wraps its content and both footer layouts
     * are hidden.
     */
    public static void updateFaqFooter(SmartFaqProvider.ViewHolder holder) {
        int contentHeightPx = measureContentHeight(holder);
        if (contentHeightPx >= collapsedHeightPx) {
            setContentHeight(holder, collapsedHeightPx);

            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.VISIBLE);

            holder.expandText.setText(R.string.xlistview_footer_hint_normal);
            holder.expandIcon.setImageResource(R.drawable.btn_down_normal);
            // The holder itself receives footer clicks, so it must implement View.OnClickListener.
            holder.expandLayout.setOnClickListener(holder);
        } else {
            // 不显示展开区域
            setContentHeight(holder, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.expandLayout.setVisibility(View.GONE);
            holder.moreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Width is at most the screen width less 40 dp and height is unspecified, so the result is the
     * full height of the text at that width, whatever height the layout params currently give it.
     */
    private static int measureContentHeight(SmartFaqProvider.ViewHolder holder) {
        int width = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(MelvenixApplication.getContext()) - DensityUtils.dip2px(MelvenixApplication.getContext(), 40), View.MeasureSpec.AT_MOST);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.contentText.measure(width, height);
        return holder.contentText.getMeasuredHeight();
    }

    private static void setContentHeight(SmartFaqProvider.ViewHolder holder, int height) {
        // The cast holds only while the text view sits in a LinearLayout; any other parent's
        // params make it throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.contentText.getLayoutParams();
        lp.height = height;
        holder.contentText.setLayoutParams(lp);
    }

    /**
     * Expanding measures the text and caps it at the expanded height: at 534 dp, a taller text is
     * cut to that height and a shorter one keeps its own height. Collapsing sets the fixed
     * collapsed height without measuring. updateFaqFooter shows the footer only when the text
     * reaches that height.
     */
    public static void toggleFaqExpanded(boolean isExpand, SmartFaqProvider.ViewHolder holder) {
        int contentHeightPx = 0;
        if (isExpand) {
            int tmpContentHeightPx = measureContentHeight(holder);
            contentHeightPx = tmpContentHeightPx >= expandedHeightPx ? expandedHeightPx : tmpContentHeightPx;
            setContentHeight(holder, contentHeightPx);

            holder.expandText.setText(R.string.tip_click_back);
            holder.expandIcon.setImageResource(R.drawable.btn_up_normal);
        } else {
            setContentHeight(holder, collapsedHeightPx);

            holder.expandText.setText(R.string.xlistview_footer_hint_normal);
            holder.expandIcon.setImageResource(R.drawable.btn_down_normal);
        }
    }

    /**
     * The index returned by the data source is shifted by the header count to get the adapter
     * position. For example, index 3 with one header gives position 4. The list then scrolls so
     * that item's top sits at the top of the list.
     */
    public static void scrollToItem(final AssistantDataSource dataSource, AssistantItem item, final HeaderAndFooterRecyclerViewAdapter adapter,
                                    final LinearLayoutManager layoutManager, boolean isScrollToTop) {
        int position = isScrollToTop ? dataSource.addItemFirst(item) + adapter.getHeaderViewsCount()
                : dataSource.addItem(item) + adapter.getHeaderViewsCount();
        // A result of zero or below scrolls to the very top instead of to an offset position.
        if (position > 0) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        } else {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Unlike scrollToItem, a resulting position of zero or below leaves the scroll where it is.
     */
    public static void scrollToKeyword(AssistantDataSource dataSource, String keyword, String id,
                                       final HeaderAndFooterRecyclerViewAdapter adapter, final LinearLayoutManager layoutManager) {
        int position = dataSource.upsertItem(keyword, id, null) + adapter.getHeaderViewsCount();
        if (position > 0) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }


    /**
     * Reads the asset as UTF-8 and joins its lines with newlines. Text that is still empty leaves
     * the result null. Any exception is logged and null is returned.
     */
    private static HostConfig loadHostConfig(Context ctx) {
        final String CARD_UI_CONFIG_PATH = "cardUI.json";
        HostConfig hostConfig = null;
        InputStream inputStream = null;
        BufferedReader br = null;
        try {
            inputStream = ctx.getAssets().open(CARD_UI_CONFIG_PATH);
            String line = "";
            StringBuilder stringBuilder = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
            br.close();
            inputStream.close();
            String result = stringBuilder.toString();
            if (!TextUtils.isEmpty(result)) {
                hostConfig = HostConfig.DeserializeFromString(result);
            }
        } catch (Exception e1) {
            Logger2.error("fetchHostConfig", e1.getMessage());
        } finally {
            // The finally block closes again for the paths that threw before the explicit closes;
            // closing a java.io stream that is already closed has no effect.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return hostConfig;
    }

    /**
     * Lazy and not synchronized. The context is used only while the cache is still null.
     */
    public static HostConfig getHostConfig(Context ctx) {
        if (cardHostConfig == null) {
            cardHostConfig = loadHostConfig(ctx);
        }
        return cardHostConfig;
    }

    /**
     * Returns the data JSON only for submit actions and null for every other action type. An
     * element that is not a Java SubmitAction instance is converted with dynamic_cast; if that
     * throws, the stack trace is printed and null is returned.
     */
    public static String getSubmitData(BaseActionElement baseActionElement) {
        String submitData = null;
        if (baseActionElement.GetElementType() == ActionType.Submit) {
            SubmitAction submitAction = null;
            if (baseActionElement instanceof SubmitAction) {
                submitAction = (SubmitAction) baseActionElement;
            } else {
                try {
                    SubmitAction tmpAction = SubmitAction.dynamic_cast(baseActionElement);
                    submitAction = tmpAction;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (submitAction != null) {
                submitData = submitAction.GetDataJson();
            }
        }
        return submitData;
    }

    /**
     * Mirrors getSubmitData for open-URL actions: it returns the action's URL, or null for any
     * other type or a failed dynamic_cast.
     */
    public static String getOpenUrl(BaseActionElement baseActionElement) {
        String url = null;
        if (baseActionElement.GetElementType() == ActionType.OpenUrl) {
            OpenUrlAction openUrlAction = null;
            if (baseActionElement instanceof OpenUrlAction) {
                openUrlAction = (OpenUrlAction) baseActionElement;
            } else {
                try {
                    OpenUrlAction tmpAction = OpenUrlAction.dynamic_cast(baseActionElement);
                    openUrlAction = tmpAction;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (openUrlAction != null) {
                url = openUrlAction.GetUrl();
            }
        }
        return url;
    }
}
