/*
 * Customer search screen: an EditText drives a presenter, and the screen switches between a
 * keyword history grid, a paged result list and a no-result view. Each edit resets paging and
 * searches page 1, and clearing the text also triggers a refresh. Scrolling to the last row while
 * idle fetches the next page. The presenter reports back through the ListView2 callbacks, which
 * swap list contents, footer state and the visible panel. onCreate builds the views, then the
 * adapters and footer, then the text listeners, and last the presenter, which at once requests a
 * refresh.
 */
package com.galvonex.ui.search;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.view2.LoadingFooter.State;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.domain.ContactItem;
import com.galvonex.search.all.history.SearchHistoryAdapter;
import com.galvonex.search.entity.SearchRecord;
import com.galvonex.ui.adapter.CRMContactRecyclerAdapter;
import com.galvonex.ui.contract.ListContract;
import com.galvonex.ui.presenter.CrmCustomerSearchPresenter;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户搜索页面
 *
 */
public class CrmCustomerSearchActivity extends SwipeBackActivity implements View.OnClickListener, ListContract.ListView2 {

	private EditText searchEdit;
	private TextView searchButton;
	private View historyLayout;
	private RecyclerView historyRecycler;
	private TextView clearHistoryView;
	RecyclerView searchListView;
	TextView noResultView;
	private SearchHistoryAdapter historyAdapter;
	CRMContactRecyclerAdapter contactAdapter;
	/**
	 * Rows shown in the result list; the same object is handed to the adapter and indexed by the
	 * click listeners, so after initData it is only cleared and refilled, never reassigned.
	 */
	List<ContactItem> customerList = null;
	List<SearchRecord> mHistoryList = null;
	/**
	 * Page number sent with each search; reset to 1 on every text change and increased by one each
	 * time the list is scrolled to its end.
	 */
	private int page = 1;
	//自定义loadingFooter
	private LoadingFooter loadingFooter;
	//最后可见的item位置，用于判断是否加载更多
	private int lastVisiblePosition;

