package android.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for android.databinding.DataBinderMapper, which data-binding library 1.3.1 expects the
 * app's build to generate (its DataBindingUtil creates one with new DataBinderMapper()). It is the
 * base of the app's com.elnenix.sskcloud.DataBinderMapperImpl; an instance of this class itself
 * hands every call on to that mapper and the mappers it collects, first answer wins.
 */
public class DataBinderMapper {

    private List<DataBinderMapper> mappers;

    private List<DataBinderMapper> mappers() {
        if (mappers == null) {
            mappers = new ArrayList<DataBinderMapper>();
            if (getClass() == DataBinderMapper.class) {
                DataBinderMapper app = new com.elnenix.sskcloud.DataBinderMapperImpl();
                mappers.add(app);
                mappers.addAll(app.collectDependencies());
            }
        }
        return mappers;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mappers()) {
            int id = mapper.getLayoutId(tag);
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mappers()) {
            String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    public List<DataBinderMapper> collectDependencies() {
        return new ArrayList<DataBinderMapper>();
    }
}
