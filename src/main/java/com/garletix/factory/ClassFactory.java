/*
 * Maps a class's full name to a new helper object for that class through two fixed tables.
 * createInstance holds the large table of screen, dialog, widget and list-item class names, and
 * createConfig holds a table of four model class names. Both are static and use a string switch in
 * which every case constructs one helper and returns it at once. A name with no case falls out of
 * the switch and gets null. The class has no fields, so calls share no state, need no set order,
 * and two calls with the same name give two distinct objects.
 */
package com.garletix.factory;

/**
 * Creates the generated helper object that belongs to a class, looked up by the class's full name.
 */
public final class ClassFactory {

    /**
     * Returns a new helper for the named class, or null if there is none.
     */
    public static Object createInstance(String name) {
        // A switch on a String compares the hash first and then calls equals, so a match must be
        // exact and case-sensitive. Nothing is trimmed or normalised, so
        // "com.prinerex.web.WebViewActivity " with a trailing space returns null. A null name
        // throws NullPointerException before any case is tried, so callers that may hold null must
        // check it first. The method has no try block, so an exception thrown by a helper's
        // constructor reaches the caller unchanged.
        switch (name) {
            // Every helper in this table lives in the same package as the class named by its key.
            // The helper's simple name does not follow one rule, though. AccountActivity gets
            // AccountActivityViewExecutor, RechargeGoodsAdapterItem below gets
            // RechargeGoodsAdapterItemBinder, and BookGroupDetailActivity gets
            // BookGroupDetailViewBinder. A new entry must therefore name the real helper class,
            // because it cannot be worked out from the key.
            case "com.prinerex.account.AccountActivity":
                return new com.prinerex.account.AccountActivityViewExecutor();
            case "com.prinerex.account.adapter.RechargeGoodsAdapterItem":
                return new com.prinerex.account.adapter.RechargeGoodsAdapterItemBinder();
            case "com.prinerex.account.adapter.RechargeHistoryAdapterItem":
                return new com.prinerex.account.adapter.RechargeHistoryAdapterItemBinder();
            // Each case returns straight from the switch, so there is no fall-through between
            // entries. An entry can be moved, or a new one inserted beside it, without changing
            // what any other key returns.
            case "com.prinerex.account.fragment.LoginByPwdFragment":
                return new com.prinerex.account.fragment.LoginByPwdFragmentBinder();
            case "com.prinerex.account.fragment.RechargeGoodsListFragment":
                return new com.prinerex.account.fragment.RechargeGoodsListFragmentBinder();
            case "com.prinerex.account.LoginByVerifyCodeActivity":
                return new com.prinerex.account.LoginByVerifyCodeActivityViewExecutor();
            case "com.prinerex.account.MyAccountActivity":
                return new com.prinerex.account.MyAccountActivityViewExecutor();
            case "com.prinerex.account.RechargeHistoryActivity":
                return new com.prinerex.account.RechargeHistoryActivityViewExecutor();
            case "com.prinerex.account.RegisterSetPasswordActivity":
                return new com.prinerex.account.RegisterSetPasswordActivityViewExecutor();
            case "com.prinerex.account.SetPasswordByOldPwdActivity":
                return new com.prinerex.account.SetPasswordByOldPwdActivityViewExecutor();
            case "com.prinerex.account.SetPasswordByPhoneActivity":
                return new com.prinerex.account.SetPasswordByPhoneActivityViewExecutor();
            // The two adapter-item keys in this package get helpers ending in ViewBinder. The
            // matching bookdetail entries further down end in ItemBinder and drop "Adapter" from
            // the name. Similar keys in neighbouring packages do not share a naming pattern, so
            // each helper name has to be copied exactly.
            case "com.prinerex.bookcopydetail.adapter.BookCopyDetailCommentAdapterItem":
                return new com.prinerex.bookcopydetail.adapter.BookCopyDetailCommentAdapterItemViewBinder();
            case "com.prinerex.bookcopydetail.adapter.BookCopyDetailFavourAdapterItem":
                return new com.prinerex.bookcopydetail.adapter.BookCopyDetailFavourAdapterItemViewBinder();
            case "com.prinerex.bookcopydetail.BookCopyDetailActivity":
                return new com.prinerex.bookcopydetail.BookCopyDetailActivityViewBinder();
            // The key names the fragment class, but its helper drops "Fragment" and becomes
            // BookCopyDetailViewBinder. If the helper's simple name were built from the key, the
            // result would point to a class this table does not use.
            case "com.prinerex.bookcopydetail.fragment.BookCopyDetailFragment":
                return new com.prinerex.bookcopydetail.fragment.BookCopyDetailViewBinder();
            case "com.prinerex.bookdetail.adapter.BookDetailCommentAdapterItem":
                return new com.prinerex.bookdetail.adapter.BookDetailCommentItemBinder();
            case "com.prinerex.bookdetail.adapter.BookDetailFavourAdapterItem":
                return new com.prinerex.bookdetail.adapter.BookDetailFavourItemBinder();
            case "com.prinerex.bookdetail.BookDetailActivity":
                return new com.prinerex.bookdetail.BookDetailActivityBinder();
            case "com.prinerex.bookdetail.fragment.BookDetailFragment":
                return new com.prinerex.bookdetail.fragment.BookDetailFragmentBinder();
            // BookDetailReplayFragment maps to ReplayViewBinder, so the helper keeps only the last
            // word of the fragment's name. A search by the fragment's name alone will not find
            // this helper.
            case "com.prinerex.bookdetail.fragment.BookDetailReplayFragment":
                return new com.prinerex.bookdetail.fragment.ReplayViewBinder();
            // In the bookgroup package the two activities get ViewBinder helpers, while the two
            // fragments at the next keys get ViewInjector helpers. Helper types vary even inside
            // one package. The caller receives only an Object, so it must know which type to cast
            // to for a given key, or a ClassCastException follows.
            case "com.prinerex.bookgroup.BookGroupDetailActivity":
                return new com.prinerex.bookgroup.BookGroupDetailViewBinder();
            case "com.prinerex.bookgroup.BookGroupListActivity":
                return new com.prinerex.bookgroup.BookGroupListViewBinder();
            case "com.prinerex.bookgroup.fragment.BookGroupDetailFragment":
                return new com.prinerex.bookgroup.fragment.BookGroupDetailViewInjector();
            case "com.prinerex.bookgroup.fragment.BookGroupListMainFragment":
                return new com.prinerex.bookgroup.fragment.BookGroupListMainViewInjector();
            case "com.prinerex.challengetasks.adapter.TaskListAdapterItem":
                return new com.prinerex.challengetasks.adapter.TaskListAdapterItemBinder();
            case "com.prinerex.challengetasks.fragment.TaskListFragment":
                return new com.prinerex.challengetasks.fragment.TaskListFragmentBinder();
            case "com.prinerex.challengetasks.TaskMainActivity":
                return new com.prinerex.challengetasks.TaskMainActivityBinder();
            case "com.prinerex.common.dialog.AchievementUpgradeDialog":
                return new com.prinerex.common.dialog.AchievementUpgradeDialogBinder();
            case "com.prinerex.common.dialog.CommonDialog":
                return new com.prinerex.common.dialog.CommonDialogBinder();
            case "com.prinerex.common.dialog.CommonProgressDialog":
                return new com.prinerex.common.dialog.CommonProgressDialogBinder();
            // The key spells the class as CommonProgressDialogNoDimAmout, and its helper is
            // CommonProgressDialogNoDimBinder. The key must keep that spelling exactly as it
            // stands, since any change to it stops the match and makes this name return null.
            case "com.prinerex.common.dialog.CommonProgressDialogNoDimAmout":
                return new com.prinerex.common.dialog.CommonProgressDialogNoDimBinder();
            case "com.prinerex.common.dialog.DialogProgressWhenDoCopy":
                return new com.prinerex.common.dialog.DialogProgressWhenDoCopyViewBinder();
            case "com.prinerex.common.dialog.OfflineDebugDialog":
                return new com.prinerex.common.dialog.OfflineDebugDialogViewBinder();
            case "com.prinerex.common.dialog.PhotoPreviewDialog":
                return new com.prinerex.common.dialog.PhotoPreviewDialogViewBinder();
            case "com.prinerex.common.dialog.PrivacyPolicyDialog":
                return new com.prinerex.common.dialog.PrivacyPolicyDialogViewBinder();
            case "com.prinerex.common.dialog.ReceiveChallengeTreasureDialog":
                return new com.prinerex.common.dialog.ReceiveChallengeTreasureDialogViewBinder();
            case "com.prinerex.common.dialog.RechargeDialog":
                return new com.prinerex.common.dialog.RechargeDialogViewBinder();
            case "com.prinerex.common.dialog.share.CommonShareDialog":
                return new com.prinerex.common.dialog.share.CommonShareDialogBinder();
            case "com.prinerex.common.dialog.sirCertificate.SirCertificationAccedeDialog":
                return new com.prinerex.common.dialog.sirCertificate.SirCertificationAccedeDialogViewBinder();
            case "com.prinerex.common.dialog.UserCopyInfoDialog":
                return new com.prinerex.common.dialog.UserCopyInfoDialogViewBinder();
            case "com.prinerex.common.dialog.VideoGenerateProgressDialog":
                return new com.prinerex.common.dialog.VideoGenerateProgressDialogViewBinder();
            case "com.prinerex.common.dialog.VideoPlayingDialog":
                return new com.prinerex.common.dialog.VideoPlayingDialogViewBinder();
            // This key gets GameLoaderDialog2, which carries none of the Binder or Executor
            // endings used elsewhere. This case is the only link between the dialog's name and
            // that class.
            case "com.prinerex.common.gameLoader.GameLoaderDialog":
                return new com.prinerex.common.gameLoader.GameLoaderDialog2();
            // Watch this pair. The key ChallengeFailedView gets ChallengeFailedViewBinder2, while
            // ChallengeFailedViewOld at the next key gets ChallengeFailedViewBinder, which has no
            // suffix. Lining the helpers up by name alone would swap the two.
            case "com.prinerex.common.widget.copyTransform.ChallengeFailedView":
                return new com.prinerex.common.widget.copyTransform.ChallengeFailedViewBinder2();
            case "com.prinerex.common.widget.copyTransform.ChallengeFailedViewOld":
                return new com.prinerex.common.widget.copyTransform.ChallengeFailedViewBinder();
            case "com.prinerex.common.widget.inkPointAdd.InkPointAddDialog":
                return new com.prinerex.common.widget.inkPointAdd.InkPointAddDialogViewBinder();
            case "com.prinerex.creation.adapter.BookSourceSearcherAdapterItem":
                return new com.prinerex.creation.adapter.BookSourceSearcherAdapterItemBinder();
            case "com.prinerex.creation.CreationHomeActivity":
                return new com.prinerex.creation.CreationHomeViewBinder();
            case "com.prinerex.creation.fragment.BookSourceResultFragment":
                return new com.prinerex.creation.fragment.BookSourceResultViewBinder();
            case "com.prinerex.creation.fragment.BookSourceSearcherFragment":
                return new com.prinerex.creation.fragment.BookSourceSearcherViewBinder();
            case "com.prinerex.creation.fragment.SirCertificationFragment":
                return new com.prinerex.creation.fragment.SirCertificationViewBinder();
            case "com.prinerex.feedback.FeedbackEditActivity":
                return new com.prinerex.feedback.FeedbackEditActivityViewBinder();
            case "com.prinerex.function.copybook.CopyListActivity":
                return new com.prinerex.function.copybook.CopyListViewBinder();
            // The package segment is spelled "persionalmain" here and in the helper's package. The
            // key has to keep that spelling to match the class name the caller passes.
            case "com.prinerex.function.persionalmain.fragment.MyBookSetMainFragment":
                return new com.prinerex.function.persionalmain.fragment.MyBookSetMainFragmentViewBinder();
            case "com.prinerex.function.persionalmain.PersonalBookGroupActivity":
                return new com.prinerex.function.persionalmain.PersonalBookGroupActivityViewBinder();
            case "com.prinerex.function.personal.UserInfoActivity":
                return new com.prinerex.function.personal.PersonalInfoViewBinder();
            // BgpicLibActivity gets ActionbarRightBinder, whose name has no part in common with
            // the key. MyBgpicSortActivity at the next key gets MyBgpicSortBinder. So even helpers
            // in the same package cannot be found by name from their activities.
            case "com.prinerex.function.templetebglib.BgpicLibActivity":
                return new com.prinerex.function.templetebglib.ActionbarRightBinder();
            case "com.prinerex.function.templetebglib.MyBgpicSortActivity":
                return new com.prinerex.function.templetebglib.MyBgpicSortBinder();
            case "com.prinerex.function.templetebglib.MyTemplateSortActivity":
                return new com.prinerex.function.templetebglib.MyTemplateSortViewBinder();
            case "com.prinerex.function.templetebglib.TemplateLibActivity":
                return new com.prinerex.function.templetebglib.TemplateLibViewBinder();
            case "com.prinerex.function.writing.adapter.MusicListAdapterItem":
                return new com.prinerex.function.writing.adapter.MusicListAdapterItemBinder();
            case "com.prinerex.function.writing.CopybookChallengeActivity":
                return new com.prinerex.function.writing.CopybookChallengeViewBinder();
            case "com.prinerex.function.writing.CopybookTransformActivity":
                return new com.prinerex.function.writing.CopybookTransformViewBinder();
            case "com.prinerex.function.writing.CopyWritingActivity":
                return new com.prinerex.function.writing.CopyWritingViewBinder();
            // The key is CreateCopybookEditArgTestActivity, but the helper is
            // CreateCopybookArgTestViewBinder, which leaves out "Edit". Both names are copied here
            // exactly as they stand.
            case "com.prinerex.function.writing.CreateCopybookEditArgTestActivity":
                return new com.prinerex.function.writing.CreateCopybookArgTestViewBinder();
            case "com.prinerex.function.writing.fragment.CopyWritingMainFragment":
                return new com.prinerex.function.writing.fragment.CopyWritingMainFragmentBinder();
            case "com.prinerex.function.writing.fragment.CopyWritingPlaybackFragment":
                return new com.prinerex.function.writing.fragment.CopyWritingPlaybackFragmentBinder();
            case "com.prinerex.function.writing.fragment.CopyWritingPreviewFragment":
                return new com.prinerex.function.writing.fragment.CopyWritingPreviewFragmentBinder();
            case "com.prinerex.function.writing.fragment.PlaybackChildFragment":
                return new com.prinerex.function.writing.fragment.PlaybackChildFragmentBinder();
            // This key names a list adapter, ChallengeSuccessFragmentListAdapter, not an
            // AdapterItem like most adapter keys. Its helper takes the adapter's full name plus
            // "Binder".
            case "com.prinerex.function.writingcopyfinish.adapter.ChallengeSuccessFragmentListAdapter":
                return new com.prinerex.function.writingcopyfinish.adapter.ChallengeSuccessFragmentListAdapterBinder();
            case "com.prinerex.function.writingcopyfinish.ChallengeBookScoreShowActivity":
                return new com.prinerex.function.writingcopyfinish.ChallengeBookScoreShowActivityBinder();
            case "com.prinerex.function.writingcopyfinish.ChallengeSuccessShareActivity":
                return new com.prinerex.function.writingcopyfinish.ChallengeSuccessShareActivityBinder();
            case "com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessFragment":
                return new com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessViewBinder();
            case "com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessRankingFragment":
                return new com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessRankingViewBinder();
            // For history.adapter the helpers drop "Adapter" and insert "View":
            // BookDraftsListAdapterItem gets BookDraftsListItemViewBinder. A similar key,
            // BookListAdapterItem2, sits in home.adapter below and gets a helper named by a
            // different rule.
            case "com.prinerex.history.adapter.BookDraftsListAdapterItem":
                return new com.prinerex.history.adapter.BookDraftsListItemViewBinder();
            case "com.prinerex.history.adapter.BookListAdapterItem":
                return new com.prinerex.history.adapter.BookListItemViewBinder();
            // HistoryBookListViewBinder is defined both in this fragment package and in
            // com.prinerex.history, which the HistoryBookListActivity key below uses. Each case's
            // full name picks which one is built.
            case "com.prinerex.history.fragment.HistoryBookListFragment":
                return new com.prinerex.history.fragment.HistoryBookListViewBinder();
            // A class named LocalBookDraftsListViewBinder exists both in this fragment package and
            // in com.prinerex.history. ReviewDetailViewBinder likewise exists in both the write
            // adapter and write fragment packages. Fully qualified names keep each pair apart, and
            // importing them by simple name would clash.
            case "com.prinerex.history.fragment.LocalBookDraftsListFragment":
                return new com.prinerex.history.fragment.LocalBookDraftsListViewBinder();
            case "com.prinerex.history.fragment.LocalBookListFragment":
                return new com.prinerex.history.fragment.LocalBookListViewBinder();
            // The activity key gets com.prinerex.history.HistoryBookListViewBinder, the same
            // simple name that the HistoryBookListFragment key above gets from the fragment
            // package. Cutting either to a simple name would bring in the wrong class or fail to
            // compile.
            case "com.prinerex.history.HistoryBookListActivity":
                return new com.prinerex.history.HistoryBookListViewBinder();
            case "com.prinerex.history.LocalBookDraftsListActivity":
                return new com.prinerex.history.LocalBookDraftsListViewBinder();
            // LocalBookListViewBinder is another simple name found in both com.prinerex.history
            // and its fragment package, as the LocalBookListFragment key above shows. It is held
            // apart by the full name just as the other history pairs are.
            case "com.prinerex.history.LocalBookListActivity":
                return new com.prinerex.history.LocalBookListViewBinder();
            case "com.prinerex.home.adapter.BookGroupListAdapterItem":
                return new com.prinerex.home.adapter.BookGroupListAdapterItemViewBinder();
            // The key's class name already ends in "2", and the helper appends ViewBinder after
            // that digit. So "...BookListAdapterItem2" gives BookListAdapterItem2ViewBinder. The
            // digit is part of the class name and must stay in the key.
            case "com.prinerex.home.adapter.BookListAdapterItem2":
                return new com.prinerex.home.adapter.BookListAdapterItem2ViewBinder();
            case "com.prinerex.home.adapter.CommunityFollowAdapterItem":
                return new com.prinerex.home.adapter.CommunityFollowAdapterItemViewBinder();
            case "com.prinerex.home.adapter.CommunityHotAdapterItem":
                return new com.prinerex.home.adapter.CommunityHotAdapterItemViewBinder();
            case "com.prinerex.home.adapter.FindBookListAdapterItem":
                return new com.prinerex.home.adapter.FindBookListAdapterItemViewBinder();
            case "com.prinerex.home.adapter.MessageAdapterItem":
                return new com.prinerex.home.adapter.MessageAdapterItemViewBinder();
            case "com.prinerex.home.adapter.OpenClassListAdapterItem":
                return new com.prinerex.home.adapter.OpenClassListAdapterItemViewBinder();
            case "com.prinerex.home.fragment.CommunityFragment":
                return new com.prinerex.home.fragment.CommunityFragmentViewBinder();
            case "com.prinerex.home.fragment.CommunityHotFragment":
                return new com.prinerex.home.fragment.CommunityHotViewBinder();
            case "com.prinerex.home.fragment.MainFragment":
                return new com.prinerex.home.fragment.MainFragmentViewBinder();
            case "com.prinerex.home.fragment.MineFragment":
                return new com.prinerex.home.fragment.MineFragmentViewBinder();
            // These two home.widget dialogs follow the same pattern as most dialogs here: the
            // key's simple name plus "ViewBinder", in the same package.
            case "com.prinerex.home.widget.AdDialog":
                return new com.prinerex.home.widget.AdDialogViewBinder();
            case "com.prinerex.home.widget.TaskUnlockedDialog":
                return new com.prinerex.home.widget.TaskUnlockedDialogViewBinder();
            case "com.prinerex.homeachievement.adapter.AchievementEmblemsListAdapterItem":
                return new com.prinerex.homeachievement.adapter.AchievementEmblemsListAdapterItemBinder();
            case "com.prinerex.homeachievement.dialog.EmblemDialog":
                return new com.prinerex.homeachievement.dialog.EmblemDialogBinder();
            case "com.prinerex.homeachievement.fragment.HomeAchievementFragment":
                return new com.prinerex.homeachievement.fragment.HomeAchievementViewBinder();
            case "com.prinerex.moment.detail.adapter.MomentDetailCommentAdapterItem":
                return new com.prinerex.moment.detail.adapter.MomentDetailCommentViewBinder();
            case "com.prinerex.moment.detail.adapter.MomentDetailFavourAdapterItem":
                return new com.prinerex.moment.detail.adapter.MomentDetailFavourViewBinder();
            case "com.prinerex.moment.detail.fragment.MomentDetailFragment":
                return new com.prinerex.moment.detail.fragment.MomentDetailFragmentBinder();
            case "com.prinerex.moment.detail.MomentDetailActivity":
                return new com.prinerex.moment.detail.MomentDetailViewBinder();
            case "com.prinerex.moment.edit.fragment.MomentEditFragment":
                return new com.prinerex.moment.edit.fragment.MomentEditFragmentBinder();
            case "com.prinerex.moment.edit.MomentEditActivity":
                return new com.prinerex.moment.edit.MomentEditViewBinder();
            case "com.prinerex.old.OneKeyLoginFailedActivity":
                return new com.prinerex.old.OneKeyLoginFailedViewBinder();
            case "com.prinerex.old.WelcomeActivity":
                return new com.prinerex.old.WelcomeViewBinder();
            case "com.prinerex.openclass.adapter.OpenClassHomeworkListAdapterItem":
                return new com.prinerex.openclass.adapter.OpenClassHomeworkListViewBinder();
            case "com.prinerex.openclass.adapter.OpenClassListMineAdapterItem":
                return new com.prinerex.openclass.adapter.OpenClassListMineViewBinder();
            case "com.prinerex.openclass.adapter.OpenClassOperationAskAdapterItem":
                return new com.prinerex.openclass.adapter.OpenClassOperationAskViewBinder();
            case "com.prinerex.openclass.adapter.OpenClassOperationHomeworkAdapterItem":
                return new com.prinerex.openclass.adapter.OpenClassOperationHomeworkViewBinder();
            case "com.prinerex.openclass.adapter.OpenClassOperationVisitLessonAdapterItem":
                return new com.prinerex.openclass.adapter.OpenClassOperationVisitLessonViewBinder();
            case "com.prinerex.openclass.adapter.OpenClassPayListAdapterItem":
                return new com.prinerex.openclass.adapter.OpenClassPayListViewBinder();
            case "com.prinerex.openclass.adapter.OpenClassPaySuccessListAdapterItem":
                return new com.prinerex.openclass.adapter.OpenClassPaySuccessListViewBinder();
            case "com.prinerex.openclass.adapter.OpenClassQuestionListAdapterItem":
                return new com.prinerex.openclass.adapter.OpenClassQuestionListViewBinder();
            case "com.prinerex.openclass.adapter.OpenClassReLookPictureAdapterItem":
                return new com.prinerex.openclass.adapter.OpenClassReLookPictureViewBinder();
            case "com.prinerex.openclass.adapter.OpenClassReLookTextAdapterItem":
                return new com.prinerex.openclass.adapter.OpenClassReLookTextViewBinder();
            case "com.prinerex.openclass.adapter.OpenClassReLookVideoAdapterItem":
                return new com.prinerex.openclass.adapter.OpenClassReLookVideoViewBinder();
            case "com.prinerex.openclass.adapter.OpenClassReLookVoiceAdapterItem":
                return new com.prinerex.openclass.adapter.OpenClassReLookVoiceAdapterItemBinder();
            case "com.prinerex.openclass.fragment.OpenClassDetailFragment":
                return new com.prinerex.openclass.fragment.OpenClassDetailFragmentBinder();
            case "com.prinerex.openclass.fragment.OpenClassListFragment":
                return new com.prinerex.openclass.fragment.OpenClassListFragmentBinder();
            case "com.prinerex.openclass.fragment.OpenClassOperationListFragment":
                return new com.prinerex.openclass.fragment.OpenClassOperationListFragmentBinder();
            case "com.prinerex.openclass.fragment.OpenClassPayFragment":
                return new com.prinerex.openclass.fragment.OpenClassPayFragmentBinder();
            case "com.prinerex.openclass.fragment.OpenClassPaySuccessFragment":
                return new com.prinerex.openclass.fragment.OpenClassPaySuccessFragmentBinder();
            // The openclass activities get helpers that drop "Activity" and add "Binder".
            // OpenClassConnectServerActivity gives OpenClassConnectServerBinder. The openclass
            // fragments above keep "Fragment" in their helper names, so the two groups follow
            // different rules.
            case "com.prinerex.openclass.OpenClassConnectServerActivity":
                return new com.prinerex.openclass.OpenClassConnectServerBinder();
            case "com.prinerex.openclass.OpenClassDetailActivity":
                return new com.prinerex.openclass.OpenClassDetailBinder();
            case "com.prinerex.openclass.OpenClassHomeworkEditActivity":
                return new com.prinerex.openclass.OpenClassHomeworkEditBinder();
            case "com.prinerex.openclass.OpenClassHomeworkListActivity":
                return new com.prinerex.openclass.OpenClassHomeworkListBinder();
            case "com.prinerex.openclass.OpenClassListActivity":
                return new com.prinerex.openclass.OpenClassListBinder();
            case "com.prinerex.openclass.OpenClassOperationActivity":
                return new com.prinerex.openclass.OpenClassOperationBinder();
            case "com.prinerex.openclass.OpenClassPayActivity":
                return new com.prinerex.openclass.OpenClassPayBinder();
            // OpenClassPayH5Activity gives OpenClassPayH5Binder, keeping the "H5" inside the name.
            // It is a separate key and a separate helper from the plain OpenClassPayActivity entry
            // just above.
            case "com.prinerex.openclass.OpenClassPayH5Activity":
                return new com.prinerex.openclass.OpenClassPayH5Binder();
            case "com.prinerex.openclass.OpenClassPaySuccessActivity":
                return new com.prinerex.openclass.OpenClassPaySuccessBinder();
            case "com.prinerex.openclass.OpenClassQuestionEditActivity":
                return new com.prinerex.openclass.OpenClassQuestionEditBinder();
            case "com.prinerex.openclass.OpenClassQuestionListActivity":
                return new com.prinerex.openclass.OpenClassQuestionListBinder();
            case "com.prinerex.openclass.OpenClassReLookActivity":
                return new com.prinerex.openclass.OpenClassReLookBinder();
            case "com.prinerex.openvideo.adapter.OpenVideoDetailListAdapterItem":
                return new com.prinerex.openvideo.adapter.OpenVideoDetailListAdapterItemBinder();
            case "com.prinerex.openvideo.dialog.CustomerPayDialog":
                return new com.prinerex.openvideo.dialog.CustomerPayDialogViewBinder();
            case "com.prinerex.openvideo.dialog.CustomerServiceDialog":
                return new com.prinerex.openvideo.dialog.CustomerServiceDialogViewBinder();
            case "com.prinerex.openvideo.fragment.OpenVideoDetailIntroduceFragment":
                return new com.prinerex.openvideo.fragment.OpenVideoDetailIntroduceFragmentBinder();
            case "com.prinerex.openvideo.OpenVideoClasslistWebViewActivity":
                return new com.prinerex.openvideo.OpenVideoClasslistWebViewActivityBinder();
            case "com.prinerex.openvideo.OpenVideoDetailActivity":
                return new com.prinerex.openvideo.OpenVideoDetailActivityBinder();
            case "com.prinerex.openvideo.OpenVideoDetailWebViewActivity":
                return new com.prinerex.openvideo.OpenVideoDetailWebViewBinder();
            // The openvideo activities do not share one rule. OpenVideoDetailActivity keeps
            // "Activity" in its helper, while OpenVideoDetailWebViewActivity and
            // OpenVideoFullScreenActivity drop it.
            case "com.prinerex.openvideo.OpenVideoFullScreenActivity":
                return new com.prinerex.openvideo.OpenVideoFullScreenBinder();
            case "com.prinerex.personalfont.ExerciseWritingActivity":
                return new com.prinerex.personalfont.ExerciseWritingViewBinder();
            case "com.prinerex.photo.adapter.PhotoChooseAdapterItem":
                return new com.prinerex.photo.adapter.PhotoChooseAdapterItemViewBinder();
            case "com.prinerex.photo.PhotoChooseActivity":
                return new com.prinerex.photo.PhotoChooseActivityBinder();
            case "com.prinerex.photo.PhotoViewpagerActivity":
                return new com.prinerex.photo.PhotoViewpagerActivityBinder();
            case "com.prinerex.practice.adapter.AddFontBookAdapterItem":
                return new com.prinerex.practice.adapter.AddFontBookAdapterItemBinder();
            case "com.prinerex.practice.adapter.FontBookDynamicAdapterItem":
                return new com.prinerex.practice.adapter.FontBookDynamicAdapterItemBinder();
            case "com.prinerex.practice.adapter.FontBookPracticeRankingAdapterItem":
                return new com.prinerex.practice.adapter.FontBookPracticeRankingAdapterItemBinder();
            case "com.prinerex.practice.adapter.MyFontBookListAdapterItem":
                return new com.prinerex.practice.adapter.MyFontBookListAdapterItemBinder();
            case "com.prinerex.practice.adapter.MyFontBookPracticeHistoryAdapterItem":
                return new com.prinerex.practice.adapter.MyFontBookPracticeHistoryAdapterItemBinder();
            case "com.prinerex.practice.adapter.PracticeContentRecommendAdapterItem":
                return new com.prinerex.practice.adapter.PracticeContentRecommendAdapterItemBinder();
            case "com.prinerex.practice.adapter.TypefaceListAdapterItem":
                return new com.prinerex.practice.adapter.TypefaceListAdapterItemBinder();
            case "com.prinerex.practice.adapter.TypefaceManagerListAdapterItem":
                return new com.prinerex.practice.adapter.TypefaceManagerItemViewBinder();
            case "com.prinerex.practice.AddFontBookListActivity":
                return new com.prinerex.practice.AddFontBookListActivityViewBinder();
            case "com.prinerex.practice.FontBookDetailActivity":
                return new com.prinerex.practice.FontBookDetailActivityViewBinder();
            case "com.prinerex.practice.FontBookHomeActivity":
                return new com.prinerex.practice.FontBookHomeActivityViewBinder();
            case "com.prinerex.practice.FontBookPracticeRankingActivity":
                return new com.prinerex.practice.FontBookPracticeRankingActivityViewBinder();
            case "com.prinerex.practice.fragment.FontBookDetailFragment":
                return new com.prinerex.practice.fragment.FontBookDetailFragmentBinder();
            case "com.prinerex.practice.fragment.FontBookPracticeRankingListFragment":
                return new com.prinerex.practice.fragment.FontBookPracticeRankingListFragmentBinder();
            case "com.prinerex.practice.fragment.PracticeBookFragment":
                return new com.prinerex.practice.fragment.PracticeBookFragmentBinder();
            case "com.prinerex.practice.fragment.PracticeMainFragment":
                return new com.prinerex.practice.fragment.PracticeMainFragmentBinder();
            case "com.prinerex.practice.fragment.TypefaceDetailFragment":
                return new com.prinerex.practice.fragment.TypefaceDetailFragmentBinder();
            case "com.prinerex.practice.fragment.TypefaceManagerListFragment":
                return new com.prinerex.practice.fragment.TypefaceManagerListFragmentBinder();
            case "com.prinerex.practice.MyFontBookListActivity":
                return new com.prinerex.practice.MyFontBookListActivityViewBinder();
            case "com.prinerex.practice.PracticeBookActivity":
                return new com.prinerex.practice.PracticeBookActivityViewBinder();
            case "com.prinerex.practice.RecommendFontBookListActivity":
                return new com.prinerex.practice.RecommendFontBookListActivityViewBinder();
            case "com.prinerex.practice.TypefaceManagerActivity":
                return new com.prinerex.practice.TypefaceManagerActivityViewBinder();
            // This adapter item's helper is named ReviewDetailViewBinder. A class by that same
            // simple name also serves the review detail fragment a few keys down. The package in
            // the full name is the only thing that tells which one a given key receives.
            case "com.prinerex.practice.write.adapter.ReviewDetailAdapterItem":
                return new com.prinerex.practice.write.adapter.ReviewDetailViewBinder();
            case "com.prinerex.practice.write.FontBookWritePracticeReviewActivity":
                return new com.prinerex.practice.write.ReviewActivityViewBinder();
            case "com.prinerex.practice.write.FontBookWritePracticeReviewDetailActivity":
                return new com.prinerex.practice.write.ReviewDetailActivityViewBinder();
            // The helper here is the key's own simple name with a "2" added,
            // FontBookCameraPracticeDetailFragment2, in the same write.fragment package. The key
            // and the helper differ only by that final digit.
            case "com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment":
                return new com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment2();
            // FontBookWritePracticeDetailFragment gets the short name DetailViewBinder. The review
            // and review-detail fragments below likewise get ReviewViewBinder and
            // ReviewDetailViewBinder, so the write.fragment helpers leave out most of their keys'
            // words.
            case "com.prinerex.practice.write.fragment.FontBookWritePracticeDetailFragment":
                return new com.prinerex.practice.write.fragment.DetailViewBinder();
            case "com.prinerex.practice.write.fragment.FontBookWritePracticeReviewDetailFragment":
                return new com.prinerex.practice.write.fragment.ReviewDetailViewBinder();
            case "com.prinerex.practice.write.fragment.FontBookWritePracticeReviewFragment":
                return new com.prinerex.practice.write.fragment.ReviewViewBinder();
            case "com.prinerex.ranking.BookRankingActivity":
                return new com.prinerex.ranking.BookRankingActivityBinder();
            case "com.prinerex.searcher.adapter.SearchBookAdapterItem":
                return new com.prinerex.searcher.adapter.SearchBookAdapterItemBinder();
            case "com.prinerex.searcher.adapter.SearchBookSetAdapterItem":
                return new com.prinerex.searcher.adapter.SearchBookSetAdapterItemBinder();
            case "com.prinerex.searcher.adapter.SearchBookTitleAdapterItem":
                return new com.prinerex.searcher.adapter.SearchBookTitleAdapterItemBinder();
            case "com.prinerex.searcher.adapter.SearchUserAdapterItem":
                return new com.prinerex.searcher.adapter.SearchUserAdapterItemBinder();
            case "com.prinerex.searcher.fragment.SearchMainFragment":
                return new com.prinerex.searcher.fragment.SearchMainFragmentBinder();
            case "com.prinerex.searcher.fragment.SearchUserFragment":
                return new com.prinerex.searcher.fragment.SearchUserFragmentBinder();
            case "com.prinerex.searcher.SearcherActivity":
                return new com.prinerex.searcher.SearcherActivityBinder();
            case "com.prinerex.user.adapter.AchievementFabulousListAdapterItem":
                return new com.prinerex.user.adapter.AchievementFabulousListAdapterItemBinder();
            case "com.prinerex.user.adapter.AchievementFollowAdapterItem":
                return new com.prinerex.user.adapter.AchievementFollowAdapterItemBinder();
            case "com.prinerex.user.adapter.AchievementListAdapterItem":
                return new com.prinerex.user.adapter.AchievementListAdapterItemBinder();
            case "com.prinerex.user.adapter.UserBookListAdapterItem":
                return new com.prinerex.user.adapter.UserBookListAdapterItemBinder();
            case "com.prinerex.user.adapter.UserDynamicListAdapterItem":
                return new com.prinerex.user.adapter.UserDynamicListAdapterItemBinder();
            case "com.prinerex.user.fragment.MessageFragment":
                return new com.prinerex.user.fragment.MessageFragmentBinder();
            // The key uses "$" between UserAboutFragment and UserAboutAdapterItem. This is the
            // form Class.getName() gives for a nested class. A caller that passes the canonical
            // name, which uses "." in that place, gets null instead.
            case "com.prinerex.user.fragment.UserAboutFragment$UserAboutAdapterItem":
                return new com.prinerex.user.fragment.UserAboutItemBinder();
            case "com.prinerex.user.fragment.UserMainFragment":
                return new com.prinerex.user.fragment.UserMainFragmentBinder();
            case "com.prinerex.user.UserAchievementActivity":
                return new com.prinerex.user.UserAchievementActivityBinder();
            // As a worked case, createInstance("com.prinerex.web.WebViewActivity") matches this
            // label and returns a new WebViewBindingExecutor. The same string with any letter in a
            // different case matches no label and returns null.
            case "com.prinerex.web.WebViewActivity":
                return new com.prinerex.web.WebViewBindingExecutor();
            // The entries from here on do not follow the package order used above, and that order
            // does not affect matching. Java rejects duplicate case labels at compile time. So a
            // key added here that already appears earlier fails the build instead of hiding the
            // earlier entry.
            case "com.prinerex.common.dialog.FontBookDownloadTipsDialog":
                return new com.prinerex.common.dialog.FontBookDownloadTipsDialogViewBinder();
            case "com.prinerex.common.dialog.HiddenFunctionTipDialog":
                return new com.prinerex.common.dialog.HiddenFunctionTipDialogViewBinder();
            case "com.prinerex.common.dialog.PicPickDialog":
                return new com.prinerex.common.dialog.PicPickDialogViewBinder();
            case "com.prinerex.common.dialog.SdCardFullTipsDialog":
                return new com.prinerex.common.dialog.SdCardFullTipsDialogViewBinder();
            case "com.prinerex.common.dialog.sirCertificate.SirCertificationUploadInfoCompleteDialog":
                return new com.prinerex.common.dialog.sirCertificate.SirCertificationUploadInfoCompleteDialogViewBinder();
            case "com.prinerex.common.dialog.VideoShareTipsDialog":
                return new com.prinerex.common.dialog.VideoShareTipsDialogViewBinder();
            // These two keys are fragments whose helpers add "Binder" to the fragment's full
            // simple name. The same rule holds for most fragment keys in this table, apart from
            // the exceptions noted above.
            case "com.prinerex.function.writing.fragment.MusicListFragment":
                return new com.prinerex.function.writing.fragment.MusicListFragmentBinder();
            case "com.prinerex.practice.fragment.TypefaceListFragment":
                return new com.prinerex.practice.fragment.TypefaceListFragmentBinder();
            case "com.prinerex.searcher.adapter.SearchBookSetEmptyAdapterItem":
                return new com.prinerex.searcher.adapter.SearchBookSetEmptyAdapterItemBinder();
            case "com.prinerex.function.writingcopyfinish.fragment.SuccessRankingListFragment":
                return new com.prinerex.function.writingcopyfinish.fragment.SuccessRankingListBinder();
            case "com.prinerex.openclass.fragment.OpenClassHomeworkListFragment":
                return new com.prinerex.openclass.fragment.OpenClassHomeworkListFragmentBinder();
            case "com.prinerex.openclass.fragment.OpenClassQuestionListFragment":
                return new com.prinerex.openclass.fragment.OpenClassQuestionListFragmentBinder();
            case "com.prinerex.openclass.fragment.OpenClassReLookListFragment":
                return new com.prinerex.openclass.fragment.OpenClassReLookListFragmentBinder();
            case "com.prinerex.openvideo.fragment.OpenVideoDetailListFragment":
                return new com.prinerex.openvideo.fragment.OpenVideoDetailListFragmentBinder();
            // PhotoChooseFragment gets PhotoChooseFragmentBundleBinder, which is one of the few
            // helpers ending in BundleBinder. A caller casting these results should expect that
            // type, not the Binder types the other fragments get.
            case "com.prinerex.photo.fragment.PhotoChooseFragment":
                return new com.prinerex.photo.fragment.PhotoChooseFragmentBundleBinder();
            // The user fragments drop "User" and "Fragment" from their names. UserBookListFragment
            // gets BookListBundleBinder and UserDynamicListFragment gets DynamicListBundleBinder,
            // both in user.fragment.
            case "com.prinerex.user.fragment.UserBookListFragment":
                return new com.prinerex.user.fragment.BookListBundleBinder();
            case "com.prinerex.user.fragment.UserDynamicListFragment":
                return new com.prinerex.user.fragment.DynamicListBundleBinder();
        }
        // This line is reached for any name that matches no label. That includes the empty string,
        // the names of the helper classes themselves, and all four model names handled by
        // createConfig, since none of them appears in this table. Callers must check for null
        // before casting.
        return null;
    }

    /**
     * Returns a new helper for the named config model class, or null if there is none.
     */
    public static Object createConfig(String name) {
        // This table works the same way as createInstance but holds only model class names. Its
        // string switch has the same exact, case-sensitive match, and a null name throws
        // NullPointerException here too.
        switch (name) {
            // All four keys sit in com.prinerex.common.model, and each helper is the key's simple
            // name plus "Executor" in that package. For example,
            // createConfig("com.prinerex.common.model.AppConfig") returns a new AppConfigExecutor.
            case "com.prinerex.common.model.AppConfig":
                return new com.prinerex.common.model.AppConfigExecutor();
            case "com.prinerex.common.model.FontBookHistoryConfig":
                return new com.prinerex.common.model.FontBookHistoryConfigExecutor();
            case "com.prinerex.common.model.UserChallengeConfig":
                return new com.prinerex.common.model.UserChallengeConfigExecutor();
            case "com.prinerex.common.model.UserConfig":
                return new com.prinerex.common.model.UserConfigExecutor();
        }
        // Reached for names outside the four keys above, including every name that createInstance
        // accepts. So createConfig("com.prinerex.account.AccountActivity") returns null, and the
        // caller must pick the right method for the kind of class it looks up.
        return null;
    }
}