	//线性布局管理器
	private RecyclerView.LayoutManager layoutManager;
	//presenter
    private ListContract.ListPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_crmcustomer_search);
		// initViews must run before initData, which attaches the adapter to searchListView and
		// puts loadingFooter's view into the footer.
		initViews();
		initData();
		initTextWatcher();
        // Runs last: it creates the presenter, binds this screen as its view and requests an
        // initial refresh.
        initPresenter();
	}


	private void initViews(){
		searchEdit = findViewById(R.id.txtSearchedit);
		searchButton = findViewById(R.id.searchBtn);
		// The button beside the search box is labelled as cancel, and onClick closes the screen
		// when it is tapped.
		searchButton.setText(R.string.btn_cancel);
		searchButton.setVisibility(View.VISIBLE);

		searchButton.setOnClickListener(this);

		historyLayout = findViewById(R.id.search_history_layout);
		initHistoryView();
		clearHistoryView = findViewById(R.id.clear_history);
		clearHistoryView.setOnClickListener(this);

		//搜索列表
		searchListView = findViewById(R.id.search_listview);
		noResultView = findViewById(R.id.search_customer_noresult);

		initDivider();

		// onScrolled casts the layout manager to LinearLayoutManager, so this list must keep a
		// linear manager.
		layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
		searchListView.setLayoutManager(layoutManager);

		// initialize LoadingFooter
		loadingFooter = new LoadingFooter(this);
		loadingFooter.setTextColor(getResources().getColor(R.color.fc2));

		//滚动监听
		initScrollListener();
	}

    @SuppressLint("ClickableViewAccessibility")
    private void initHistoryView(){
		historyRecycler = findViewById(R.id.search_history_recycler);
		historyAdapter = new SearchHistoryAdapter();
		historyAdapter.setItemClickListener(new SearchHistoryAdapter.KeywordItemClickListener() {
			@Override
			public void onItemClick(View view) {
				//item点击
				TrackUtils.reportEvent("contact_customer_search_history_click");
				// The keyword comes from the view tag; setting it into the box fires the
				// TextWatcher, which runs the search, and the cursor is then moved to the end.
				String keyword = ((String) view.getTag(R.id.search_history_item)).trim();
				searchEdit.setText(keyword);
				searchEdit.setSelection(keyword.length());
			}
		});

		historyRecycler.setAdapter(historyAdapter);
		historyRecycler.setHasFixedSize(true);
		// Four vertical spans lay the history keywords out as a staggered grid.
		StaggeredGridLayoutManager stagLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
		stagLayoutManager.setAutoMeasureEnabled(true);
		historyRecycler.setLayoutManager(stagLayoutManager);
	}

	private void initDivider(){
		searchListView.addItemDecoration(new RecyclerView.ItemDecoration() {

			Drawable mDivider = getResources().getDrawable(R.drawable.bg_listview_diver);

			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDraw(c, parent, state);
				int left;
				int right;
				int top;
				int bottom;
				int childCount = parent.getChildCount();
				// Stops one short of childCount, so no divider is drawn under the last visible
				// child, though getItemOffsets still reserves space below it.
				for (int i = 0; i < childCount - 1; i++) {
					View childView = parent.getChildAt(i);
					RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
					left = childView.getLeft() - layoutParams.leftMargin;
					// The divider extends past the child's right edge by its own intrinsic width.
					right = childView.getRight() + layoutParams.rightMargin + mDivider.getIntrinsicWidth();
					top = childView.getBottom() + layoutParams.bottomMargin;
					bottom = top + mDivider.getIntrinsicHeight();
					mDivider.setBounds(left, top, right, bottom);
					mDivider.draw(c);
				}

			}

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Every item gets bottom spacing equal to the divider's height, which onDraw then
				// paints.
				outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
			}
		});
	}

	private void initData(){
		customerList = new ArrayList<>();
		mHistoryList = new ArrayList<>();

		contactAdapter = new CRMContactRecyclerAdapter(customerList, new CRMContactRecyclerAdapter.ContactActionListener() {
			@Override
			public void onContactClick(int position) {
				// Clicks are ignored for negative positions or while the list is empty.
				if (position >= 0 && !customerList.isEmpty()) {
					TrackUtils.reportEvent("contact_customer_search_click");
					ContactItem detail = customerList.get(position);
					String url = detail.appId;
					String id = detail.urlParam;
					//跳转到web页
					if (StringUtils2.isEmpty(url)) {
						return;
					}
					WebLauncher.openAppUrl(CrmCustomerSearchActivity.this, url, id);
				}
			}

			@Override
			public void onButtonClick(int position) {
				//跟进
				if (position >= 0 && !customerList.isEmpty()) {
					TrackUtils.reportEvent("contact_customer_search_follow_button_click");
					ContactItem detail = customerList.get(position);
					// Follow-up handling is left to the presenter, which receives both the item
					// and its position.
					presenter.selectItem(detail, position);
				}
			}
		});

		searchListView.setAdapter(contactAdapter);
		//footer
		FrameLayout footerView = new FrameLayout(this);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER;
		footerView.setLayoutParams(lparams);
		footerView.addView(loadingFooter.getView());
		contactAdapter.setFooterView(footerView);
	}

    private void initPresenter(){
	    presenter = new CrmCustomerSearchPresenter(this);
        presenter.setView(this);
		presenter.refresh();
    }

	@SuppressLint("ClickableViewAccessibility")
    private void initTextWatcher(){
		searchEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String text = searchEdit.getText().toString();
				// onTextChanged runs before afterTextChanged, and both reset paging, so a new
				// keyword always starts at page 1.
				page = 1;
				// Non-empty text shows the result list and hides the history; empty text does the
				// reverse.
				if(text != null && text.length() > 0){
					historyLayout.setVisibility(View.GONE);
					searchListView.setVisibility(View.VISIBLE);
				}else {
					historyLayout.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString().trim();
				page = 1;
				// Every edit searches page 1 with false as the third argument, unlike the scroll
				// listener's true; a blank keyword additionally triggers presenter.refresh.
				presenter.search(keyword, page,false);
				if(StringUtils2.isEmpty(keyword)) {
					presenter.refresh();
				}
			}
		});

		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter is handled, so one press acts once; the untrimmed
				// text goes to presenter.loadMore.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					String keyword = searchEdit.getText().toString();
					presenter.loadMore(keyword);
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Hides the keyboard using the window token of whichever view currently has
					// focus.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false lets the EditText still process the key normally.
				return false;
			}
		});
	}

	/**
	 * 滑动监听，加载更多数据
	 */
	private void initScrollListener() {
		searchListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// No further page is requested while the footer shows Loading or TheEnd, which
				// keeps scroll events from firing repeated requests.
				if (getLoadingState() == State.Loading || getLoadingState() == State.TheEnd) {
					return;
				}
				RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
				int visibleItemCount=lm.getChildCount();
				int totalItemCount=lm.getItemCount();
				// Loads the next page only when the list is settled, has children, and the last
				// visible position recorded in onScrolled is the final item; for example, with 21
				// items and position 20 visible, page moves from 1 to 2.
				if(visibleItemCount>0 && newState==RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition==totalItemCount-1) {
					//加载更多
					String keyword = searchEdit.getText().toString();
					page++;
					presenter.search(keyword, page,true);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager llManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// Cached here because onScrollStateChanged receives no position of its own.
				lastVisiblePosition = llManager.findLastVisibleItemPosition();
			}
		});
	}

	/**
	 * 获取底部加载状态
	 */
	private State getLoadingState(){
		return loadingFooter.getState();
	}

	@Override
	public void setFooterState(State state) {
		loadingFooter.setState(state);
		// Only TheEnd replaces the footer text here, with the finished message.
		if (state == State.TheEnd) {
			loadingFooter.setTextResId(R.string.data_load_finish);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.clear_history:
				TrackUtils.reportEvent("contact_customer_clear_search_history_click");
				//清除搜索历史
				presenter.clearList();
				break;

			case R.id.searchBtn:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		// true shows the history panel and hides the results; false does the opposite.
		if (refreshing) {
			historyLayout.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
		} else {
			historyLayout.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NotifyDataSetChanged")
    @Override
	public void showSearchEntities(List<SearchRecord> searchRecords) {
	  // A null or empty list leaves the previous history on screen.
	  if (searchRecords != null && searchRecords.size() > 0) {
          // mHistoryList is refilled in place and then given to the adapter.
          mHistoryList.clear();
          mHistoryList.addAll(searchRecords);
          historyAdapter.setKeywords(mHistoryList);
          historyAdapter.notifyDataSetChanged();
      }
	}

	@SuppressLint("NotifyDataSetChanged")
    @Override
	public void showItems(List<ContactItem> t) {
	  // A null list is ignored, while an empty list clears all rows.
	  if (t != null) {
          customerList.clear();
          customerList.addAll(t);
          contactAdapter.notifyDataSetChanged();
      }
	}

	@Override
	public void setLoadingMore(boolean loadingMore) {
		// true shows the no-result view and hides both the result list and the history; false only
		// hides the no-result view and leaves the others as they were.
		if(loadingMore){
			noResultView.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
			historyLayout.setVisibility(View.GONE);
		}else{
			noResultView.setVisibility(View.GONE);
		}
	}

}
