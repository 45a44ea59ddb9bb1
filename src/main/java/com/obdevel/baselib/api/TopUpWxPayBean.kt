package com.obdevel.baselib.api

/**
 * Body of an endpoint whose fields no screen reads yet.
 */
class TopUpWxPayBean
