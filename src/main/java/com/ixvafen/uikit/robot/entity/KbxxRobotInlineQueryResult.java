/*
 * Inline query response holder whose results list holds KbxxRobotGIFEntity items alongside id,
 * offset and type strings.
 */
package com.ixvafen.uikit.robot.entity;

import java.util.List;

public class KbxxRobotInlineQueryResult {

    public String id;
    public String next_offset;
    public String inline_query_sid;
    public String type;

    public List<KbxxRobotGIFEntity> results;
}
