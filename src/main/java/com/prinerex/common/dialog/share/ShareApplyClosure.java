/*
 * Carries applyShare's arguments into ThreadAspect and calls ShareBuilder.doApplyShare with them
 * when the aspect runs it.
 */
package com.prinerex.common.dialog.share;

import cn.sharesdk.framework.Platform;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareApplyClosure extends AroundClosure {
    public ShareApplyClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slot order matches the array built in applyShare: builder, platform, type, params,
        // channel, join point. It returns null because doApplyShare is void.
        Object[] state = this.state;
        ShareBuilder.doApplyShare((ShareBuilder) state[0], (Platform) state[1], (ShareType) state[2], (Platform.ShareParams) state[3], (ShareBuilder.ShareChannel) state[4], (JoinPoint) state[5]);
        return null;
    }
}
