/*
 * Search results in three lists, each starting empty so callers can iterate without a null check.
 */
package com.ixvafen.base.entity;

import java.util.ArrayList;
import java.util.List;

/** 全局搜索结果：好友、群（只在第一页）与消息。 */
public class GlobalSearch {
    public List<GlobalChannel> friends = new ArrayList<>();
    public List<GlobalChannel> groups = new ArrayList<>();
    public List<GlobalMessage> messages = new ArrayList<>();
}
