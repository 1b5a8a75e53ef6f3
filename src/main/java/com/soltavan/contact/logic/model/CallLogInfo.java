package com.soltavan.contact.logic.model;

/**
 * Plain holder for one call-log row. date is a long value.
 */
public class CallLogInfo {
    public int id;       //通话记录ID
    public int type;   //类型
    public String number;  //电话号码
    public long date;      //时间
    public int duration;     //通话时间
    public String name;    //姓名
    public int newflag;      //新的通话记录
    public String numberlabel;       //标签
    public int numbertype;   //类型
}
