package com.galvonex.service;

/**
 * Tells whether the application is in the foreground (service "Application").
 */
public interface IApplicationService {

    boolean isForeground();
}
