/*
 * Wraps one deferred call to ReplayDrawUtil.doReplay_aroundBody0 as an AspectJ around-closure, so
 * an aspect can choose when the replay runs.
 */
package com.prinerex.bookdetail.utils;

import com.prinerex.commonlogic.StorageManager;
import com.prinerex.local.template.Template;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReplayDrawClosure extends AroundClosure {
    public ReplayDrawClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The run argument is ignored and the ten slots of the constructor's state array feed the
        // call instead, so their order and types must match these casts or run throws
        // ClassCastException.
        Object[] args = this.state;
        ReplayDrawUtil.doReplay_aroundBody0((ReplayDrawUtil) args[0], (String) args[1], (String) args[2], (ReplayDrawUtil.VideoType) args[3], (ArrayList) args[4], (Template) args[5], (StorageManager) args[6], (String) args[7], (ReplayDrawUtil.DrawListener) args[8], (JoinPoint) args[9]);
        return null;
    }
}
