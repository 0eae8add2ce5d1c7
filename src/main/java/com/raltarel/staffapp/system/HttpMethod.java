/*
 * HTTP verbs; their names are used directly as the request method.
 */
package com.raltarel.staffapp.system;

public enum HttpMethod {
	GET, POST, PUT
}
