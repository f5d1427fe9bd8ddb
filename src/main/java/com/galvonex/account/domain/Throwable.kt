/*
 * Declares an empty Throwable that shadows kotlin.Throwable within this package.
 */
package com.galvonex.account.domain

class Throwable
