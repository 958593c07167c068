package com.prinerex.openclass.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Runs the woven body of OpenClassQuestionListFragment.afterFavourQuestion with the captured arguments.
public class OpenClassQuestionAfterFavourClosure extends AroundClosure {
    public OpenClassQuestionAfterFavourClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] objArray) {
        Object[] state = this.state;
        // state must be [fragment, String, value, JoinPoint]. state[2] passes through
        // Conversions.booleanValue first, objArray is ignored and null is returned.
        OpenClassQuestionListFragment.afterFavourQuestion_aroundBody0(((OpenClassQuestionListFragment) state[0]), ((String) state[1]), Conversions.booleanValue(state[2]), ((JoinPoint) state[3]));
        return null;
    }
}
