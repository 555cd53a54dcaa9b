package com.telnetro.api.request;

/**
 * Base of every server answer that a {@link RequestCallback} hands to a {@link ResponseListener}.
 */
public abstract class ApiModel {
}
