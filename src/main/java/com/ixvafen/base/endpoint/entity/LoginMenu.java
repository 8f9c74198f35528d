package com.ixvafen.base.endpoint.entity;

/** 登录完成后要执行的菜单，由 AppRouter 的 "login_menus" 提供。 */
public class LoginMenu {
    public IMenuClick iMenuClick;

    public interface IMenuClick {
        void onClick();
    }
}
