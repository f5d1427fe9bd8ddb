package com.galvonex.todonoticenew.search.model;

import android.app.Application;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.data.TodoNoticeListResponse;
import com.galvonex.todonoticenew.search.source.remote.TodoSearchRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TodoSearchViewModel extends AndroidViewModel {

    /**
     * Receives the parsed list on success and null on failure, so observers must treat null as a
     * failed search.
     */
    private MutableLiveData<TodoNoticeListResponse> resultLiveData = new MutableLiveData<>();
    private Disposable disposable;
    private String keyword;
    private int type;
    private int queryTodoType;
    /**
     * One-based page number; cancelSearch and onCleared both put it back to 1.
     */
    private int page = 1;

    public TodoSearchViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<TodoNoticeListResponse> getResultLiveData() {
        return resultLiveData;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Only advances the counter, for example from 1 to 2; the next search call then sends pagenum
     * 2.
     */
    public void nextPage() {
        this.page++;
    }

    public void cancelSearch() {
        page = 1;
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }

    /**
     * Copies the current fields into a new request on each call, so setter calls made later do not
     * change a request already sent.
     */
    public void search() {
        TodoSearchRequest request = new TodoSearchRequest();
        request.keyword = this.keyword;
        request.page = this.page;
        request.todoType = this.type;
        request.queryTodoType = this.queryTodoType;

        Consumer<Response<TodoNoticeListResponse>> consumer = new Consumer<Response<TodoNoticeListResponse>>() {
            @Override
            public void accept(Response<TodoNoticeListResponse> response) throws Exception {
                if (response.isSuccess()) {
                    getResultLiveData().setValue(response.getResult());
                } else {
                    // Null is posted before the toast so observers hear of the failure as well as
                    // the user.
                    getResultLiveData().setValue(null);
                    Toast.makeText(getApplication(), response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        disposable = NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        keyword = null;
        page = 1;
    }
}
