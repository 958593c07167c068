// Stands in for the qsbase framework: advice for @ThreadPoint methods; each proceeds on its kind of thread.
package com.garletix.qsbase.common.aspect;

import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.exception.QsExceptionType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.ThreadHelper;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

import org.aspectj.lang.ProceedingJoinPoint;

import java.lang.reflect.Method;

/**
 * The join point proceeds at once when the caller is already on the wanted thread, else it is queued
 * there (and null is returned). A failure goes to the target's public methodError(QsException) when
 * it has one (every QsPresenter does), typed UNEXPECTED unless it is a QsException; for other targets
 * it is thrown. MAIN skips presenters whose view is gone.
 */
public class ThreadAspect {
    private static final String       TAG      = "ThreadAspect";
    private static final ThreadAspect INSTANCE = new ThreadAspect();

    public static ThreadAspect aspectOf() {
        return INSTANCE;
    }

    public Object onMainExecutor(ProceedingJoinPoint joinPoint) throws Throwable {
        return execute(ThreadType.MAIN, joinPoint);
    }

    /**
     * Without a network the method does not run; the target gets a NETWORK_ERROR.
     */
    public Object onCheckNetHttpExecutor(ProceedingJoinPoint joinPoint) throws Throwable {
        if (!QsHelper.isNetworkAvailable()) {
            Method errorMethod = findErrorMethod(joinPoint.getTarget());
            L.e(TAG, "network is not available, skip " + joinPoint.getSignature());
            if (errorMethod != null) errorMethod.invoke(joinPoint.getTarget(), new QsException(QsExceptionType.NETWORK_ERROR, null, "network is not available"));
            return null;
        }
        return execute(ThreadType.HTTP, joinPoint);
    }

    public Object onWorkExecutor(ProceedingJoinPoint joinPoint) throws Throwable {
        return execute(ThreadType.WORK, joinPoint);
    }

    public Object onSingleWorkExecutor(ProceedingJoinPoint joinPoint) throws Throwable {
        return execute(ThreadType.SINGLE_WORK, joinPoint);
    }

    private Object execute(final ThreadType type, final ProceedingJoinPoint joinPoint) throws Throwable {
        ThreadHelper helper = QsHelper.getThreadHelper();
        if (helper.isOnThread(type)) return proceed(type, joinPoint);
        helper.getExecutor(type).execute(new Runnable() {
            @Override public void run() {
                try {
                    proceed(type, joinPoint);
                } catch (RuntimeException | Error e) {
                    throw e;
                } catch (Throwable throwable) {
                    throw new RuntimeException(throwable);
                }
            }
        });
        return null;
    }

    private Object proceed(ThreadType type, ProceedingJoinPoint joinPoint) throws Throwable {
        Object target = joinPoint.getTarget();
        if (type == ThreadType.MAIN && target instanceof QsPresenter && ((QsPresenter) target).isViewDetach()) {
            L.i(TAG, "view detached, skip " + joinPoint.getSignature());
            return null;
        }
        Method errorMethod = findErrorMethod(target);
        if (errorMethod == null) return joinPoint.proceed();
        try {
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            L.e(TAG, joinPoint.getSignature() + " failed: " + throwable);
            QsException exception = throwable instanceof QsException ? (QsException) throwable
                    : new QsException(QsExceptionType.UNEXPECTED, null, String.valueOf(throwable.getMessage()), throwable);
            errorMethod.invoke(target, exception);
            return null;
        }
    }

    private static Method findErrorMethod(Object target) {
        if (target == null) return null;
        try {
            Method method = target.getClass().getMethod("methodError", QsException.class);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
