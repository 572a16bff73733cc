package com.ixsalin.logistics.api

/**
 * The Retrofit interface that GoogleClient creates; no call is declared on it yet.
 */
interface API
