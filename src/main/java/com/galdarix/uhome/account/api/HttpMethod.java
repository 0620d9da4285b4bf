/*
 * HTTP verbs a custom request can use. POST is the only one defined.
 */
package com.galdarix.uhome.account.api;

public enum HttpMethod {
    POST
}
