/*
 * Declares custom permission names as string constants in the nested permission class, so code can
 * refer to a permission by field instead of by literal. Each value is the app package followed by
 * a permission suffix. MESSAGE is the one exception: it has an extra push segment before the
 * permission part.
 */
package com.obdevel.app.member;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.obdevel.app.member.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE="com.obdevel.app.member.permission.JPUSH_MESSAGE";
    public static final String MESSAGE="com.obdevel.app.member.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.obdevel.app.member.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG="com.obdevel.app.member.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER="com.obdevel.app.member.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER="com.obdevel.app.member.permission.PUSH_WRITE_PROVIDER";
    public static final String RECEIVE_MSG="com.obdevel.app.member.permission.RECEIVE_MSG";
  }
}
