/*
 * Holds LiveData for split results and for error messages. onCleared removes the observers that
 * the owner given to setOwner registered on both fields, then drops that owner reference.
 */
package com.cydetec.common.abtest.internal;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class ABTestViewModel extends ViewModel {
    public MutableLiveData<BaseResultData<List<NewAbBeans>>> abTestData = new MutableLiveData<>();
    public MutableLiveData<String> errorData = new MutableLiveData<>();
    private LifecycleOwner mOwner;

    @Override
    protected void onCleared() {
        super.onCleared();
        abTestData.removeObservers(mOwner);
        errorData.removeObservers(mOwner);
        mOwner = null;
    }

    public void setOwner(LifecycleOwner mOwner) {
        this.mOwner = mOwner;
    }

}
