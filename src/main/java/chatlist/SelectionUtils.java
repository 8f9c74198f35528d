/*
 * Selection rules for ChannelSelectAdapter rows, applied directly to SelectableItem lists. A
 * channel is identified by its type and id rather than by object. The same channel in several rows
 * or groups is therefore selected, collected and restored as one. Rows that are banned, full or
 * lack an id are skipped throughout.
 */
package chatlist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择逻辑工具类
 */
public abstract class SelectionUtils {

    /**
     * The key is the type, a colon, then the id; for example, type 2 with id "abc" gives "2:abc".
     * Expects a non-null channel.
     */
    public static String channelKey(ChannelSelectAdapter.ChannelSelection channel) {
        return channel.channelType + ":" + channel.channelId;
    }

    /**
     * 根据分组全选逻辑，设置子项选中状态（不直接触发通知）
     * 跳过 banned / fullStaffing
     */
    public static void setGroupSelection(List<ChannelSelectAdapter.SelectableItem> items, int groupId, boolean selectAll) {
        // Works in two passes. The first collects the keys of this group's selectable rows. The
        // second sets every selectable row with one of those keys, so a channel listed in groups 1
        // and 2 is ticked in both when group 1 is selected.
        Set<String> keysInGroup = new LinkedHashSet<>();
        for (ChannelSelectAdapter.SelectableItem item : items) {
            if (item.groupId == groupId && isSelectable(item.channel)) {
                keysInGroup.add(channelKey(item.channel));
            }
        }
        for (ChannelSelectAdapter.SelectableItem item : items) {
            if (!isSelectable(item.channel)) continue;
            if (keysInGroup.contains(channelKey(item.channel))) {
                item.channel.selected = selectAll;
            }
        }
    }

    public static boolean isSelectable(ChannelSelectAdapter.ChannelSelection channel) {
        // A null channel, a null or empty id, or a banned or full flag makes a row unselectable.
        return channel != null
                && channel.channelId != null
                && !channel.channelId.isEmpty()
                && !channel.banned
                && !channel.fullStaffing;
    }

    /**
     * 获取当前选中的频道列表（唯一键：channelType + channelID）
     */
    public static List<ChannelSelectAdapter.ChannelSelection> getSelectedChannels(List<ChannelSelectAdapter.SelectableItem> items) {
        Map<String, ChannelSelectAdapter.ChannelSelection> map = new LinkedHashMap<>();
        for (ChannelSelectAdapter.SelectableItem item : items) {
            ChannelSelectAdapter.ChannelSelection channel = item.channel;
            if (!isSelectable(channel)) continue;
            if (!channel.selected) continue;
            String key = channelKey(channel);
            // putIfAbsent keeps the first row for each key, so a channel appearing in several
            // groups is returned once, in list order.
            map.putIfAbsent(key, channel);
        }
        return new ArrayList<>(map.values());
    }

    /**
     * 根据唯一键在 items 列表中设置/取消某频道（用于恢复快照或外部联动）
     * 跳过 banned / fullStaffing
     */
    public static void setChannelSelection(List<ChannelSelectAdapter.SelectableItem> items, ChannelSelectAdapter.ChannelSelection channel, boolean selected) {
        // An unselectable argument changes nothing; otherwise every selectable row with the same
        // key receives the new state.
        if (!isSelectable(channel)) return;
        for (ChannelSelectAdapter.SelectableItem item : items) {
            ChannelSelectAdapter.ChannelSelection c = item.channel;
            if (!isSelectable(c)) continue;
            if (channelKey(c).equals(channelKey(channel))) {
                c.selected = selected;
            }
        }
    }
}
