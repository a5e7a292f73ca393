/*
 * Records the lifecycle of one ad display. Each mark method sets the status and stamps the
 * matching field with SystemClock.elapsedRealtime(), so stamps are milliseconds since boot and can
 * only be compared within one boot. The status codes are consecutive integers, so the before/after
 * checks compare them numerically. getDisplayDurationSeconds subtracts the display stamp from the
 * stamp of whichever end state is current. A random UUID made in the constructor identifies the
 * instance, and each stamp stays null until its mark method runs.
 */
package com.dalsaria.euthenia.ad.display;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.UUID;

public class AdDisplay implements Serializable {

    public final static String TAG = "a";

    /**
     * The values run consecutively from initialize to triggered. isBeforeDisplay,
     * isBeforeOrAtDisplay and isAfterDisplay rely on this order, so failed and every later state
     * count as after display.
     */
    private final static int STATUS_INITIALIZE = 0x00003320; //  初始化
    private final static int STATUS_FETCH = 0x00003321;      //  请求数据
    private final static int STATUS_CONVERT = 0x00003322;    //  转化为View
    private final static int STATUS_DISPLAY = 0x00003323;    //  展示
    private final static int STATUS_FAILED = 0x00003324;     //  失败
    private final static int STATUS_FINISH = 0x00003325;     //  结束
    private final static int STATUS_CLOSED = 0x00003326;     //  关闭
    private final static int STATUS_TERMINATED = 0x00003327; //  终止
    private final static int STATUS_SKIPPED = 0x00003328;     //  跳过
    private final static int STATUS_TRIGGERED = 0x00003329;    //  触发


    private String uuid;

    /**
     * A new instance starts in initialize status, but initializeTm stays null until markInitialize
     * is called.
     */
    private int status = STATUS_INITIALIZE;
    /**
     * Boxed Long so that an unreached state stays null; getDisplayDurationSeconds relies on that
     * null falling into its catch.
     */
    private Long initializeTm;
    private Long fetchTm;
    private Long convertTm;
    private Long displayTm;
    private Long failedTm;
    private Long finishTm;
    private Long closedTm;
    private Long terminatedTm;
    private Long skippedTm;
    private Long triggeredTm;

    public Long getInitializeTm() {
        return initializeTm;
    }

    public Long getFetchTm() {
        return fetchTm;
    }

    public Long getConvertTm() {
        return convertTm;
    }

    public Long getDisplayTm() {
        return displayTm;
    }

    public Long getFailedTm() {
        return failedTm;
    }

    public Long getFinishTm() {
        return finishTm;
    }

    public Long getClosedTm() {
        return closedTm;
    }

    public Long getTerminatedTm() {
        return terminatedTm;
    }

    public Long getSkippedTm() {
        return skippedTm;
    }

    public Long getTriggeredTm() {
        return triggeredTm;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Writes the code without touching any timestamp, so the duration and ordering checks see
     * whatever value is passed.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public AdDisplay() {
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Calling a mark method again overwrites its own earlier stamp, while stamps of other states
     * are kept, so values from an earlier pass can remain.
     */
    public void markInitialize() {
        status = STATUS_INITIALIZE;
        initializeTm = SystemClock.elapsedRealtime();
    }

    public void markFetch() {
        status = STATUS_FETCH;
        fetchTm = SystemClock.elapsedRealtime();
    }

    public void markConvert() {
        status = STATUS_CONVERT;
        convertTm = SystemClock.elapsedRealtime();
    }

    public void markDisplay() {
        status = STATUS_DISPLAY;
        displayTm = SystemClock.elapsedRealtime();
    }

    public void markFailed() {
        status = STATUS_FAILED;
        failedTm = SystemClock.elapsedRealtime();
    }

    public void markFinish() {
        status = STATUS_FINISH;
        finishTm = SystemClock.elapsedRealtime();
    }

    public void markClosed() {
        status = STATUS_CLOSED;
        closedTm = SystemClock.elapsedRealtime();
    }

    public void markTerminated() {
        status = STATUS_TERMINATED;
        terminatedTm = SystemClock.elapsedRealtime();
    }

    public void markSkipped() {
        status = STATUS_SKIPPED;
        skippedTm = SystemClock.elapsedRealtime();
    }

    public void markTriggered() {
        status = STATUS_TRIGGERED;
        triggeredTm = SystemClock.elapsedRealtime();
    }

    public boolean isInitialize() {
        return STATUS_INITIALIZE == status;
    }

    public boolean isFetch() {
        return STATUS_FETCH == status;
    }

    public boolean isConvert() {
        return STATUS_CONVERT == status;
    }

    public boolean isDisplay() {
        return STATUS_DISPLAY == status;
    }

    public boolean isFailed() {
        return STATUS_FAILED == status;
    }

    public boolean isFinish() {
        return STATUS_FINISH == status;
    }

    public boolean isClosed() {
        return STATUS_CLOSED == status;
    }

    public boolean isTerminated() {
        return STATUS_TERMINATED == status;
    }

    public boolean isSkipped() {
        return STATUS_SKIPPED == status;
    }

    public boolean isTriggered() {
        return STATUS_TRIGGERED == status;
    }

    public boolean isBeforeOrAtDisplay() {
        return status <= STATUS_DISPLAY;
    }

    public boolean isAfterDisplay() {
        return status > STATUS_DISPLAY;
    }

    public boolean isBeforeDisplay() {
        return status < STATUS_DISPLAY;
    }

    public int getDisplayDurationSeconds() {
        try {
            Long tm;
            // The end stamp is chosen by the current status. Failed, and every state up to
            // display, fall to the default, where tm equals displayTm and the result is zero.
            switch (status) {
                case STATUS_FINISH:
                    tm = finishTm;
                    break;
                case STATUS_CLOSED:
                    tm = closedTm;
                    break;
                case STATUS_TERMINATED:
                    tm = terminatedTm;
                    break;
                case STATUS_SKIPPED:
                    tm = skippedTm;
                    break;
                case STATUS_TRIGGERED:
                    tm = triggeredTm;
                    break;
                default:
                    tm = displayTm;
                    break;
            }
            // Unboxing a null stamp throws NullPointerException, which the catch turns into 0;
            // this happens, for example, when the status is closed but markDisplay never ran.
            // Example: displayTm 10000 and closedTm 17500 give 7500 / 1000 = 7 seconds, and
            // integer division drops the fraction.
            int res = (int) ((tm - displayTm) / 1000);
            // Any result above 200 seconds is reported as 5 instead; negative results pass through
            // unchanged.
            return res > 200 ? 5 : res;
        } catch (Throwable t) {
            return 0;
        }
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "AdDisplay{" +
                "uuid='" + uuid + '\'' +
                ", status=" + status +
                ", initializeTm=" + initializeTm +
                ", fetchTm=" + fetchTm +
                ", convertTm=" + convertTm +
                ", displayTm=" + displayTm +
                ", failedTm=" + failedTm +
                ", finishTm=" + finishTm +
                ", closedTm=" + closedTm +
                ", terminatedTm=" + terminatedTm +
                ", skippedTm=" + skippedTm +
                ", triggeredTm=" + triggeredTm +
                '}';
    }
}
