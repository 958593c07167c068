/*
 * Carries setFooterShowState's arguments from ThreadAspect back to SearchBookFragment. run unpacks
 * the saved state as fragment, flag and join point, in the order setFooterShowState stored them,
 * and calls setFooterShowStateBody.
 */
package com.prinerex.searcher.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SetFooterShowStateClosure extends AroundClosure {

    public SetFooterShowStateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The args passed to run are not used; only the state given to the constructor is read.
        Object[] closureState = this.state;
        SearchBookFragment.setFooterShowStateBody((SearchBookFragment) closureState[0],
                Conversions.booleanValue(closureState[1]), (JoinPoint) closureState[2]);
        return null;
    }
}
