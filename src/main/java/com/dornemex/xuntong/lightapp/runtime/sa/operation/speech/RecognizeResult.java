/*
 * Immutable holder for one recognition result: a result string, an isLast flag and an allResult
 * string, each set once by the constructor and readable within the package.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

/** One recognition result as dispatched by SpeechRecognizeService. */
class RecognizeResult {
    final String result;
    final boolean isLast;
    final String allResult;

    RecognizeResult(String result, boolean isLast, String allResult) {
        this.result = result;
        this.isLast = isLast;
        this.allResult = allResult;
    }
}
