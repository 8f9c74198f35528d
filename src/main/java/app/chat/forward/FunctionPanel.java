/*
 * Process-wide singleton that builds the chat function panel. It inflates the panel layout from
 * the conversation's activity and passes the router's "chat_function" result, with the caller's
 * listener, to ChatFunctionMenuBinder.
 */
package app.chat.forward;

import android.view.LayoutInflater;
import android.view.View;

import router.AppRouter;
import com.ixvafen.base.endpoint.entity.ChatFunctionMenu;
import com.ixvafen.base.msg.IConversationContext;
import com.ixvafen.kongbai.R;
import com.ixvafen.uikit.chat.ChatFunctionMenuBinder;

/**
 * 功能面板
 */
public class FunctionPanel {
    private FunctionPanel() {
    }

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * initialization makes this thread-safe.
     */
    private static class InstanceHolder {
        static final FunctionPanel instance = new FunctionPanel();
    }

    public static FunctionPanel getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 创建功能面板视图
     */
    public View createView(IConversationContext conversationContext, MenuListener menuListener) {
        // With a null parent, the root's layout params are not applied; the caller attaches the
        // view.
        View view = LayoutInflater.from(conversationContext.getChatActivity()).inflate(R.layout.panel_function_layout, null);
        ChatFunctionMenuBinder.bind(view, AppRouter.getInstance().invoke("chat_function", conversationContext), menuListener);
        return view;
    }

    /**
     * 菜单监听器
     */
    public interface MenuListener {
        /**
         * 功能点击后回调
         *
         * @param chatFunctionMenu 功能对象
         */
        void onMenuSelected(ChatFunctionMenu chatFunctionMenu);
    }
}
