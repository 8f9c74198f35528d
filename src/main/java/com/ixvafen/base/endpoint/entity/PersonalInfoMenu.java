/*
 * One personal-center entry: an id, a label, an icon resource and a tap action.
 */
package com.ixvafen.base.endpoint.entity;

/** 个人中心菜单项，由 AppRouter 的 "personal_center" 分组提供。 */
public class PersonalInfoMenu {
    public String sid;
    public String text;
    public int imgResourceID;
    public IPersonalInfoMenuClick iPersonalInfoMenuClick;

    public interface IPersonalInfoMenuClick {
        void onClick();
    }
}
