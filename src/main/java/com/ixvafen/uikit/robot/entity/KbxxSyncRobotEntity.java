/*
 * Robot record with an int status and a list of KbxxRobotMenuEntity menus; inline_on is an int
 * here, not a String.
 */
package com.ixvafen.uikit.robot.entity;

import java.util.List;

public class KbxxSyncRobotEntity {
    public String robot_id;
    public String created_at;
    public String updated_at;
    public int inline_on;
    public String username;
    public String placeholder;
    public long version;
    public int status;
    public List<KbxxRobotMenuEntity> menus;
}
