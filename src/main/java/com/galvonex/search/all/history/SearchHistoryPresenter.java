/*
 * Loads, trims and clears the search history shown for the current search tab. init stores the
 * view and tab filter and then calls loadHistory. loadHistory builds the history type codes for
 * the tab and observes the repository for the current user. Each change goes through
 * showHistories, which purges entries that have no search info, keeps the first ten and pushes
 * them to the view's adapter. clearHistory deletes either all stored history or just the list last
 * shown. init must run first, because the other methods read view, filter and histories.
 */
package com.galvonex.search.all.history;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.dao.history.SearchHistory;
import com.galvonex.search.dao.history.SearchHistoryRepo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SearchHistoryPresenter {

    private SearchHistoryView view;
    /**
     * The list last handed to the adapter; after trimming it is a subList view onto the first ten
     * items of the observed list.
     */
    private List<SearchHistory> histories;
    private SearchConfig filter;

    public void init(SearchHistoryView view, SearchConfig filter) {
        histories = new ArrayList<>();
        this.view = view;
        this.filter = filter;
        loadHistory(true);
    }

    /**
     * emptyVisible decides how a non-empty result is presented; init passes true.
     */
    public void loadHistory(boolean emptyVisible) {
        //根据当前搜索范围确定要查询的历史记录类型
        List<Integer> typeList = new ArrayList<>();
        // Each tab check that holds adds its own group of type codes, so the all tab collects
        // every group. If no check holds, the list stays empty.
        if (filter.isTabAllSearch() || filter.isTabOtherSearch()) {
            typeList.add(410);
            typeList.add(420);
            typeList.add(430);
            typeList.add(440);
            typeList.add(450);
        }

        if (filter.isTabAllSearch() || filter.isTabContactSearch()) {
            typeList.add(110);
            typeList.add(120);
            typeList.add(130);
            typeList.add(140);
        }
        if (filter.isTabAllSearch() || filter.isTabGroupsSearch()) {
            typeList.add(210);
        }
        if (filter.isTabAllSearch() || filter.isTabChatRecordsSearch()) {
            typeList.add(220);
            typeList.add(230);
        }
        if (filter.isTabAllSearch() || filter.isSearchTabFileSearch()) {
            typeList.add(310);
            typeList.add(320);
            typeList.add(330);
        }
        // The view's activity must implement LifecycleOwner because of this cast; emptyVisible is
        // captured and reused for every change this observer receives.
        SearchHistoryRepo.getInstance().observeHistories(Me.get().open_eid, Me.get().userId, typeList).observe((LifecycleOwner) view.getActivity(), new Observer<List<SearchHistory>>() {
            @Override
            public void onChanged(List<SearchHistory> searchHistories) {
                handleHistories(searchHistories);
            }

            public void handleHistories(List<SearchHistory> histories) {
                // Drops any update that arrives after the view or its activity is gone or
                // finishing, so the view is not touched then.
                if (view == null || view.getActivity() == null || view.getActivity().isFinishing()) {
                    return;
                }
                showHistories(histories, emptyVisible);
            }
        });
    }


    public void showHistories(List<SearchHistory> histories, boolean emptyVisible) {
        if (histories.size() > 0) {
            // The list is changed in place, so the observed list must be mutable.
            Iterator<SearchHistory> iterator = histories.iterator();
            while (iterator.hasNext()) {
                SearchHistory history = iterator.next();
                //删除没有搜索信息的历史记录
                if (history.getSearchInfo() == null) {
                    deleteHistory(history);
                    // Removing through the iterator keeps the loop valid, while the stored copy is
                    // deleted separately in the background.
                    iterator.remove();
                }
            }
        }
        // For example, with 13 entries the items at indices 10 to 12 are deleted from storage and
        // only indices 0 to 9 are kept and shown.
        if (histories.size() > 10) {
            //只显示前10条历史记录，其余的删除
            deleteHistories(histories.subList(10, histories.size()));
            this.histories = histories.subList(0, 10);
        } else {
            this.histories = histories;
        }
        if (this.histories == null || this.histories.isEmpty()) {
            // An empty result calls setEmptyVisible(false). A non-empty one calls
            // setEmptyVisible(true) only when emptyVisible is set, and otherwise asks the view to
            // refresh.
            view.setEmptyVisible(false);
        } else {
            if (emptyVisible) {
                view.setEmptyVisible(true);
            } else {
                view.refreshHistory();
            }
            view.getHistoryAdapter().setHistories(this.histories);
            refreshAdapter();
        }
    }

    public void deleteHistory(SearchHistory history) {
        // Runs the delete on the io scheduler and does not wait for it; nothing here handles its
        // completion.
        SearchHistoryRepo.getInstance().deleteHistoriesCompletable(Collections.singletonList(history)).subscribeOn(Schedulers.io()).subscribe();
    }

    public void deleteHistories(List<SearchHistory> list) {
        SearchHistoryRepo.getInstance().deleteHistoriesCompletable(list).subscribeOn(Schedulers.io()).subscribe();
    }

    private void refreshAdapter() {
        view.getHistoryAdapter().notifyDataSetChanged();
    }

    public void clearHistory() {
        TrackUtils.reportEvent("search_new_history_delete");
        // The all tab clears every stored history, while other tabs delete only the entries
        // currently shown.
        if (filter.isTabAllSearch()) {
            // The result arrives on the main thread so the adapter and view can be updated there;
            // the returned count is not used.
            SearchHistoryRepo.getInstance().clearAllHistories().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    onCleared(integer);
                }

                public void onCleared(Integer integer) throws Exception {
                    if (view == null || view.getActivity() == null || view.getActivity().isFinishing()) {
                        return;
                    }
                    histories.clear();
                    view.getHistoryAdapter().setHistories(histories);
                    refreshAdapter();
                    view.setEmptyVisible(false);
                }
            });
        } else {
            // Nothing is deleted or redrawn when no histories are shown.
            if (histories != null && histories.size() > 0) {
                SearchHistoryRepo.getInstance().deleteHistories(histories).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        onCleared(integer);
                    }

                    public void onCleared(Integer integer) throws Exception {
                        if (view == null || view.getActivity() == null || view.getActivity().isFinishing()) {
                            return;
                        }
                        histories.clear();
                        view.getHistoryAdapter().setHistories(histories);
                        refreshAdapter();
                        view.setEmptyVisible(false);
                    }
                });

            }
        }
    }

}
