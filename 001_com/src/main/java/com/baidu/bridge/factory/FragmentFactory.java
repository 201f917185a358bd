/*
 * Creates a new BaseFragment subclass for a FragmentStytle on every call; MSG_FRAGMENT,
 * STATIS_FRAGMENT and SET_FRAGMENT each map to their own fragment class.
 */
package com.baidu.bridge.factory;

import com.baidu.bridge.fragment.BaseFragment;
import com.baidu.bridge.fragment.BaseFragment.FragmentStytle;
import com.baidu.bridge.fragment.MessageFragment;
import com.baidu.bridge.fragment.OnLineVisitorsFragment;
import com.baidu.bridge.fragment.SetFragment;
import com.baidu.bridge.fragment.StatisticsFragment;

/**
 * 
 * @description 创建fragment工厂类
 */
public class FragmentFactory {

    public static BaseFragment createFragment(FragmentStytle fragmentStytle) {
        // Stays null for a type with no case.
        BaseFragment fragment = null;
        switch (fragmentStytle) {
        case MSG_FRAGMENT:
            fragment = new MessageFragment();
            break;
        case STATIS_FRAGMENT:
            fragment = new StatisticsFragment();
            break;
        case SET_FRAGMENT:
            fragment = new SetFragment();
            break;
        // SET_SELECT_VOICE has no body and falls through, so it also yields an
        // OnLineVisitorsFragment.
        case SET_SELECT_VOICE:
        case ONLINE_VISITOR:
        	fragment = new OnLineVisitorsFragment();
        	break;
        }
        return fragment;
    }
}
