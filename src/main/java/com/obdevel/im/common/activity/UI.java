package com.obdevel.im.common.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * IM 页面的基类
 */
public abstract class UI extends AppCompatActivity {
}
