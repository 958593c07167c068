/*
 * Packages a loadData call so that ThreadAspect can run it later. The constructor stores the
 * presenter, the path list and the join point as state, and run calls
 * PhotoChoosePresenter.loadDataInternal with them.
 */
package com.prinerex.photo.presenter;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoadDataAroundClosure extends AroundClosure {
    public LoadDataAroundClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhotoChoosePresenter.loadDataInternal((PhotoChoosePresenter) state[0], (ArrayList) state[1], (JoinPoint) state[2]);
        return null;
    }
}
