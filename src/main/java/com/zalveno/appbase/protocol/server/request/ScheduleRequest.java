package com.zalveno.appbase.protocol.server.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.server.model.ScheduleList;
import com.zalveno.qdguanghan.AppConfig;

public class ScheduleRequest extends BaseProtocol<ScheduleList> {

    public ScheduleRequest(Context context, AppConfig config) {
        super(context, config, "ad/schedule", ScheduleList.class);
    }

    public ScheduleRequest setId(String id) {
        param("id", id);
        return this;
    }

    public ScheduleRequest setStartTime(String startTime) {
        param("startTime", startTime);
        return this;
    }

    public ScheduleRequest setEndTime(String endTime) {
        param("endTime", endTime);
        return this;
    }
}
