package com.alletia.tools.datamanager

/**
 * One error of an SErrorListResponse; none of its fields is read.
 */
class SErrorResponse
