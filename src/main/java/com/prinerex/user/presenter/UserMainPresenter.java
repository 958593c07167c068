/*
 * Loads the profile header for a user and toggles following that user, both as HTTP calls routed
 * through ThreadAspect. Each public method packs itself, its argument and a join point into a
 * closure, and the matching static body does the work. requestUserInfoBody remembers the target id
 * in mTargetId. methodError uses that id to reload the header when a follow request fails,
 * recognised by its request tag.
 */
package com.prinerex.user.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.SearcherHttp;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.user.fragment.UserMainFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UserMainPresenter extends FontWriterPresenter<UserMainFragment> {
    private static JoinPoint.StaticPart requestUserInfoPart = null;
    private static JoinPoint.StaticPart requestFollowUserPart = null;
    /**
     * Set by each user-info load and read back to refresh the header after a failed follow.
     */
    private String mTargetId;
    /**
     * Lock that makes follow toggles on one presenter run one at a time.
     */
    private final Object followLocker = new Object();

    static {
        initJoinPointParts();
    }

    // Static join point descriptions used when dispatching through ThreadAspect
    private static void initJoinPointParts() {
        Factory factory = new Factory("UserMainPresenter.java", UserMainPresenter.class);
        requestUserInfoPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestUserInfo", "com.prinerex.user.presenter.UserMainPresenter", "java.lang.String",
                "targetUserId", "", "void"), 30);
        requestFollowUserPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestFollowUser", "com.prinerex.user.presenter.UserMainPresenter",
                "com.prinerex.common.http.model.resp.ModelUserInfo", "model", "", "void"), 40);
    }

    static final void requestUserInfoBody(UserMainPresenter presenter, String targetUserId, JoinPoint point) {
        // Stored before the request, so a later follow error can reload this user even if this
        // load fails.
        presenter.mTargetId = targetUserId;
        UserHttp http = presenter.createHttpRequest(UserHttp.class);
        ModelUserInfo info = http.requestUserInfo(targetUserId);
        presenter.getView().updateHeader(info);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestUserInfo(String targetUserId) {
        try {
            // There is a single argument, so it is passed directly rather than in an array.
            JoinPoint point = Factory.makeJP(requestUserInfoPart, this, this, targetUserId);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, targetUserId, point};
            // runs requestUserInfoBody on the aspect's http executor
            aspect.onCheckNetHttpExecutor(new UserInfoRequestClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void requestFollowUserBody(UserMainPresenter presenter, ModelUserInfo model, JoinPoint point) {
        synchronized (presenter.followLocker) {
            // The tag lets methodError tell this request's failures apart from others.
            SearcherHttp http = presenter.createHttpRequest(SearcherHttp.class, "UserHomePresenter_requestFollowUser");
            // The new state is the inverse of is_friend: a friend is unfollowed and anyone else is
            // followed.
            boolean isFollow = !model.is_friend;
            String otherUserId = model.user_id;
            HashMap<String, String> map = new HashMap<>();
            // delete_tag is 0 to follow and 1 to unfollow; for example, is_friend false gives
            // isFollow true and sends 0.
            map.put("delete_tag", isFollow ? "0" : "1");
            map.put("friends_id", otherUserId);
            map.put("user_id", UserConfig.getInstance().getUserId());

            // Only a result of "0" counts as success; otherwise the model, toast and event are
            // left untouched.
            if ("0".equals(http.requestFollowUser(map).result)) {
                String message = isFollow ? "关注成功" : "已取消关注";
                QsToast.show(message);
                // The model is updated before the event is posted, so any listener that reads it
                // sees the new state.
                model.is_friend = isFollow;
                QsHelper.eventPost(new UserEvent.UserFollowEvent(otherUserId, isFollow));
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestFollowUser(ModelUserInfo model) {
        try {
            JoinPoint point = Factory.makeJP(requestFollowUserPart, this, this, model);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, model, point};
            // runs requestFollowUserBody on the aspect's http executor
            aspect.onCheckNetHttpExecutor(new FollowUserRequestClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void methodError(QsException e) {
        super.methodError(e);
        // Only follow failures trigger a reload of the header for the last requested user.
        if ("UserHomePresenter_requestFollowUser".equals(e.getRequestTag())) {
            requestUserInfo(mTargetId);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
