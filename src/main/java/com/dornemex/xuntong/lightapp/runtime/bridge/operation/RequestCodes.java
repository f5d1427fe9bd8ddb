/*
 * Holds the activity request codes that bridge operations pass when launching activities and
 * compare in onActivityResult. Each field takes the next lower value from a shared counter during
 * class initialization, so the codes count down from 39999 in declaration order and no two are
 * equal.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

public class RequestCodes {

    /**
     * Upper bound of the range; no field gets this value itself, because every assignment
     * decrements the counter before reading it.
     */
    public static final int requestCodeBase = 40000;
    /**
     * Must stay declared before the fields that use it: static initializers run in textual order,
     * and each field reads and lowers this counter exactly once.
     */
    private static int requestCodeCounter = requestCodeBase;
    /**
     * First code: 40000 is decremented to 39999, and in general a field's value is 40000 minus its
     * 1-based position in this list. The initializer is not a constant expression, so these fields
     * are not compile-time constants: they cannot be switch case labels, and inserting, removing
     * or reordering a field shifts the value of every field after it.
     */
    public static final int requestCodeSlot1 = --requestCodeCounter;
    public static final int requestCodeSlot2 = --requestCodeCounter;
    public static final int requestCodeSlot3 = --requestCodeCounter;
    public static final int requestCodeSlot4 = --requestCodeCounter;
    public static final int requestCodeSlot5 = --requestCodeCounter;
    public static final int requestCodeSlot6 = --requestCodeCounter;
    /**
     * Seventh in the list, so 39993; both QR-scan operations launch the scanner with it and match
     * the returned result against it.
     */
    public static final int requestCodeScanQr = --requestCodeCounter;
    public static final int requestCodeSlot7 = --requestCodeCounter;
    public static final int requestCodeSlot8 = --requestCodeCounter;
    public static final int requestCodeSlot9 = --requestCodeCounter;
    public static final int requestCodeSlot10 = --requestCodeCounter;
    public static final int requestCodeSlot11 = --requestCodeCounter;
    public static final int requestCodeSlot12 = --requestCodeCounter;
    public static final int requestCodeSlot13 = --requestCodeCounter;
    public static final int requestCodeSlot14 = --requestCodeCounter;
    public static final int requestCodeSlot15 = --requestCodeCounter;
    public static final int requestCodeSlot16 = --requestCodeCounter;
    public static final int requestCodeSlot17 = --requestCodeCounter;
    public static final int requestCodeSlot18 = --requestCodeCounter;
    public static final int requestCodeSlot19 = --requestCodeCounter;
    public static final int requestCodeSlot20 = --requestCodeCounter;
    public static final int requestCodeSlot21 = --requestCodeCounter;
    public static final int requestCodeSlot22 = --requestCodeCounter;
    public static final int requestCodeSlot23 = --requestCodeCounter;
    public static final int requestCodeSlot24 = --requestCodeCounter;
    public static final int requestCodeSlot25 = --requestCodeCounter;
    public static final int requestCodeSlot26 = --requestCodeCounter;
    public static final int requestCodeSlot27 = --requestCodeCounter;
    public static final int requestCodeSlot28 = --requestCodeCounter;
    public static final int requestCodeSlot29 = --requestCodeCounter;
    public static final int REQ_SELECT_PHOTO = --requestCodeCounter;
    public static final int requestCodeSlot31 = --requestCodeCounter;
    public static final int requestCodeSlot32 = --requestCodeCounter;
    /**
     * Thirty-fourth in the list, so 39966; the business-card scan uses it both to start the
     * scanner and to recognize the result.
     */
    public static final int requestCodeScanInfoCard = --requestCodeCounter;
    public static final int requestCodeSlot34 = --requestCodeCounter;
    public static final int requestCodeSlot35 = --requestCodeCounter;
    public static final int requestCodeSlot36 = --requestCodeCounter;
    public static final int requestCodeSlot37 = --requestCodeCounter;
    public static final int requestCodeSlot38 = --requestCodeCounter;
    public static final int requestCodeSlot39 = --requestCodeCounter;
    public static final int requestCodeSlot40 = --requestCodeCounter;
    public static final int requestCodeSlot41 = --requestCodeCounter;
    public static final int requestCodeSlot42 = --requestCodeCounter;
    public static final int requestCodeSlot43 = --requestCodeCounter;
    public static final int FACE_CAPTURE_REQUEST_CODE = --requestCodeCounter;
    public static final int LIVENESS_REQUEST_CODE = --requestCodeCounter;
    public static final int CHAT_APP_SORT = --requestCodeCounter;
    public static final int OPEN_CHAT = --requestCodeCounter;
    public static final int REQUEST_ENABLE_BLUETOOTH = --requestCodeCounter;
    public static final int REQUEST_SELECT_BUSINESS_UNITS = --requestCodeCounter;
    public static final int REQUEST_SELECT_CLOUDHUB_CONTACT = --requestCodeCounter;
    public static final int REQUEST_SELECT_CONCERN_PERSONS = --requestCodeCounter;
    public static final int REQUEST_SELECT_DIY_ORG = --requestCodeCounter;
    public static final int REQUEST_SELECT_LOCATION = --requestCodeCounter;
    public static final int REQUEST_SELECT_ORG_PERSONS = --requestCodeCounter;
    public static final int REQUEST_SELECT_OUTSIDE_FRIENDS = --requestCodeCounter;
    public static final int REQUEST_SELECT_PERSONS = --requestCodeCounter;
    public static final int REQUEST_SELECT_PERSONS_IN_ROLES = --requestCodeCounter;
    public static final int REQ_CAMERA = --requestCodeCounter;
    public static final int REQ_CAMERA_CROP = --requestCodeCounter;
    public static final int REQ_CAMERA_NO_CROP = --requestCodeCounter;
    public static final int REQ_CHANGE_COMPANY_NAME = --requestCodeCounter;
    public static final int REQ_CHOOSE = --requestCodeCounter;
    public static final int REQ_CROP = --requestCodeCounter;
    public static final int REQ_CROP_PHOTO = --requestCodeCounter;
    public static final int REQ_ENTERPRISE_AUTH = --requestCodeCounter;
    public static final int REQ_FETCH_AVATAR = --requestCodeCounter;
    public static final int REQ_PHOTO = --requestCodeCounter;
    public static final int REQ_PHOTO_CROP = --requestCodeCounter;
    public static final int REQ_PHOTO_NO_CROP = --requestCodeCounter;
    public static final int REQ_PREVIEW = --requestCodeCounter;
    public static final int REQ_SELECT_ROLE = --requestCodeCounter;
    public static final int REQ_SET_DEPT_HEADER = --requestCodeCounter;
    public static final int REQ_CAPTURE_CAMERA = --requestCodeCounter;
    public static final int REQ_CAPTURE_CROP = --requestCodeCounter;
    public static final int REQ_CAPTURE_IMAGE = --requestCodeCounter;
    public static final int REQ_PICK_MULTI = --requestCodeCounter;
    public static final int REQ_PICK_SINGLE = --requestCodeCounter;
    public static final int REQ_FILTER = --requestCodeCounter;
    public static final int REQ_CROP_RESULT = --requestCodeCounter;
    public static final int SELECT_DEPARTMENT = --requestCodeCounter;
    public static final int SELECT_LOCATION = --requestCodeCounter;
    public static final int SELECT_ORGS = --requestCodeCounter;
    public static final int SELECT_PERSON = --requestCodeCounter;
    public static final int SIGN_REQUEST_CODE = --requestCodeCounter;
    /**
     * Last of the 86 codes: 40000 - 86 = 39914, so the whole set lies between 39914 and 39999,
     * positive and below 65536.
     */
    public static final int TAKE_PHOTO = --requestCodeCounter;

}
