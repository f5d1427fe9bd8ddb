package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

/** One recognition error as dispatched by SpeechRecognizeService. */
class RecognizeError {
    final String errorCode;
    final String errorMessage;

    RecognizeError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
