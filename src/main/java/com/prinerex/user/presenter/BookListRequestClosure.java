package com.prinerex.user.presenter;

import com.prinerex.user.fragment.UserMainFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for UserBookListPresenter.requestBookList
public class BookListRequestClosure extends AroundClosure {
    public BookListRequestClosure(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {

        Object[] objArr2 = this.state;
        // Slot order must match the array built at construction: presenter, string, third
        // argument, title-change callback, join point. run's own argument is ignored.
        UserBookListPresenter.requestBookListBody((UserBookListPresenter) objArr2[0], (String) objArr2[1], org.aspectj.runtime.internal.Conversions.booleanValue(objArr2[2]), (UserMainFragment.OnChildListTitleChanged) objArr2[3], (JoinPoint) objArr2[4]);
        return null;
    }
}
