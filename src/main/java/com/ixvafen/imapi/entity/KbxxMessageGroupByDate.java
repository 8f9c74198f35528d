package com.ixvafen.imapi.entity;

/**
 * 频道消息按天分组的一组（IIMService.getMessageGroupByDateWithChannel 的结果项）。
 */
public class KbxxMessageGroupByDate {
    // 日期 yyyy-MM-dd
    public String date;
    // 当天消息数
    public int count;
    // 当天第一条消息的排序号
    public long orderSeq;
}
