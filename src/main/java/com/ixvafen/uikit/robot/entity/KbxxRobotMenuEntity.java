/*
 * One robot menu command: robot_id, cmd, remark, type and timestamps, all as strings.
 */
package com.ixvafen.uikit.robot.entity;

public class KbxxRobotMenuEntity {
    public String robot_id;
    public String cmd;
    public String remark;
    public String type;
    public String created_at;
    public String updated_at;
}
