// The app-level mapper that the data-binding compiler would generate (this build has no such step)
// and that the runtime's DataBindingUtil loads. It merges the app's own mapper, which binds
// act_chat_layout (the project's one data binding), with the module mappers and their dependencies.
package androidx.databinding;

import android.view.View;

import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActChatLayoutBindingImpl;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new AppMapper());
        addMapper(new com.ixvafen.base.emoji.DataBinderMapperImpl());
        addMapper(new com.ixvafen.base.ui.DataBinderMapperImpl());
        addMapper(new com.ixvafen.label.DataBinderMapperImpl());
        addMapper(new com.ixvafen.login.DataBinderMapperImpl());
        addMapper(new com.ixvafen.rtc.DataBinderMapperImpl());
        addMapper(new com.ixvafen.security.DataBinderMapperImpl());
    }

    /** The app module's mapper: act_chat_layout, whose root carries the tag "layout/act_chat_layout_0". */
    private static final class AppMapper extends DataBinderMapper {
        private static final String ACT_CHAT_LAYOUT_TAG = "layout/act_chat_layout_0";

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
            if (layoutId != R.layout.act_chat_layout) {
                return null;
            }
            Object tag = view.getTag();
            if (!ACT_CHAT_LAYOUT_TAG.equals(tag)) {
                throw new IllegalArgumentException("The tag for act_chat_layout is invalid. Received: " + tag);
            }
            return new ActChatLayoutBindingImpl(bindingComponent, view);
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
            // act_chat_layout has a single root.
            return null;
        }

        @Override
        public int getLayoutId(String tag) {
            return ACT_CHAT_LAYOUT_TAG.equals(tag) ? R.layout.act_chat_layout : 0;
        }

        @Override
        public String convertBrIdToString(int id) {
            return id == 0 ? "_all" : null;
        }
    }
}
