package com.ixvafen.base.entity;

/** 频道资料（channels/{id}/{type}）的应答；还没有读它字段的调用方。 */
public class ChannelInfoEntity {
}
