/*
 * Plain holder for one GIF result's width, height and url, with an isNull flag.
 */
package com.ixvafen.uikit.robot.entity;

public class KbxxRobotGIFEntity {
    public boolean isNull;
    public int width;
    public int height;
    public String url;
}
