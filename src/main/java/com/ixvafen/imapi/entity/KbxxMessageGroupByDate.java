package com.ixvafen.imapi.entity;

/**
 * 频道消息按天分组的一组（IIMService.getMessageGroupByDateWithChannel 的结果项）。
 */
public class KbxxMessageGroupByDate {
}
