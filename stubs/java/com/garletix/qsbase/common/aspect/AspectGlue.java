// Stands in for the qsbase framework's build-time weaving (ajc, see pom.xml): plain @ThreadPoint and @Permission methods go to ThreadAspect/PermissionAspect.
package com.garletix.qsbase.common.aspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Methods woven by hand in the source (a static body, a JoinPoint.StaticPart and an AroundClosure
 * handed to the aspect) already dispatch themselves, so their classes and methods are left out here.
 */
@Aspect
public class AspectGlue {
    @Pointcut("within(com.prinerex..*) && !within("
            + "com.prinerex.account.LoginByVerifyCodeActivity"
            + " || com.prinerex.account.SetPasswordByOldPwdActivity"
            + " || com.prinerex.account.SetPasswordByPhoneActivity"
            + " || com.prinerex.account.fragment.RechargeGoodsListFragment"
            + " || com.prinerex.account.old.RegisterActivity"
            + " || com.prinerex.account.old.presenter.ActivitySettingsBindPresenter"
            + " || com.prinerex.account.old.presenter.ActivitySettingsChangeBindPresenter"
            + " || com.prinerex.account.old.presenter.ForgetPasswordActivityPresenter"
            + " || com.prinerex.account.old.presenter.RegisterActivityPresenter"
            + " || com.prinerex.bookdetail.fragment.BookDetailFragment"
            + " || com.prinerex.bookdetail.fragment.BookDetailReplayFragment"
            + " || com.prinerex.bookdetail.presenter.BookDetailActivityPresenter"
            + " || com.prinerex.bookdetail.presenter.BookDetailCommentListFragmentPresenter"
            + " || com.prinerex.bookdetail.presenter.BookDetailFavourListFragmentPresenter"
            + " || com.prinerex.bookdetail.presenter.BookDetailFragmentPresenter"
            + " || com.prinerex.bookdetail.utils.ReplayDrawUtil"
            + " || com.prinerex.bookgroup.fragment.BookGroupDetailFragment"
            + " || com.prinerex.bookgroup.fragment.BookGroupListMainFragment"
            + " || com.prinerex.challengetasks.TaskMainActivity"
            + " || com.prinerex.common.dialog.OfflineDebugDialog"
            + " || com.prinerex.common.dialog.PhotoPreviewDialog"
            + " || com.prinerex.common.dialog.RechargeDialog"
            + " || com.prinerex.common.dialog.share.ShareBuilder"
            + " || com.prinerex.common.utils.BookDownloadUtil"
            + " || com.prinerex.common.utils.CharacterDrawUtil"
            + " || com.prinerex.common.utils.InkPointHelper"
            + " || com.prinerex.common.widget.preview.PreviewClickListener"
            + " || com.prinerex.common.widget.preview.PreviewHelper"
            + " || com.prinerex.creation.CreationHomeActivity"
            + " || com.prinerex.creation.fragment.BookSourceSearcherFragment"
            + " || com.prinerex.creation.fragment.SirCertificationFragment"
            + " || com.prinerex.feedback.FeedbackEditActivity"
            + " || com.prinerex.function.personal.UserInfoActivity"
            + " || com.prinerex.function.settings.SettingsActivity"
            + " || com.prinerex.function.writing.CopybookChallengeActivity"
            + " || com.prinerex.function.writing.CreateCopybookEditActivity"
            + " || com.prinerex.function.writing.FontUploadActivity"
            + " || com.prinerex.function.writing.fragment.CopyWritingMainFragment"
            + " || com.prinerex.function.writing.fragment.CopyWritingPlaybackFragment"
            + " || com.prinerex.function.writing.fragment.CopyWritingPreviewFragment"
            + " || com.prinerex.function.writingcopyfinish.ChallengeBookScoreShowActivity"
            + " || com.prinerex.function.writingcopyfinish.CopyScoreShowActivity"
            + " || com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessFragment"
            + " || com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessRankingFragment"
            + " || com.prinerex.home.fragment.CommunityHotFragment"
            + " || com.prinerex.home.fragment.MainFragment"
            + " || com.prinerex.home.fragment.MineFragment"
            + " || com.prinerex.home.presenter.CommunityFollowPresenter"
            + " || com.prinerex.home.presenter.CommunityHotPresenter"
            + " || com.prinerex.home.presenter.HomePresenter"
            + " || com.prinerex.home.presenter.MainPresenter"
            + " || com.prinerex.home.presenter.MinePresenter"
            + " || com.prinerex.moment.detail.fragment.MomentDetailFragment"
            + " || com.prinerex.moment.edit.fragment.MomentEditFragment"
            + " || com.prinerex.old.WelcomeActivity"
            + " || com.prinerex.openclass.OpenClassConnectServerActivity"
            + " || com.prinerex.openclass.OpenClassHomeworkEditActivity"
            + " || com.prinerex.openclass.fragment.OpenClassDetailFragment"
            + " || com.prinerex.openclass.fragment.OpenClassListFragment"
            + " || com.prinerex.openclass.fragment.OpenClassListMineFragment"
            + " || com.prinerex.openclass.fragment.OpenClassOperationListFragment"
            + " || com.prinerex.openclass.fragment.OpenClassPayFragment"
            + " || com.prinerex.openclass.fragment.OpenClassPaySuccessFragment"
            + " || com.prinerex.openclass.fragment.OpenClassQuestionListFragment"
            + " || com.prinerex.openvideo.OpenVideoDetailWebViewActivity"
            + " || com.prinerex.openvideo.dialog.CustomerServiceDialog"
            + " || com.prinerex.personalfont.ExerciseWritingHeaderAdapter"
            + " || com.prinerex.photo.PhotoViewpagerActivity"
            + " || com.prinerex.photo.presenter.PhotoChoosePresenter"
            + " || com.prinerex.practice.adapter.TypefaceListAdapterItem"
            + " || com.prinerex.practice.fragment.FontBookDetailFragment"
            + " || com.prinerex.practice.fragment.FontBookPracticeRankingListFragment"
            + " || com.prinerex.practice.fragment.PracticeBookFragment"
            + " || com.prinerex.practice.fragment.PracticeContentRecommendFragment"
            + " || com.prinerex.practice.fragment.PracticeMainFragment"
            + " || com.prinerex.practice.fragment.TypefaceDetailFragment"
            + " || com.prinerex.practice.fragment.TypefaceManagerListFragment"
            + " || com.prinerex.practice.presenter.AddFontBookListPresenter"
            + " || com.prinerex.practice.presenter.FontBookDetailPresenter"
            + " || com.prinerex.practice.presenter.FontBookDynamicPresenter"
            + " || com.prinerex.practice.presenter.FontBookListPresenter"
            + " || com.prinerex.practice.presenter.FontBookPracticeRankingListPresenter"
            + " || com.prinerex.practice.presenter.MyFontBookListPresenter"
            + " || com.prinerex.practice.presenter.PracticeContentRecommendChildPresenter"
            + " || com.prinerex.practice.presenter.PracticeContentRecommendPresenter"
            + " || com.prinerex.practice.presenter.PracticeMainPresenter"
            + " || com.prinerex.practice.presenter.TypefaceDetailPresenter"
            + " || com.prinerex.practice.presenter.TypefaceListPresenter"
            + " || com.prinerex.practice.write.adapter.FontBookPracticeHeaderAdapter"
            + " || com.prinerex.practice.write.adapter.ReviewDetailAdapterItem"
            + " || com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment"
            + " || com.prinerex.practice.write.fragment.FontBookWritePracticeReviewDetailFragment"
            + " || com.prinerex.practice.write.fragment.FontBookWritePracticeReviewFragment"
            + " || com.prinerex.practice.write.presenter.FontBookCameraPracticeDetailFragmentPresenter"
            + " || com.prinerex.practice.write.presenter.FontBookWritePracticeDetailFragmentPresenter"
            + " || com.prinerex.practice.write.presenter.FontBookWritePracticeReviewDetailFragmentPresenter"
            + " || com.prinerex.practice.write.presenter.FontBookWritePracticeReviewFragmentPresenter"
            + " || com.prinerex.practice.write.util.OssDownloadUtil"
            + " || com.prinerex.ranking.presenter.BookRankingListPresenter"
            + " || com.prinerex.searcher.fragment.SearchBookFragment"
            + " || com.prinerex.searcher.presenter.SearchBookPresenter"
            + " || com.prinerex.searcher.presenter.SearchBookSetPresenter"
            + " || com.prinerex.searcher.presenter.SearchUserPresenter"
            + " || com.prinerex.user.fragment.MessageFragment"
            + " || com.prinerex.user.fragment.UserBookListFragment"
            + " || com.prinerex.user.fragment.UserDynamicListFragment"
            + " || com.prinerex.user.presenter.AchievementCopyPresenter"
            + " || com.prinerex.user.presenter.AchievementFabulousPresenter"
            + " || com.prinerex.user.presenter.AchievementFollowPresenter"
            + " || com.prinerex.user.presenter.MessageListPresenter"
            + " || com.prinerex.user.presenter.UserBookListPresenter"
            + " || com.prinerex.user.presenter.UserDynamicListPresenter"
            + " || com.prinerex.user.presenter.UserMainPresenter"
            + " || com.prinerex.web.WebViewActivity"
            + ")"
            + " && !execution(* com.prinerex.creation.presenter.SirCertificationPresenter.uploadInfoWhenVerifyCodeSuccess(..))"
            + " && !execution(* com.prinerex.moment.detail.MomentDetailActivity.afterDoFavour(..))"
            + " && !execution(* com.prinerex.moment.detail.MomentDetailActivity.onMomentCommented(..))"
            + " && !execution(* com.prinerex.openvideo.OpenVideoDetailActivity.askPayResult(..))"
            + " && !execution(* com.prinerex.openvideo.OpenVideoDetailActivity.jumpToPayH5(..))"
            + " && !execution(* com.prinerex.openvideo.OpenVideoDetailActivity.paySuccessRefresh(..))"
            + " && !execution(* com.prinerex.practice.write.fragment.FontBookWritePracticeDetailFragment.checkIfNotSaveCharacterPic(..))"
            + " && !execution(* com.prinerex.practice.write.fragment.FontBookWritePracticeDetailFragment.createCharacterCountourPic(..))"
            + " && !execution(* com.prinerex.practice.write.fragment.FontBookWritePracticeDetailFragment.showCountourAfterCreated(..))"
            + " && !execution(* com.prinerex.practice.write.util.FontBookUpdateUtil.afterAliyunTokenUploadFile(..))"
            + " && !execution(* com.prinerex.practice.write.util.FontBookUpdateUtil.updateFontBookChar(..))"
            + " && !execution(* com.prinerex.practice.write.util.FontBookUpdateUtil.uploadPagePicFile(..))"
            + " && !execution(* com.prinerex.user.fragment.UserMainFragment.setFollowButtonState(..))"
            )
    void plainAppCode() {
    }

    @Around("plainAppCode() && execution(@com.garletix.qsbase.common.aspect.ThreadPoint * *(..)) && @annotation(threadPoint)")
    public Object onThreadPoint(ProceedingJoinPoint joinPoint, ThreadPoint threadPoint) throws Throwable {
        ThreadAspect aspect = ThreadAspect.aspectOf();
        switch (threadPoint.value()) {
            case MAIN:
                return aspect.onMainExecutor(joinPoint);
            case HTTP:
                return aspect.onCheckNetHttpExecutor(joinPoint);
            case SINGLE_WORK:
                return aspect.onSingleWorkExecutor(joinPoint);
            default:
                return aspect.onWorkExecutor(joinPoint);
        }
    }

    @Around("plainAppCode() && execution(@com.garletix.qsbase.common.aspect.Permission * *(..)) && @annotation(permission)")
    public Object onPermission(ProceedingJoinPoint joinPoint, Permission permission) throws Throwable {
        PermissionAspect.aspectOf().onPermissionExecute(joinPoint, permission);
        return null;
    }
}
