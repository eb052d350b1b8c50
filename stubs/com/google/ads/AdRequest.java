/*
 * Stand-in for the ads library's request: it carries nothing, no ad service is reached.
 */
package com.google.ads;

public class AdRequest {
}
