/*
 * Replacement for Tencent's XG push SDK (com.tencent.android.tpush), which is not served: a local
 * notification and the minute it is due (date yyyyMMdd, hour HH, minute mm).
 */
package com.tencent.android.tpush;

public class XGLocalMessage {
    int type;
    int actionType;
    String title;
    String content;
    String date;
    String hour;
    String min;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setAction_type(int actionType) {
        this.actionType = actionType;
    }
}
