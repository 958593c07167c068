/*
 * Declares the push library's JCommonService under this package without adding behaviour.
 */
package com.prinerex.home;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
