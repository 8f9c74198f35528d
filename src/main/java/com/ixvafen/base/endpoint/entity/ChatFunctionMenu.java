package com.ixvafen.base.endpoint.entity;

/** 聊天功能面板里的一项。 */
public class ChatFunctionMenu {
}
