package com.cydetec.zhidao.adapter;

import java.util.List;

/**
 * BaseMultiViewTypeAdapter under the name and the setDataList call of the screens that use it.
 */
public class MultiTypeAdapter extends BaseMultiViewTypeAdapter {

    public MultiTypeAdapter(List<TypeAdapter> typeAdapters) {
        super(typeAdapters);
    }

    @SuppressWarnings("unchecked")
    public void setDataList(List<?> data) {
        setNewData((List<Object>) data);
    }
}
