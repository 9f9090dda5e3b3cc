package com.my.daguanjia;

import android.support.v4.app.FragmentActivity;

/**
 * Main_Activity 的基类，提供 support 包的 FragmentManager
 */
public class MainBaseActivity extends FragmentActivity {
}
