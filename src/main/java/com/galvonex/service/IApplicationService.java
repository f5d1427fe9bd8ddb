package com.galvonex.service;

// SKELETON
public interface IApplicationService {
}
