package com.obdevel.baselib.api

/**
 * path: where the server stored the uploaded file.
 */
data class FileUploadBean(val path: String?)
