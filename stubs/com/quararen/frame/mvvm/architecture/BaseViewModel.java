/* Stand-in for the maker's frame library: a view model that gets its start data and repositories. */
package com.quararen.frame.mvvm.architecture;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class BaseViewModel extends AndroidViewModel {
    protected final Bundle data;
    private final MutableLiveData<String> showToastLiveData = new MutableLiveData<>();

    public BaseViewModel(@NonNull Application application, Bundle data) {
        super(application);
        this.data = data;
    }

    public <T> T getRepository(Class<T> cls) {
        return ReposityManager.getInstance().obtainReposity(cls);
    }

    public MutableLiveData<String> getShowToastLiveData() {
        return showToastLiveData;
    }
}
