/*
 * Plain mutable record of a robot, holding its id, name, timestamps and version, with no behaviour
 * of its own.
 */
package com.ixvafen.uikit.robot.entity;

public class KbxxRobotEntity {

    public String username;
    public String created_at;
    public String updated_at;
    public String inline_on;
    public String robot_id;
    public String placeholder;
    public long token;
    public long version;

    public KbxxRobotEntity() {
    }

    /**
     * Sets only the id and version; username and every other field keep their defaults of null or
     * 0.
     */
    public KbxxRobotEntity(String robot_id, long version) {
        this.robot_id = robot_id;
        this.version = version;
    }

    public KbxxRobotEntity(String robot_id, String username, long version) {
        this.robot_id = robot_id;
        this.username = username;
        this.version = version;
    }
}
