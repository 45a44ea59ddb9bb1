/*
 * Holds the generated data-binding id table, with only the catch-all id zero.
 */
package com.obdevel.app.member;

public class BR {
  public static final int _all = 0;
}
