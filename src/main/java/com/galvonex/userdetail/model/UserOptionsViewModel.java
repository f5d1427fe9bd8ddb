/*
 * Supplies option lists for profile fields, one LiveData per field key, loaded either from a
 * bundled JSON asset or from the server. Callers first get the holder with getOptionsData(key) and
 * observe it, then call one of the loaders. Both loaders look the holder up in the same map and
 * set it on the main thread. Failures leave the holder untouched and show a toast instead.
 */
package com.galvonex.userdetail.model;

import android.app.Application;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.userdetail.data.UserOption;
import com.galvonex.userdetail.source.remote.ListOptionByKeysRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserOptionsViewModel extends AndroidViewModel {

    /**
     * Maps each field key to its option LiveData and is filled lazily by getOptionsData.
     */
    private Map<String, MutableLiveData<List<UserOption>>> optionsByKey = new HashMap<>();

    public UserOptionsViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<List<UserOption>> getOptionsData(String key) {
        // Creates the holder on the first request, so repeat calls with one key return the same
        // LiveData and existing observers keep receiving values.
        if (!optionsByKey.containsKey(key)) {
            MutableLiveData<List<UserOption>> data = new MutableLiveData<>();
            optionsByKey.put(key, data);
        }
        return optionsByKey.get(key);
    }

    /**
     * Requires getOptionsData(key) to have run first, because the result is written to the
     * existing map entry and no entry is created here.
     */
    public void loadStaticOptions(String key) {
        // Opening and parsing run on the io scheduler and the result is delivered on the main
        // thread, which LiveData.setValue requires.
        Observable.create(new ObservableOnSubscribe<InputStream>() {
            @Override
            public void subscribe(ObservableEmitter<InputStream> e) throws Exception {
                // The key names the asset file, so key "nation" reads static_json/nation.json.
                String fileName = "static_json/" + key + ".json";
                e.onNext(getApplication().getAssets().open(fileName));
            }
        }).map(new Function<InputStream, List<UserOption>>() {
            @Override
            public List<UserOption> apply(InputStream file) throws Exception {
                // The stream is read as UTF-8 text and parsed as a JSON list of UserOption.
                String jsonContent = FileUtils2.readString(file, "utf-8");
                return JsonUtils2.parseList(jsonContent, UserOption.class);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<UserOption>>() {
                    @Override
                    public void accept(List<UserOption> options) throws Exception {
                        MutableLiveData<List<UserOption>> data = optionsByKey.get(key);
                        data.setValue(options);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, such as a missing asset or malformed JSON, ends in this
                        // toast, and the holder keeps its old value.
                        Toast.makeText(getApplication(), ResourceUtils.getStringById(R.string.ext_270), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Has the same precondition as loadStaticOptions: the holder for key must already exist.
     */
    public void loadOptionsFromServer(String key) {
        ListOptionByKeysRequest request = new ListOptionByKeysRequest();
        request.key = key;
        // The request carries no callback and runs as an Rx stream whose response is observed on
        // the main thread.
        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<UserOption>>>() {
                    @Override
                    public void accept(Response<List<UserOption>> response) throws Exception {
                        // A successful but empty result is handled like a failure: nothing is
                        // published, and a toast appears only when the response carries an error.
                        if (response.isSuccess() && !CollectionUtils2.isEmpty(response.getResult())) {
                            MutableLiveData<List<UserOption>> data = optionsByKey.get(key);
                            data.setValue(response.getResult());
                        } else {
                            if (response.getError() != null) {
                                Toast.makeText(getApplication(), response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
