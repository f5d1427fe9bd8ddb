/*
 * Holds the status, error code and message of a face operation. create fills all three fields,
 * while success sets status 100 and leaves errCode at 0 and errorMsg at null.
 */
package com.galvonex.face.recognize;

public class CompareResult {

    public String errorMsg;
    public int errCode;
    public int status;

    public static CompareResult create(int status, int errCode, String errorMsg) {
        CompareResult result = new CompareResult();
        result.errorMsg = errorMsg;
        result.errCode = errCode;
        result.status = status;
        return result;
    }

    public static CompareResult success() {
        CompareResult result = new CompareResult();
        result.status = 100;
        return result;
    }
}
