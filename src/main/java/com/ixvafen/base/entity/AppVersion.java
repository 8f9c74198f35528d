package com.ixvafen.base.entity;

/** 检查新版本（common/appversion）的应答；还没有读它字段的调用方。 */
public class AppVersion {
}
