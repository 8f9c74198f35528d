package router;

import com.ixvafen.base.endpoint.entity.PersonalInfoMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程内路由：按 key 注册处理方法，调用 key 时把参数交给它并返回它的结果（未注册时为 null）。
 * 同一分组（group）里的方法按优先级从高到低排列，getMenus 把它们的非空结果汇总成菜单。
 */
public class AppRouter {
    private final Map<String, IEndpoint> endpoints = new ConcurrentHashMap<>();
    private final List<GroupMethod> groupMethods = new CopyOnWriteArrayList<>();

    private AppRouter() {
    }

    private static class InstanceHolder {
        static final AppRouter instance = new AppRouter();
    }

    public static AppRouter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 路由处理方法
     */
    public interface IEndpoint {
        Object invoke(Object param);
    }

    /**
     * Registering a key again replaces its earlier endpoint.
     */
    public void registerEndpoint(String key, IEndpoint endpoint) {
        endpoints.put(key, endpoint);
    }

    public void registerMatchEndpoint(String key, String group, IEndpoint endpoint) {
        setMethod(key, group, 0, endpoint);
    }

    /**
     * Adds a method to a group; the same key in the same group replaces the earlier one.
     */
    public synchronized void setMethod(String key, String group, int priority, IEndpoint endpoint) {
        removeMethod(key, group);
        GroupMethod method = new GroupMethod(key, group, priority, endpoint);
        int index = 0;
        // Higher priority first; equal priorities keep their registration order.
        while (index < groupMethods.size() && groupMethods.get(index).priority >= priority) {
            index++;
        }
        groupMethods.add(index, method);
    }

    /**
     * Drops the key's endpoint and its methods in every group.
     */
    public synchronized void remove(String key) {
        endpoints.remove(key);
        removeMethod(key, null);
    }

    private void removeMethod(String key, String group) {
        for (GroupMethod method : groupMethods) {
            if (method.key.equals(key) && (group == null || method.group.equals(group))) {
                groupMethods.remove(method);
            }
        }
    }

    public Object invoke(String key, Object param) {
        IEndpoint endpoint = endpoints.get(key);
        return endpoint == null ? null : endpoint.invoke(param);
    }

    /**
     * Runs every method of the group with param, highest priority first, and returns their
     * non-null results; a method that returns null leaves its entry out.
     */
    public List<PersonalInfoMenu> getMenus(String group, Object param) {
        return getMenus(group, param, PersonalInfoMenu.class);
    }

    /** 同上，分组里的结果是 type（如消息长按菜单的 ChatItemPopupMenu） */
    public <T> List<T> getMenus(String group, Object param, Class<T> type) {
        List<T> menus = new ArrayList<>();
        for (GroupMethod method : groupMethods) {
            if (!method.group.equals(group)) continue;
            Object menu = method.endpoint.invoke(param);
            if (menu != null) menus.add(type.cast(menu));
        }
        return menus;
    }

    private static class GroupMethod {
        final String key;
        final String group;
        final int priority;
        final IEndpoint endpoint;

        GroupMethod(String key, String group, int priority, IEndpoint endpoint) {
            this.key = key;
            this.group = group;
            this.priority = priority;
            this.endpoint = endpoint;
        }
    }
}
