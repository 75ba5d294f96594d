/*
 * Exception subclass that carries only a message string and no wrapped cause.
 */
package com.hd88.app.api

class ApiException(message: String) : Exception(message)
