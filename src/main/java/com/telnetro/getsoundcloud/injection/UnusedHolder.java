/*
 * Declares an empty class with no fields or methods.
 */
package com.telnetro.getsoundcloud.injection;

public class UnusedHolder {
}
