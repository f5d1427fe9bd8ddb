/*
 * Collects the SDK's error codes as string constants, so compare them with equals rather than ==.
 * Codes are grouped by their leading digits: 690xx for the engine's own failures, then 700xx, 10xx
 * for the signaling server, 20xx, 30xx, 40xx and 80xx.
 */
package com.oplus.ortc.engine.def;

/**
 * 错误码
 * 690xx: RTC 通用SDK错误码
 */
public class ErrorCode {
    public static final String ERR_SIGNAL_NAT_TIMEOUT = "69000";
    public static final String ERR_JOIN_ROOM_ERR = "69001";
    public static final String ERR_CONNECT_WEBRTC_TRANSPORT_FAILED = "69002";
    public static final String ERR_AUTO_PUBLISH_VIDEO_ERR = "69004";
    public static final String ERR_AUTO_PUBLISH_AUDIO_ERR = "69005";
    public static final String ERR_CAPTURE_SCREEN_STOPPED = "69006";
    public static final String ERR_OPEN_MIC_FAILED = "69009";
    public static final String ERR_CLOSE_MIC_FAILED = "69010";
    public static final String ERR_MIC_PRODUCE_RESPONSE_IS_NULL = "69011";
    public static final String ERR_CAMERA_PRODUCE_RESPONSE_IS_NULL = "69012";
    public static final String ERR_SYSTEM_AUDIO_PRODUCE_RESPONSE_IS_NULL = "69013";
    public static final String ERR_SCREEN_PRODUCE_RESPONSE_IS_NULL = "69014";
    public static final String ERR_PRODUCE_RESPONSE_IS_NULL = "69015";
    public static final String ERR_BAD_PRODUCE_ID = "69016";
    public static final String ERR_GET_TRANSPORT_STAT_FAILED = "69021";
    public static final String ERR_TRANSPORT_CLOSED = "69022";
    /**
     * 69031 and 69032 name two separate stages at which opening the camera can fail; 69033 and
     * 69034 below cover internal and abnormal-close camera errors.
     */
    public static final String ERR_OPEN_CAMERA_FAILED_FOR_ROOM_CONNECT_STATE = "69031";
    public static final String ERR_OPEN_CAMERA_FAILED_FOR_OPEN_VIDEO_SOURCE = "69032";

    /**
     * 打开Camera时，内部错误
     */
    public static final String ERR_CAMERA_INTERNAL_ERROR = "69033";

    /**
     * Camera异常关闭
     */
    public static final String ERR_CAMERA_CLOSED_ABNORMAL = "69034";

    /**
     * These two 700xx codes lie outside the 690xx range given in the class comment; declaring
     * 70002 before 70001 has no effect on their values.
     */
    public static final String ERR_MEDIA_NODE_OFFLINE = "70002";
    public static final String ERR_REFUSE_WHEN_CONNECT = "70001";

    /**
     * 10xx: 信令服务错误码
     */
    public static final String ERR_BAD_PARAM_FOR_SIGNALING_SERVER = "1000";
    /**
     * Shares the 10xx signaling-server prefix with 1000.
     */
    public static final String ERR_INTERNAL_ERR_FOR_SIGNALING_SERVER = "1001";

    /**
     * 20xx: query 失败
     */
    public static final String ERR_QUERY_FAILED_NEED_EXIT = "2001";
    /**
     * Within the 20xx, 30xx and 40xx groups, the last digit marks the same five outcomes in the
     * same order: 1 needs exit, 2 handled successfully, 3 throw the code, 4 needs further
     * processing, 5 clean up resources.
     */
    public static final String ERR_QUERY_FAILED_BUT_HANDLE_SUCCESSFULLY = "2002";
    public static final String ERR_QUERY_FAILED_THROW_ERROR_CODE = "2003";
    public static final String ERR_QUERY_FAILED_NEED_FURTHER_PROCESSING = "2004";
    public static final String ERR_QUERY_FAILED_NEED_CLEAN_UP_RESOURCES = "2005";

    /**
     * 30xx: media service 不可用
     */
    public static final String ERR_MEDIA_SERVICE_UNAVAILABLE_NEED_EXIT = "3001";
    /**
     * Uses the same last-digit scheme as the 20xx group, here for an unavailable media service.
     */
    public static final String ERR_MEDIA_SERVICE_UNAVAILABLE_BUT_HANDLE_SUCCESSFULLY = "3002";
    public static final String ERR_MEDIA_SERVICE_UNAVAILABLE_THROW_ERROR_CODE = "3003";
    public static final String ERR_MEDIA_SERVICE_UNAVAILABLE_NEED_FURTHER_PROCESSING = "3004";
    public static final String ERR_MEDIA_SERVICE_UNAVAILABLE_NEED_CLEAN_UP_RESOURCES = "3005";

    /**
     * 40xx: media service 调用失败
     */
    public static final String ERR_MEDIA_SERVICE_INVOCATION_ERROR_NEED_EXIT = "4001";
    /**
     * Uses the same scheme again, for failed calls into the media service.
     */
    public static final String ERR_MEDIA_SERVICE_INVOCATION_ERROR_BUT_HANDLE_SUCCESSFULLY = "4002";
    public static final String ERR_MEDIA_SERVICE_INVOCATION_ERROR_THROW_ERROR_CODE = "4003";
    public static final String ERR_MEDIA_SERVICE_INVOCATION_ERROR_NEED_FURTHER_PROCESSING = "4004";
    public static final String ERR_MEDIA_SERVICE_INVOCATION_ERROR_NEED_CLEAN_UP_RESOURCES = "4005";

    /**
     * 80xx: produce时的错误
     */
    public static final String ERR_VIDEO_COUNT_LIMIT_WHEN_PRODUCE = "8001";
    /**
     * 8001 and 8002 are the video and audio count limits hit while producing; 8003 and 8004 are
     * SFU failures during produce.
     */
    public static final String ERR_AUDIO_COUNT_LIMIT_WHEN_PRODUCE = "8002";
    public static final String ERR_SFU_NOT_AVAILABLE_WHEN_PRODUCE = "8003";
    public static final String ERR_SFU_ERR_WHEN_PRODUCE = "8004";
}
