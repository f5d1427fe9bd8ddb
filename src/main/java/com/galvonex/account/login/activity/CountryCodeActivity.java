/*
 * Shows a searchable list of country codes and hands the tapped entry to CountryCodePresenter. The
 * presenter is created in onCreate after the views and fills the adapter through showCountryCodes
 * or showHotCountryCodes. It is asked to filter as the user types. A side alphabet strip maps a
 * touch height to a letter and scrolls the list to the presenter's position for that letter. The
 * presenter is released in onDestroy.
 */
package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.adapter.CountryCodeAdapter;
import com.melvenix.android.util.ActivityUtils;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.alnedex.im.R;
import com.galvonex.account.login.presenter.LoginContract;
import com.galvonex.account.login.presenter2.CountryCodePresenter;

import java.util.List;

public class CountryCodeActivity extends MelveNixFragmentActivity implements LoginContract.CountryCodeView {

    /**
     * The side index letters from top to bottom. Touch height is mapped onto these 27 characters
     * by position, so their order must match the drawn alphabet image.
     */
    static final private String alphabetLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private ImageView searchClearButton;
    private ListView countryListView;
    private EditText searchEdit;
    private CountryCodeAdapter countryAdapter;
    private CountryCodePresenter presenter;
    /**
     * Main-thread handler used to debounce the search; runnable filters with the trimmed search
     * text.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The null checks cover a run before onCreate has set presenter and searchEdit.
            if (presenter != null && searchEdit != null) {
                presenter.filterCountryCodes(searchEdit.getText().toString().trim());
            }
        }
    };
    private ImageView alphabetIndex;
    private View searchBtnView;

    @Override
    public void onResult(Object obj) {
        // Any object passed must be a BaseEventMessage, or the cast throws ClassCastException.
        handleResult((BaseEventMessage) obj);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_login_country_code);

        initActionBar(this);
        initLayout();
        initListener();

        // Created after initLayout and initListener, so the adapter already exists when the
        // presenter reports data.
        presenter = new CountryCodePresenter();
        presenter.setView(this);
        presenter.loadCountryCodes(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.account_6);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    protected void initLayout() {
        countryListView = (ListView) findViewById(R.id.invite_local_contact_listview);
        countryListView.setDividerHeight(0);
        countryListView.setDivider(null);

        alphabetIndex = (ImageView) findViewById(R.id.invite_local_contact_alphabet);

        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.invite_colleague_hint_searchbox);
        searchClearButton = (ImageView) findViewById(R.id.search_header_clear);
        searchBtnView = findViewById(R.id.searchBtn);
        searchBtnView.setVisibility(View.GONE);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box holds text.
                String text = searchEdit.getText().toString();
                if (text != null && text.length() > 0) {
                    searchClearButton.setVisibility(View.VISIBLE);
                } else {
                    searchClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending filter and schedules it again, so filtering runs
                // once, 350 ms after the last keystroke. Three letters typed 100 ms apart trigger
                // a single filter.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 350);
            }
        });

        searchClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides this button and schedules a
                // filter with the empty string.
                searchEdit.setText("");
            }
        });

        countryAdapter = new CountryCodeAdapter(this);
        countryListView.setAdapter(countryAdapter);
    }

    protected void initListener() {
        alphabetIndex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch y is split into 27 equal bands. For a 540 px strip each band is 20 px, so
                // y = 45 gives index 2, which is "B". Positions above or below the strip are
                // clamped to the first or last letter.
                float lettersHeight = alphabetIndex.getHeight();
                float sectionHeight = lettersHeight / alphabetLetters.length();
                int index = (int) (event.getY() / sectionHeight);
                if (index < 0) {
                    index = 0;
                } else if (index > alphabetLetters.length() - 1) {
                    index = alphabetLetters.length() - 1;
                }

                String letter = String.valueOf(alphabetLetters.charAt(index));
                // Looked up before the action switch, so every event, including the up event,
                // queries the presenter.
                int position = presenter.findPositionByLetter(letter);

                switch (event.getAction()) {
                    // Down highlights the strip, hides the keyboard and falls through to move, so
                    // the list jumps on the first touch. Up, cancel and any other action restore
                    // the normal image without scrolling.
                    case MotionEvent.ACTION_DOWN:
                        alphabetIndex.setImageResource(R.drawable.a_z_click);
                        ActivityUtils.hideSoftKeyboard(CountryCodeActivity.this);
                        // fall through
                    case MotionEvent.ACTION_MOVE:
                        countryListView.setSelection(position);
                        break;

                    default:
                        alphabetIndex.setImageResource(R.drawable.a_z);
                        break;
                }

                // Returning true consumes the gesture, so move events keep arriving.
                return true;
            }
        });

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped adapter item is passed to the presenter together with this activity.
                presenter.returnSelectedCountry(CountryCodeActivity.this, (CountryCodeBean) countryAdapter.getItem(position));
            }
        });
    }

    @Override
    public void showCountryCodes(List<CountryCodeBean> supportedCountries) {
        // Both callbacks replace the whole adapter data, so whichever runs last decides what the
        // list shows.
        countryAdapter.setData(supportedCountries);
    }

    @Override
    public void showHotCountryCodes(List<CountryCodeBean> supportedCountries) {
        countryAdapter.setData(supportedCountries);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base class teardown.
        presenter.onDestroy();
    }

    public void handleResult(BaseEventMessage event) {
    }
}
