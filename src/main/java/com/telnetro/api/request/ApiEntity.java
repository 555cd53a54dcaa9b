package com.telnetro.api.request;

/**
 * Base of the request bodies sent to the server as JSON.
 */
public abstract class ApiEntity {
}
